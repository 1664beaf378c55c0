/*
 * Rocks a view back and forth around its center by chaining two rotate animations. The constructor
 * picks an angle from animIndex, then builds a forward and a backward swing whose end listeners
 * each clear the view and start the other swing while the control says it can continue. startShake
 * starts the forward swing and stopShake clears the view and drops it, which ends the chain and
 * makes later startShake calls do nothing.
 */
package com.raltania.client.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

/**
 * 按钮抖动动画
 */
public class ShakeAnimUtil {

    private View view;

    private RotateAnimation forwardAnim;//正方向动画
    private RotateAnimation backwardAnim;//反方向动画
    /**
     * Asked at the end of every swing; when it is null the view makes exactly one swing and stops.
     */
    private OnShakeAnimControl control;
    private int width;
    private int height;

    public static interface OnShakeAnimControl {
        /**
         * 是否可以继续
         *
         * @return true可以,false不可以
         */
        boolean canContinue();
    }

    public ShakeAnimUtil(View view, int animIndex, int width, int height, OnShakeAnimControl control) {
        this.view = view;
        this.width = width;
        this.height = height;
        this.control = control;
        float angle;
        // Different indices give neighbouring views different angles. For example animIndex 7
        // gives 7 % 5 = 2, so 2°; a negative index gives a negative remainder and falls to the
        // default, so −1 gives 1.5°.
        switch (animIndex % 5) {
            case 0:
                angle = SHAKE_ANGLE_0;
                break;
            case 1:
                angle = SHAKE_ANGLE_1;
                break;
            case 2:
                angle = SHAKE_ANGLE_2;
                break;
            case 3:
                angle = SHAKE_ANGLE_3;
                break;
            default:
                angle = SHAKE_ANGLE_4;
                break;
        }
        // The pivot uses integer division, so an odd width of 15 gives 7, not 7.5; with fillAfter
        // the view holds the final angle until the animation is cleared.
        forwardAnim = new RotateAnimation(angle, -angle, width / 2, height/2);
        forwardAnim.setDuration(DURATION_MILLIS);
        forwardAnim.setFillAfter(true);
        forwardAnim.setRepeatCount(0);
        forwardAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view is read through the field, so after stopShake has nulled it the chain
                // ends at this point.
                if (ShakeAnimUtil.this.view != null) {
                    ShakeAnimUtil.this.view.clearAnimation();
                    // The restart needs an explicit true from the control; each swing is 100 ms,
                    // so one full back-and-forth takes 200 ms.
                    if (ShakeAnimUtil.this.control != null && ShakeAnimUtil.this.control.canContinue()) {
                        ShakeAnimUtil.this.view.startAnimation(backwardAnim);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        backwardAnim = new RotateAnimation(-angle, angle, width / 2, height/2);
        backwardAnim.setDuration(DURATION_MILLIS);
        backwardAnim.setFillAfter(true);
        backwardAnim.setRepeatCount(0);
        backwardAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (ShakeAnimUtil.this.view != null) {
                    ShakeAnimUtil.this.view.clearAnimation();
                    if (ShakeAnimUtil.this.control != null && ShakeAnimUtil.this.control.canContinue()) {
                        ShakeAnimUtil.this.view.startAnimation(forwardAnim);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Calling this again while shaking restarts from the forward swing; after stopShake it has no
     * effect.
     */
    public void startShake() {
        if (view != null) {
            view.startAnimation(forwardAnim);
        }
    }

    public void stopShake() {
        if (view != null)
            view.clearAnimation();
        // Dropping the view is what stops the listeners from restarting; this instance cannot be
        // used to shake again.
        view = null;
    }

    private static final int DURATION_MILLIS = 100;//单次抖动时长
    private static final float SHAKE_ANGLE_0 = 1.8f;//抖动角度
    private static final float SHAKE_ANGLE_1 = -2f;
    private static final float SHAKE_ANGLE_2 = 2f;
    private static final float SHAKE_ANGLE_3 = -1.5f;
    private static final float SHAKE_ANGLE_4 = 1.5f;
}
