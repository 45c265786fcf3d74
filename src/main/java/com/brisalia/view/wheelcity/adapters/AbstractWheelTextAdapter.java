/*
 * Supplies WheelView's item and empty-item views on top of one abstract method, getItemText, so
 * subclasses provide only the count and the texts. Both paths go through bind. bind reuses the
 * offered view when there is one and otherwise builds a TextView or inflates itemResource, then
 * sets the text.
 */
package com.brisalia.view.wheelcity.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel items that show a text. Each item is the layout itemResource with its text in the
 * TextView itemTextResource (0: the layout's root is that TextView); with itemResource 0 each item
 * is a centred TextView of the adapter's text size (in sp). Empty rows are items without text.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
	private static final int DEFAULT_TEXT_SIZE = 18;
	private static final int TEXT_COLOR = 0xFF333333;

	protected Context mContext;
	protected int mItemResource;
	protected int mItemTextResource;
	/**
	 * Read only when bind creates a TextView, so changing it leaves existing views at the old
	 * size.
	 */
	private int mTextSize = DEFAULT_TEXT_SIZE;

	protected AbstractWheelTextAdapter(Context context) {
		this(context, 0, 0);
	}

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		mContext = context;
		mItemResource = itemResource;
		mItemTextResource = itemTextResource;
	}

	public void setItemTextResource(int itemTextResource) {
		mItemTextResource = itemTextResource;
	}

	/**
	 * Text size in sp of the TextViews the adapter makes itself (itemResource 0).
	 */
	public void setTextSize(int textSize) {
		mTextSize = textSize;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// An index out of range gives null, and getItemText is not called.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		return bind(convertView, parent, getItemText(index));
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		// The empty string keeps the row's height while showing no text.
		return bind(convertView, parent, "");
	}

	/**
	 * The items never change, so there is nothing to tell an observer.
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}

	/**
	 * The text of the item at index.
	 */
	protected abstract CharSequence getItemText(int index);

	private View bind(View convertView, ViewGroup parent, CharSequence text) {
		View view = convertView;
		if (view == null) {
			if (mItemResource == 0) {
				TextView textView = new TextView(mContext);
				textView.setGravity(Gravity.CENTER);
				// TextView.setTextSize(float) takes sp, so the default of 18 follows the user's
				// font scale.
				textView.setTextSize(mTextSize);
				textView.setTextColor(TEXT_COLOR);
				textView.setSingleLine();
				view = textView;
			} else {
				// Inflated against parent without attaching, so the parent's layout params apply
				// while WheelView adds the view itself.
				view = LayoutInflater.from(mContext).inflate(mItemResource, parent, false);
			}
		}
		// A reused view must contain itemTextResource, or be a TextView itself when that is 0, or
		// the cast fails.
		TextView textView = (TextView) (mItemTextResource != 0 ? view.findViewById(mItemTextResource) : view);
		textView.setText(text);
		return view;
	}
}
