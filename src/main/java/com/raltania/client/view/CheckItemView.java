/*
 * Lays out child views in rows from left to right, starting a new row when the next child would
 * pass the available width, with viewSpace between neighbours and between rows. onMeasure and
 * onLayout walk the children in the same way, and each one removes the children that land on a row
 * at or past maxLine. showItems fills the view with one ColorCircleTxt per CheckItem.
 */
package com.raltania.client.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.raltania.client.module.CheckItem;

import java.util.ArrayList;
import java.util.List;

public class CheckItemView  extends ViewGroup {

	private int maxLine = 0;// 显示行数限制 小于等于0 不限制
	private int viewSpace = 5; // 子view之间的间隔

	private int maxWidth;// 最大宽度

	public CheckItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Replaces the default spacing of 5 px with 10 dp, so on a density-2 screen the gap is 20
		// px.
		viewSpace = (int) (10 * getResources().getDisplayMetrics().density);
	}

	/**
	 * 设置显示的最大行数，超出的子view会被移除
	 */
	public void setMaxLine(int max) {
		maxLine = max;
	}

	/**
	 * 设置view 之间间隔
	 */
	public void setViewSpace(int space) {
		this.viewSpace = space;
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		maxWidth = MeasureSpec.getSize(widthMeasureSpec);
		int width = 0;
		int height = 0;
		int line = 0;
		int count = getChildCount();
		ArrayList<View> gone = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				// A zero measure spec is UNSPECIFIED, so each child takes its natural size
				// whatever this view's width is.
				child.measure(0, 0);// 测量这个view
				int childWidth = child.getMeasuredWidth();
				int childHeight = child.getMeasuredHeight();
				// Spacing is skipped only for the child at index 0, not for the first child of
				// each later row.
				int space = i == 0 ? 0 : viewSpace;
				width += childWidth + space;
				height = line * childHeight + childHeight;
				// Example with maxWidth 300, children 100 wide and spacing 10: the running widths
				// are 100, then 210, then 320, so the third child starts row 1 and the running
				// width resets to 100.
				if (width > maxWidth) {
					width = childWidth; // 重新开启新行，开始新行的统计
					line++; // 用来记录是第几行
					height = line * childHeight + childHeight;
				}
				if (maxLine > 0 && line >= maxLine) {
					gone.add(child);
					// Only the kept lines take room.
					height = maxLine * childHeight;
				}
			}
		}
		// Once any child wraps, the view takes the full width. The height adds one spacing per
		// extra kept line.
		if (line != 0)
			width = maxWidth;
		// One spacing is added per row break; with a limit, the count of breaks is capped at
		// maxLine - 1.
		height = height + viewSpace * (maxLine > 0 ? Math.min(line, maxLine - 1) : line);
		setMeasuredDimension(width, height);
		// Children are collected first and removed only after the loop, because removing them
		// inside the loop would shift the indices that getChildAt reads.
		if (gone.size() > 0) {
			for (View v : gone) {
				removeView(v);
			}
		}
	}

	/**
	 * childLeft tracks the right edge of the current child and childTop its bottom edge, so row n
	 * has its bottom at n * (spacing + height) + height.
	 */
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		maxWidth = r - l;
		int childLeft = 0;
		int childTop = 0;
		int line = 0; // 计算行数
		ArrayList<View> overflow = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				// 获得子View的宽高
				int measureWidth = child.getMeasuredWidth();
				int measureHeight = child.getMeasuredHeight();
				// 计算子View的left值
				int space = i == 0 ? 0 : viewSpace;
				childLeft += measureWidth + space;
				childTop = line * (viewSpace + measureHeight) + measureHeight;
				// 如果当前ViewGroup的宽度不够显示的!换行显示
				if (childLeft > maxWidth) {
					line++;
					childTop = line * (viewSpace + measureHeight) + measureHeight;
					childLeft = measureWidth;
				}
				child.layout(childLeft - measureWidth, childTop - measureHeight, childLeft, childTop);
			}
			// This check sits outside the visibility test, so a GONE child that comes after the
			// cut-off row is removed too.
			if (maxLine > 0 && line >= maxLine) {
				overflow.add(child);
			}
		}
		if (overflow.size() > 0) {
			for (View v : overflow) {
				removeView(v);
			}
		}
	}

	/**
	 * 展示数据
	 */
	public void showItems(List<CheckItem> data) {
		// Existing children are always cleared first, so a null or empty list leaves the view
		// empty.
		removeAllViews();
		if (data != null && data.size() > 0) {
			for (int i = 0; i < data.size(); i++) {
				CheckItem item = data.get(i);
				ColorCircleTxt txt = new ColorCircleTxt(getContext()); // 颜色圆圈加文字
				// The colour is chosen by list position, and showColor must return a string that
				// Color.parseColor accepts, or parseColor throws IllegalArgumentException.
				txt.setData(Color.parseColor(item.showColor(i)), item.title);
				txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				txt.setTextColor(Color.parseColor("#333333"));
				addView(txt);
			}
		}
	}

}
