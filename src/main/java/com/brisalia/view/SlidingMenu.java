/*
 * Keeps the menu's open state in mIsOpen and turns it into a horizontal scroll position: 0 shows
 * the menu, and mMenuWidth shows the content. onMeasure sets the two children's widths before the
 * scroll view measures them. onLayout reapplies the position after a layout change. Releasing a
 * drag or calling toggle picks the state and scrolls to match it.
 */
package com.brisalia.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.brisalia.lecture.R;

/**
 * A side menu: a HorizontalScrollView holding one horizontal LinearLayout whose first child is the
 * menu and whose second is the content. The menu is as wide as this view less rightPadding, the
 * content as wide as this view. It starts closed (scrolled to the content); toggle() opens and
 * closes it, and a drag snaps to the nearer end when released.
 */
public class SlidingMenu extends HorizontalScrollView {
	private static final int DEFAULT_RIGHT_PADDING_DP = 50;

	private int mMenuRightPadding;
	private int mMenuWidth;
	private boolean mIsOpen;

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingMenu, defStyle, 0);
		mMenuRightPadding = a.getDimensionPixelSize(R.styleable.SlidingMenu_rightPadding,
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_RIGHT_PADDING_DP,
						getResources().getDisplayMetrics()));
		a.recycle();
		setHorizontalScrollBarEnabled(false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Requires a LinearLayout first child that holds at least the menu and the content.
		LinearLayout wrapper = (LinearLayout) getChildAt(0);
		ViewGroup.LayoutParams menu = wrapper.getChildAt(0).getLayoutParams();
		ViewGroup.LayoutParams content = wrapper.getChildAt(1).getLayoutParams();
		// For example, a 1080 px view with 150 px padding gives a 930 px menu, and the closed
		// position is scrollX 930.
		mMenuWidth = width - mMenuRightPadding;
		menu.width = mMenuWidth;
		content.width = width;
		// The widths are written before super.onMeasure so the children are measured with them.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Scrolls only when the layout changed; other layout passes keep the current scroll.
		if (changed) {
			scrollTo(mIsOpen ? 0 : mMenuWidth, 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// The scroll view handles the release first, then the position is snapped. With a 930
			// px menu, letting go at scrollX 400 (below 465) opens it, and letting go at 500
			// closes it.
			super.onTouchEvent(ev);
			mIsOpen = getScrollX() < mMenuWidth / 2;
			smoothScrollTo(mIsOpen ? 0 : mMenuWidth, 0);
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Opens the menu when it is closed, closes it when it is open.
	 */
	public void toggle() {
		mIsOpen = !mIsOpen;
		// Jumps without animation, unlike the smooth snap after a drag.
		scrollTo(mIsOpen ? 0 : mMenuWidth, 0);
	}
}
