/*
 * Renders each TSign as a qdcx_item row with an avatar, the account and, when a sign time exists,
 * a 已签 line using a relative form of getQdsj. Recycled rows are rebound through the Holder in
 * their tag, and each child is written on every call. It uses the same layout and ids as BmAdapter
 * and differs only in which time is shown and in its prefix.
 */
package com.brisalia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisalia.app.Constant;
import com.brisalia.app.UserRes;
import com.brisalia.lecture.R;
import com.brisalia.model.TSign;
import com.brisalia.utils.FileUtil;
import com.brisalia.utils.StringUtils;
import com.brisalia.view.CustomListView;

import java.util.List;

public class QdAdapter extends BaseAdapter {
	private Context mContext;

	private List<TSign> lists;
	private TSign tSign;

	String filePath = FileUtil.getUserPath();

	private String filename;

	public QdAdapter(Context context, List<TSign> list, CustomListView customListView) {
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
		// Ids are positions, so an id does not follow its item if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// tSign is overwritten on each call and holds only the most recently bound item.
		tSign = lists.get(position);

		Holder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.qdcx_item, null);
			holder = new Holder();
			holder.user_face = (ImageView) convertView
					.findViewById(R.id.qd_item_faceimage);
			holder.user_name = (TextView) convertView
					.findViewById(R.id.qd_item_username);
			holder.sign_qdsj = (TextView) convertView
					.findViewById(R.id.qd_item_qdsj);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		filename = tSign.getHeader();
		// The header file name is appended under userface/ on the upload base; for example, a.png
		// gives URL_Avatar + userface/a.png.
		String url_avatar = Constant.URL_Avatar + "userface/" + filename;
		UserRes.loadFaceImage(url_avatar, holder.user_face);
		holder.user_name.setText(tSign.getUseracc());
		// friendly_time is called only with a non-null getQdsj; a recycled row loses the previous
		// sign time.
		if(tSign.getQdsj()!=null)
		{
			holder.sign_qdsj.setText("已签  "+StringUtils.friendly_time(tSign.getQdsj()));
		}
		else
		{
			holder.sign_qdsj.setText("");
		}

		return convertView;
	}

	class Holder {
		TextView user_name;
		ImageView user_face;
		TextView sign_qdsj;
	}

}
