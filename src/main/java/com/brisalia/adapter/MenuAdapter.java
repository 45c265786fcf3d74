/*
 * Shows each DicModel's getMc text as one menu_item row; the ListView argument is not stored.
 */
package com.brisalia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brisalia.lecture.R;
import com.brisalia.model.DicModel;

import java.util.List;

public class MenuAdapter extends BaseAdapter {
	private Context mContext;

	private List<DicModel> dicList;

	public MenuAdapter(Context context, List<DicModel> list, ListView listView) {
		mContext = context;
		this.dicList = list;
	}

	@Override
	public int getCount() {
		// A null list gives an empty menu.
		return dicList != null ? dicList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return dicList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only the layout is reused. The TextView is looked up again on every call because no
		// holder is cached, and setText always overwrites a recycled row's old text.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.menu_item, null);
		}

		TextView tvMc = (TextView) convertView.findViewById(R.id.tv_menu);
		tvMc.setText(dicList.get(position).getMc());
		return convertView;
	}

}
