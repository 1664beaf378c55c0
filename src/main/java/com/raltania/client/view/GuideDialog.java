/*
 * Shows a full-screen, non-cancelable guide pager as a bottom-gravity dialog that closes itself
 * when the user swipes onto its last page. showGuide sets the cancel rules and dismiss listener,
 * sets the content layout and shows the dialog, while onDialogCreated fills guideImageIds,
 * attaches GuidePageAdapter to the ViewPager and binds a circle indicator through
 * PageIndicatorUtil using indicatorControl. Both the adapter and indicatorControl take their page
 * count from guideImageIds, so the list has to be filled before setAdapter and bind. Every page
 * but the last shows an image; the last is a transparent placeholder, and reaching it triggers
 * dismissGuide.
 */
package com.raltania.client.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import alnolin.lib.onecode.utils.ImageLoader2;
import alnolin.lib.onecode.utils.UiUtils;
import alnolin.lib.onecode.view.BaseDialog;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.raltania.client.R;
import com.raltania.client.utils.PageIndicatorUtil;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.circlenavigator.CircleNavigator;

public class GuideDialog extends BaseDialog {

    /**
     * Drawable ids, one per page including the trailing placeholder; null until onDialogCreated,
     * so both page counts report 0 before then.
     */
    private List<Integer> guideImageIds;
    /**
     * Replaced by the real display density in onDialogCreated, before the indicator is bound, and
     * used to scale indicator sizes.
     */
    private float density = 0.5f;
    public GuideDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void onDialogCreated(View view, Dialog dialog) {
        super.onDialogCreated(view, dialog);

        guideImageIds = new ArrayList<>();
        guideImageIds.add(R.drawable.app_guide_page_1);
        guideImageIds.add(R.drawable.app_guide_page_2);
        guideImageIds.add(R.drawable.app_guide_page_3);
        guideImageIds.add(R.drawable.app_guide_page_4);
        // The fifth entry is never drawn, since instantiateItem puts the placeholder at the last
        // position; it only adds the page that closes the guide.
        guideImageIds.add(R.drawable.app_guide_page_4);

        density = activity.getResources().getDisplayMetrics().density;
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.guide_page);
        MagicIndicator indicator = (MagicIndicator) view.findViewById(R.id.guide_page_tab);
        viewPager.setAdapter(new GuidePageAdapter());
        new PageIndicatorUtil(activity, viewPager, indicator, indicatorControl).bind();

        // Gravity is applied after the pager is wired, on the window of the dialog passed in here.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    public void showGuide() {
        // Back presses and outside taps cannot close the guide, so the only way out is swiping to
        // the last page.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                UiUtils.getInstance().hideKeyboard(activity);
            }
        });

        // The layout is sized to the full screen width and height in pixels.
        setContentLayout(R.layout.app_alert_guide_page, new ViewGroup.LayoutParams(activity.getResources().getDisplayMetrics().widthPixels, activity.getResources().getDisplayMetrics().heightPixels));
        dialog.show();
    }

    /**
     * Clears the field after closing, so later page-change callbacks find it null and do nothing.
     */
    private void dismissGuide() {
        if (dialog != null) {
            dialog.dismiss();
            dialog.cancel();
            dialog = null;
        }
    }

    private class GuidePageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return guideImageIds != null ? guideImageIds.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only View pages are removed, and a null container is ignored.
            if (object != null && object instanceof View && container != null) {
                container.removeView((View) object);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view;
            // With five entries, positions 0 to 3 get images and position 4 gets the placeholder.
            if (position < guideImageIds.size() - 1) {
                SimpleDraweeView imageView = new SimpleDraweeView(activity);
                container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                ImageLoader2.displayResource(imageView, guideImageIds.get(position));

                if (imageView.getHierarchy() != null) {
                    imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                }

                imageView.setBackgroundColor(Color.WHITE);

                view = imageView;
            } else {
                // 最后一页为透明占位，滑到此页时关闭引导
                TextView textView = new TextView(activity);
                container.addView(textView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                textView.setBackgroundColor(Color.TRANSPARENT);

                view = textView;
            }

            return view;
        }
    }

    private PageIndicatorUtil.OnPageIndicatorControl indicatorControl = new PageIndicatorUtil.OnPageIndicatorControl() {
        @Override
        public int getPageCount() {
            return guideImageIds != null ? guideImageIds.size() : 0;
        }

        @Override
        public void onPageChanged(int position) {
            // With five pages, only position 4 matches, which is the transparent placeholder page.
            if (position >= getPageCount() - 1) {
                dismissGuide();
            }
        }

        @Override
        public IPagerNavigator createNavigator() {

            CircleNavigator circleNavigator = new CircleNavigator(activity);
            circleNavigator.setCircleColor(Color.parseColor("#ff5582"));
            // With density 3.0: spacing 15px, stroke 1px (1.5 truncated), radius 6px.
            circleNavigator.setCircleSpacing((int) (5 * density));
            circleNavigator.setStrokeWidth((int) (0.5 * density));
            circleNavigator.setRadius((int) (2 * density));
            circleNavigator.setFollowTouch(false);
            // The count includes the placeholder, so the indicator shows one more dot than there
            // are images.
            circleNavigator.setCircleCount(getPageCount());

            return circleNavigator;
        }
    };
}
