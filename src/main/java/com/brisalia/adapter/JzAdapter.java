/*
 * Turns each TJzxx lecture into an activity_jz_item row showing its picture, title, address, start
 * time, speaker, sign count and a status label. The status comes from comparing the current time
 * with the start and end strings, which are parsed by the shared df2 formatter. Rows are recycled
 * through a Holder stored in the view tag, so each child that is shown gets reset on every getView
 * call.
 */
package com.brisalia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisalia.app.Constant;
import com.brisalia.app.UserRes;
import com.brisalia.lecture.R;
import com.brisalia.model.TJzxx;
import com.brisalia.utils.StringUtils;
import com.brisalia.view.CustomListView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class JzAdapter extends BaseAdapter {
	private Context mContext;

	private List<TJzxx> lists;
	private TJzxx tJzxx;

	/**
	 * Both getStarttime and getEndtime must match this exact yyyy-MM-dd HH:mm shape; anything else
	 * raises ParseException and leaves the status blank.
	 */
	DateFormat df2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	@SuppressLint("SdCardPath")
	public JzAdapter(Context context, List<TJzxx> list, CustomListView customListView) {
		mContext = context;
		this.lists = list;
	}

	@Override
	public int getCount() {
		return lists != null ? lists.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		tJzxx = lists.get(position);

		Holder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.activity_jz_item,
					null);
			holder = new Holder();
			holder.jz_img = (ImageView) convertView
					.findViewById(R.id.jz_item_picture);
			holder.jz_title = (TextView) convertView
					.findViewById(R.id.jz_item_title);
			holder.jz_locale = (TextView) convertView
					.findViewById(R.id.jz_item_address);
			holder.jz_starttime = (TextView) convertView
					.findViewById(R.id.jz_item_time);
			holder.jz_lecture = (TextView) convertView
					.findViewById(R.id.jz_item_zjr);
			holder.jz_signCount = (TextView) convertView
					.findViewById(R.id.jz_item_sign);
			holder.jz_isSign = (TextView) convertView
					.findViewById(R.id.jz_item_isSign);
			holder.jz_state = (TextView) convertView
					.findViewById(R.id.jz_item_state);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		/** 讲座图片 */
		if (!StringUtils.isEmpty(tJzxx.getImgPath())) {
			/** 加载这部分图片 */
			String url_avatar = Constant.URL_Avatar + "jzImage/" + tJzxx.getImgPath();
			UserRes.loadImage(url_avatar, holder.jz_img);
		} else {
			// A recycled row would still show the previous lecture's picture.
			holder.jz_img.setImageResource(R.drawable.pictures_no);
		}
		holder.jz_title.setText(tJzxx.getJzTitle());
		holder.jz_locale.setText("地点: " + tJzxx.getAddress());
		// replaceAll matches every hyphen, so a value in yyyy-MM-dd HH:mm form is displayed as
		// yyyy/MM/dd HH:mm.
		holder.jz_starttime.setText("时间: "
				+ tJzxx.getStarttime().replaceAll("-", "/"));
		holder.jz_lecture.setText("主讲人: " + tJzxx.getLecture());
		holder.jz_signCount.setText(tJzxx.getSignCount());

		/** 状态 */
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();
		Calendar c3 = Calendar.getInstance();

		c1.setTime(new Date());

		try {
			c2.setTime(df2.parse(tJzxx.getStarttime()));
			c3.setTime(df2.parse(tJzxx.getEndtime()));
			// The end is tested before the start, so a finished lecture reads 已结束 even though it
			// is also past its start. Because both comparisons are strict, a current time equal to
			// the end does not count as ended.
			if (c1.compareTo(c3) > 0) {
				holder.jz_state.setText("已结束");
			} else if (c1.compareTo(c2) > 0) {
				holder.jz_state.setText("进行中");
			} else {
				// Before the start no label is shown; the explicit empty text clears a label left
				// behind by a recycled row.
				holder.jz_state.setText("");
			}
		} catch (ParseException e) {
			e.printStackTrace();
			// Clearing the label here too keeps a recycled row from showing the previous lecture's
			// status.
			holder.jz_state.setText("");
		}

		return convertView;
	}

	class Holder {
		ImageView jz_img;
		TextView jz_title;
		TextView jz_locale;
		TextView jz_starttime;
		TextView jz_lecture;
		TextView jz_signCount;
		TextView jz_isSign;
		TextView jz_state;
	}

}
