/*
 * Backs the wheel with an array: the count is the array's length, each row shows the element's
 * toString(), and the base class checks indexes before getItemText is called.
 */
package com.brisalia.view.wheelcity.adapters;

import android.content.Context;

/**
 * Wheel items from an array, each shown as its toString().
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
	private T[] mItems;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context);
		mItems = items;
	}

	@Override
	public int getItemsCount() {
		return mItems.length;
	}

	@Override
	protected CharSequence getItemText(int index) {
		return mItems[index].toString();
	}
}
