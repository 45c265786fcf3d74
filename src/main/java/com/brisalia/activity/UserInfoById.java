/*
 * Shows one user's profile read-only, looked up by the id in the launching intent's "userid"
 * extra. onCreate binds the views and reads that id in initView, then initData fetches the user
 * and copies each non-empty field into its view. Tapping the avatar opens it in an image pager,
 * and tapping the phone number opens the dialer; both use the user fetched at start.
 */
package com.brisalia.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.brisalia.app.Constant;
import com.brisalia.app.UserRes;
import com.brisalia.lecture.R;
import com.brisalia.model.TUser;
import com.brisalia.service.TUserInfoService;
import com.brisalia.utils.StringUtils;
import com.brisalia.utils.UIHelper;
import com.brisalia.view.TitleBarView;

import java.util.ArrayList;

/**
 * 
 * @description 用户信息 根据用户id获取
 * 
 */
public class UserInfoById extends BaseActivity implements View.OnClickListener {
	/**
	 * These fields are display-only: initView turns off focus on each one, so they show text
	 * without taking keyboard input.
	 */
	private EditText et_name, et_sex, et_birthday, et_zy, et_dw, et_xl, et_email,
			et_phone;
	
	private ImageView iv_avatar;
	private Context mContext;
	/**
	 * This is null until initData runs, and it stays null when the lookup fails, so onClick checks
	 * it before any use.
	 */
	private TUser tUserInfo;
	private TitleBarView mTitleBarView;
	private String userid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myinfo);
		mContext = this;
		// initView must run first, because it reads userid and finds the views that initData
		// fills.
		initView();
		initData();
	}

	private void initData() {
		tUserInfo = new TUserInfoService().queryById(userid);
		// On a failed lookup the screen keeps its empty layout and shows only a toast.
		if (tUserInfo == null) {
			UIHelper.ToastMessage(mContext, "网络链接异常,请稍后再试");
			return;
		}
		if (!StringUtils.isEmpty(tUserInfo.getHeader())) {
			// For example, a header of "a.jpg" gives URL_Avatar followed by "userface/a.jpg";
			// onClick builds the same URL for the pager.
			String url_avatar = Constant.URL_Avatar + "userface/"
					+ tUserInfo.getHeader();
			UserRes.loadImage(url_avatar, iv_avatar);
		}
		// Empty values are skipped, so the layout's own text stays in place for them.
		if (!StringUtils.isEmpty(tUserInfo.getUserName())) {
			et_name.setText(tUserInfo.getUserName());
		}
		if (!StringUtils.isEmpty(tUserInfo.getSex_name())) {
			et_sex.setText(tUserInfo.getSex_name());
		}
		if (!StringUtils.isEmpty(tUserInfo.getBirthday())) {
			et_birthday.setText(tUserInfo.getBirthday());
		}
		if (!StringUtils.isEmpty(tUserInfo.getTel())) {
			et_phone.setText(tUserInfo.getTel());
		}
		if (!StringUtils.isEmpty(tUserInfo.getZy_name())) {
			et_zy.setText(tUserInfo.getZy_name());
		}
		if (!StringUtils.isEmpty(tUserInfo.getDw())) {
			et_dw.setText(tUserInfo.getDw());
		}
		if (!StringUtils.isEmpty(tUserInfo.getXl_name())) {
			et_xl.setText(tUserInfo.getXl_name());
		}
		if (!StringUtils.isEmpty(tUserInfo.getEmail())) {
			et_email.setText(tUserInfo.getEmail());
		}
	}
	
	private void initView() {
		userid = getIntent().getStringExtra("userid");
		et_name = (EditText) findViewById(R.id.et_name);
		et_sex = (EditText) findViewById(R.id.et_sex);
		et_birthday = (EditText) findViewById(R.id.et_birthday);
		et_phone = (EditText) findViewById(R.id.et_tel);
		et_zy = (EditText) findViewById(R.id.et_zy);
		et_dw = (EditText) findViewById(R.id.et_dw);
		et_xl = (EditText) findViewById(R.id.et_xl);
		et_email = (EditText) findViewById(R.id.et_email);

		iv_avatar = (ImageView) findViewById(R.id.iv_avatar);

		et_name.setFocusable(false);
		et_sex.setFocusable(false);
		et_birthday.setFocusable(false);
		et_phone.setFocusable(false);
		et_zy.setFocusable(false);
		et_dw.setFocusable(false);
		et_xl.setFocusable(false);
		et_email.setFocusable(false);

		// These two views still take clicks after losing focus, so taps on them reach onClick.
		iv_avatar.setOnClickListener(this);
		et_phone.setOnClickListener(this);
		// 初始化titlebarview
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE,
				View.GONE);
		mTitleBarView.setTextLeft(R.drawable.title_back_pressed, "返回");
		mTitleBarView.setTitleText("用户信息");
		mTitleBarView.setTvLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_avatar:
			// The pager gets a one-item URL list and start index 0, so it opens on the avatar
			// alone.
			if (tUserInfo != null && !StringUtils.isEmpty(tUserInfo.getHeader())) {
				ArrayList<String> imageUrls = new ArrayList<String>();
				String url_avatar = Constant.URL_Avatar + "userface/"
						+ tUserInfo.getHeader();
				imageUrls.add(url_avatar);
				Intent intent = new Intent(mContext, ImagePagerActivity.class);
				intent.putExtra("image_urls", imageUrls);
				intent.putExtra("image_index", 0);
				mContext.startActivity(intent);
			}
			break;
		case R.id.et_tel:
			if (tUserInfo != null && !StringUtils.isEmpty(tUserInfo.getTel())) {
				Intent mIntent = new Intent();
				// ACTION_DIAL only fills the number into the dialer; the user still has to place
				// the call.
				mIntent.setAction(Intent.ACTION_DIAL);
				mIntent.setData(Uri.parse("tel:" + tUserInfo.getTel()));
				startActivity(mIntent);
			}
			break;
		default:
			break;
		}
	}
}
