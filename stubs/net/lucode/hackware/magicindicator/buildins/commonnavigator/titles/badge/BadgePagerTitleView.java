/*
 * Replacement for the MagicIndicator library (net.lucode.hackware.magicindicator), written for
 * this project from what its callers use; not the library's code.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * Wraps a title view and shows a badge view over it, placed by the x and y rules against the
 * title's text. Page events go to the inner title; with autoCancelBadge the badge is removed
 * when the title is selected.
 */
public class BadgePagerTitleView extends FrameLayout implements IPagerTitleView {
    private IPagerTitleView innerPagerTitleView;
    private View badgeView;
    private BadgeRule xBadgeRule;
    private BadgeRule yBadgeRule;
    private boolean autoCancelBadge = true;

    public BadgePagerTitleView(Context context) {
        super(context);
    }

    public void setInnerPagerTitleView(IPagerTitleView innerPagerTitleView) {
        if (this.innerPagerTitleView instanceof View) {
            removeView((View) this.innerPagerTitleView);
        }
        this.innerPagerTitleView = innerPagerTitleView;
        if (innerPagerTitleView instanceof View) {
            addView((View) innerPagerTitleView, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
    }

    /** A null view removes the badge. */
    public void setBadgeView(View badgeView) {
        if (this.badgeView != null) {
            removeView(this.badgeView);
        }
        this.badgeView = badgeView;
        if (badgeView != null) {
            addView(badgeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setXBadgeRule(BadgeRule xBadgeRule) {
        this.xBadgeRule = xBadgeRule;
        requestLayout();
    }

    public void setYBadgeRule(BadgeRule yBadgeRule) {
        this.yBadgeRule = yBadgeRule;
        requestLayout();
    }

    public void setAutoCancelBadge(boolean autoCancelBadge) {
        this.autoCancelBadge = autoCancelBadge;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (badgeView == null || !(innerPagerTitleView instanceof View)) {
            return;
        }
        Rect content = contentBounds((View) innerPagerTitleView);
        int x = badgeView.getLeft();
        int y = badgeView.getTop();
        if (xBadgeRule != null) {
            x = anchorPosition(content, xBadgeRule.getAnchor()) + xBadgeRule.getOffset();
        }
        if (yBadgeRule != null) {
            y = anchorPosition(content, yBadgeRule.getAnchor()) + yBadgeRule.getOffset();
        }
        badgeView.layout(x, y, x + badgeView.getMeasuredWidth(), y + badgeView.getMeasuredHeight());
    }

    /**
     * Any anchor other than CONTENT_RIGHT resolves to the content top. With only two anchors here,
     * that top is always CONTENT_TOP.
     */
    private static int anchorPosition(Rect content, BadgeAnchor anchor) {
        return anchor == BadgeAnchor.CONTENT_RIGHT ? content.right : content.top;
    }

    /** Where a centred TextView draws its text; any other view's own bounds. */
    private static Rect contentBounds(View view) {
        Rect bounds = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            Paint paint = textView.getPaint();
            int textWidth = (int) paint.measureText(textView.getText().toString());
            Paint.FontMetrics metrics = paint.getFontMetrics();
            int textHeight = (int) (metrics.descent - metrics.ascent);
            int innerWidth = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
            int innerHeight = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
            bounds.left = view.getLeft() + view.getPaddingLeft() + (innerWidth - textWidth) / 2;
            bounds.right = bounds.left + textWidth;
            bounds.top = view.getTop() + view.getPaddingTop() + (innerHeight - textHeight) / 2;
            bounds.bottom = bounds.top + textHeight;
        }
        return bounds;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        if (innerPagerTitleView != null) {
            innerPagerTitleView.onSelected(index, totalCount);
        }
        if (autoCancelBadge) {
            setBadgeView(null);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (innerPagerTitleView != null) {
            innerPagerTitleView.onDeselected(index, totalCount);
        }
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        if (innerPagerTitleView != null) {
            innerPagerTitleView.onLeave(index, totalCount, leavePercent, leftToRight);
        }
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        if (innerPagerTitleView != null) {
            innerPagerTitleView.onEnter(index, totalCount, enterPercent, leftToRight);
        }
    }
}
