/*
 * Shows an array of strings as list rows, one per element, inflating the given layout and writing
 * each string into the text view named by the id. One position can be marked: setSelectItem stores
 * it and refreshes the list, so getView paints that row with the selected drawable and clears the
 * others.
 */
package com.brisalia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brisalia.lecture.R;

/**
 * Rows of a filter dropdown (such as serach_jz_item) over texts; the row chosen with
 * setSelectItem has the search_jz_selected background.
 */
public class SearchJzAdapter extends BaseAdapter {
	private Context mContext;
	private String[] mItems;
	private int mLayout;
	private int mTextId;
	/**
	 * -1 matches no position, so no row is highlighted at first.
	 */
	private int mSelectItem = -1;

	public SearchJzAdapter(Context context, String[] items, int layout) {
		this(context, items, layout, R.id.Search_more_moreitem_txt);
	}

	/** Rows of the layout whose text is the view textId. */
	protected SearchJzAdapter(Context context, String[] items, int layout, int textId) {
		mContext = context;
		mItems = items;
		mLayout = layout;
		mTextId = textId;
	}

	public void setSelectItem(int selectItem) {
		mSelectItem = selectItem;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null array gives an empty list instead of throwing.
		return mItems != null ? mItems.length : 0;
	}

	@Override
	public Object getItem(int position) {
		return mItems[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Recycled rows come back with their old text and background, which is why both are
			// set again below.
			convertView = View.inflate(mContext, mLayout, null);
		}
		TextView text = (TextView) convertView.findViewById(mTextId);
		text.setText(mItems[position]);
		// Resource 0 removes the background, so a recycled row that was once selected loses the
		// highlight.
		convertView.setBackgroundResource(position == mSelectItem ? R.drawable.search_jz_selected : 0);
		return convertView;
	}
}
