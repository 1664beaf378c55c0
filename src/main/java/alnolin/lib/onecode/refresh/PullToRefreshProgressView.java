package alnolin.lib.onecode.refresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 下拉刷新: wraps one scrolling child (a list or a scroll view). Pulling the child down from its
 * top moves it down under a hint; the listener hears the pull's progress in percent, and a pull
 * released at 100 starts a refresh that lasts until setRefreshing(false).
 */
public class PullToRefreshProgressView extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();

        void onPullProgress(int percent);
    }

    private OnRefreshListener onRefreshListener;
    private TextView hintView;
    private final int touchSlop;
    /** 触发刷新的下拉距离 */
    private final int refreshDistance;
    private boolean refreshing = false;
    private boolean pulling = false;
    private float downY;
    private float pullDistance;

    public PullToRefreshProgressView(Context context) {
        this(context, null);
    }

    public PullToRefreshProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshDistance = (int) (60 * getResources().getDisplayMetrics().density);
        hintView = new TextView(context);
        hintView.setGravity(Gravity.CENTER);
        hintView.setTextColor(Color.GRAY);
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        hintView.setVisibility(View.GONE);
        addView(hintView, new LayoutParams(LayoutParams.MATCH_PARENT, refreshDistance, Gravity.TOP));
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Shows or ends the refresh; ending it moves the content back to the top.
     */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        if (refreshing) {
            hintView.setText("正在刷新...");
            hintView.setVisibility(View.VISIBLE);
            moveContent(refreshDistance);
        } else {
            hintView.setVisibility(View.GONE);
            moveContent(0);
        }
    }

    /** The wrapped child: the last one added, since the hint is added first. */
    private View getContent() {
        return getChildCount() > 1 ? getChildAt(getChildCount() - 1) : null;
    }

    private void moveContent(float distance) {
        pullDistance = distance;
        View content = getContent();
        if (content != null) {
            content.setTranslationY(distance);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = getContent();
        if (refreshing || content == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward move with the child already at its top becomes a pull.
                if (ev.getY() - downY > touchSlop && !content.canScrollVertically(-1)) {
                    pulling = true;
                    downY = ev.getY();
                }
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshing || !pulling) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Half of the finger's move, so the pull feels resisted.
                float distance = Math.max(0, (ev.getY() - downY) / 2);
                moveContent(distance);
                int percent = (int) Math.min(100, distance * 100 / refreshDistance);
                hintView.setText(percent >= 100 ? "松开刷新" : "下拉刷新");
                hintView.setVisibility(View.VISIBLE);
                if (onRefreshListener != null) {
                    onRefreshListener.onPullProgress(percent);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && pullDistance >= refreshDistance) {
                    setRefreshing(true);
                    if (onRefreshListener != null) {
                        onRefreshListener.onRefresh();
                    }
                } else {
                    setRefreshing(false);
                }
                break;
        }
        return true;
    }
}
