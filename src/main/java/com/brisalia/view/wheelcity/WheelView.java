/*
 * Keeps a window of mRows child views centred on mCurrentItem and rebuilds it from the adapter
 * whenever the current item or the row count changes. onMeasure measures one probe item to get the
 * row height, derives the row count and calls fillItems. setCurrentItem refills the rows and
 * notifies listeners, and onTouchEvent turns drag distance into whole steps for setCurrentItem.
 * dispatchDraw adds the two lines around the middle row. Nothing is shown until an adapter is set.
 */
package com.brisalia.view.wheelcity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brisalia.view.wheelcity.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel: shows the adapter's items around the current one, the current one in the
 * middle between two lines. A vertical drag moves the current item one step per item height, and
 * every change of the current item tells the changing listeners (old, new).
 * The number of rows: as many as fill the height when the layout gives one, otherwise the
 * visible items count (made odd, so the current item sits in the middle).
 */
public class WheelView extends LinearLayout {
	private static final int DEFAULT_VISIBLE_ITEMS = 5;

	private WheelViewAdapter mAdapter;
	private int mCurrentItem = 0;
	private int mVisibleItems = DEFAULT_VISIBLE_ITEMS;
	/**
	 * Stays 0 until the first measure after an adapter is set. setCurrentItem refills rows only
	 * once this is positive.
	 */
	private int mRows;
	/**
	 * Height in px of the probe item, shared by every row; while it is 0, dragging is left to
	 * LinearLayout.
	 */
	private int mItemHeight;
	/**
	 * The cached measuring item; it is cleared when the adapter changes so that the new adapter's
	 * item height is used.
	 */
	private View mProbe;
	/**
	 * The Y of the last whole step, not of the last event, so that partial moves add up.
	 */
	private float mLastY;
	private Paint mLinePaint = new Paint();
	private List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context) {
		super(context);
		init();
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_VERTICAL);
		mLinePaint.setColor(0xFFB0B0B0);
		mLinePaint.setStrokeWidth(2);
	}

	public void setVisibleItems(int count) {
		mVisibleItems = count;
		requestLayout();
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		mAdapter = adapter;
		// Dropping the probe and the children makes the next measure re-read the item height and
		// build fresh rows from the new adapter.
		mProbe = null;
		removeAllViews();
		mRows = 0;
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	/**
	 * Makes the item at index the current one; an index outside the adapter's items is ignored.
	 */
	public void setCurrentItem(int index) {
		// Setting the same index again does nothing and tells no listener.
		if (mAdapter == null || index < 0 || index >= mAdapter.getItemsCount()
				|| index == mCurrentItem) {
			return;
		}
		int old = mCurrentItem;
		mCurrentItem = index;
		// Before the first measure there are no rows; the next onMeasure fills them.
		if (mRows > 0) {
			fillItems();
		}
		requestLayout();
		invalidate();
		// Listeners run after the rows are rebuilt, whether the change came from code or from a
		// drag.
		for (OnWheelChangedListener listener : mChangingListeners) {
			listener.onChanged(this, old, mCurrentItem);
		}
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mAdapter != null) {
			// One item, measured on its own, gives the height of every row.
			if (mProbe == null) {
				// With an empty adapter, the empty item supplies the height.
				mProbe = mAdapter.getItemsCount() > 0 ? mAdapter.getItem(0, null, this)
						: mAdapter.getEmptyItem(null, this);
			}
			if (mProbe != null) {
				// UNSPECIFIED lets the item take its natural height whatever this view's limits
				// are.
				int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
				mProbe.measure(unspecified, unspecified);
				mItemHeight = mProbe.getMeasuredHeight();
			}
			int rows = mVisibleItems;
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY && mItemHeight > 0) {
				// Rounds up so that partial rows at the edges are filled. A height of 250 with 40
				// px rows gives (250 + 39) / 40 = 7 rows; a height of 240 gives 6, which is made 7
				// below.
				rows = (MeasureSpec.getSize(heightMeasureSpec) + mItemHeight - 1) / mItemHeight;
			}
			if (rows < 1) {
				rows = 1;
			}
			// An odd count leaves the same number of rows above and below the middle one.
			if (rows % 2 == 0) {
				rows++;
			}
			mRows = rows;
			fillItems();
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Puts the rows' views in place: the current item in the middle, the items before it above,
	 * those after it below, and empty rows where there is no item.
	 */
	private void fillItems() {
		View[] old = new View[getChildCount()];
		for (int i = 0; i < old.length; i++) {
			old[i] = getChildAt(i);
		}
		// The InLayout variants add and remove without requesting another layout, which matters
		// because this runs inside onMeasure.
		removeAllViewsInLayout();
		// With 5 rows and current item 0, first is -2: rows 0 and 1 are empty, and rows 2 to 4
		// show items 0 to 2.
		int first = mCurrentItem - mRows / 2;
		for (int i = 0; i < mRows; i++) {
			int index = first + i;
			// The old view in the same row is offered for reuse, whatever item it showed before.
			View convertView = i < old.length ? old[i] : null;
			View view;
			if (index >= 0 && index < mAdapter.getItemsCount()) {
				view = mAdapter.getItem(index, convertView, this);
			} else {
				view = mAdapter.getEmptyItem(convertView, this);
			}
			if (view == null) {
				// A blank View holds the row's place when the adapter returns no view.
				view = new View(getContext());
			}
			addViewInLayout(view, i, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					mItemHeight), true);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The lines are drawn only when the children match the row count, so a set that differs
		// from mRows gets none.
		if (mRows > 0 && getChildCount() == mRows) {
			View middle = getChildAt(mRows / 2);
			canvas.drawLine(0, middle.getTop(), getWidth(), middle.getTop(), mLinePaint);
			canvas.drawLine(0, middle.getBottom(), getWidth(), middle.getBottom(), mLinePaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mAdapter == null || mItemHeight == 0) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			if (getParent() != null) {
				// Stops a scrolling parent from taking over the drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Division truncates toward zero. Dragging down 2.5 rows from item 5 gives steps 2 and
			// target item 3, and the leftover half row carries into the next move.
			int steps = (int) ((event.getY() - mLastY) / mItemHeight);
			if (steps != 0) {
				mLastY += steps * mItemHeight;
				// Dragging down moves to earlier items, and the target is clamped between the
				// first and the last item.
				int target = Math.max(0, Math.min(mAdapter.getItemsCount() - 1, mCurrentItem - steps));
				setCurrentItem(target);
			}
			break;
		}
		// Consumes every event once an adapter and an item height exist, including up and cancel.
		return true;
	}
}
