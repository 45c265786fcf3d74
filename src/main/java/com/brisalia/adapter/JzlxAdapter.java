package com.brisalia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brisalia.lecture.R;
import com.brisalia.model.DicModel;

import java.util.List;

/**
 * Rows of the lecture type dropdown (layout such as serach_jz_item) over dictionary entries,
 * showing each name; the row chosen with setSelectItem has the search_jz_selected background.
 */
public class JzlxAdapter extends BaseAdapter {
	private Context mContext;
	private List<DicModel> mList;
	private int mLayout;
	private int mSelectItem = -1;

	public JzlxAdapter(Context context, List<DicModel> list, int layout) {
		mContext = context;
		mList = list;
		mLayout = layout;
	}

	public void setSelectItem(int selectItem) {
		mSelectItem = selectItem;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, mLayout, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.Search_more_moreitem_txt);
		text.setText(mList.get(position).getMc());
		convertView.setBackgroundResource(position == mSelectItem ? R.drawable.search_jz_selected : 0);
		return convertView;
	}
}
