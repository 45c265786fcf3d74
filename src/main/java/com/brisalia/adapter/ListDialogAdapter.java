package com.brisalia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brisalia.lecture.R;

/**
 * Rows of texts for ListDialog (layout listitem_dialog).
 */
public class ListDialogAdapter extends BaseAdapter {
	private Context mContext;
	private String[] mItems;

	public ListDialogAdapter(Context context, String[] items) {
		mContext = context;
		mItems = items;
	}

	@Override
	public int getCount() {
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
			convertView = View.inflate(mContext, R.layout.listitem_dialog, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.listitem_dialog_text);
		text.setText(mItems[position]);
		return convertView;
	}
}
