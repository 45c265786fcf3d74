/*
 * Shows the contact and version screen. Each of four tappable items hands a URI to another app
 * through an Intent, and the installed version name is read from the package manager and shown
 * with a leading "v". initView must run after setContentView, because it looks up views in that
 * layout. It also registers this activity as the click listener for all four items.
 */
package com.brisalia.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisalia.app.Constant;
import com.brisalia.lecture.R;
import com.brisalia.utils.UIHelper;
import com.brisalia.view.TitleBarView;

public class AboutLectureActivity extends BaseActivity implements View.OnClickListener{
	
	private Context mContext;
	private RelativeLayout rl_email;
	private RelativeLayout rl_qq;
	private RelativeLayout rl_tel;
	private TextView tv_version;
	private TextView tv_xieyi;
	private TitleBarView mTitleBarView;
	private PackageInfo info;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_lecture);
		mContext=this;
		initView();
	}

	
	/**
	 * Looks up the views from about_lecture and sets up a title bar whose back button finishes the
	 * activity.
	 */
	private void initView() {
		rl_email=(RelativeLayout) findViewById(R.id.rl_email);
		rl_qq=(RelativeLayout) findViewById(R.id.rl_qq);
		rl_tel=(RelativeLayout) findViewById(R.id.rl_tel);
		tv_version=(TextView) findViewById(R.id.app_version);
		tv_xieyi=(TextView) findViewById(R.id.tv_xieyi);
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
		mTitleBarView.setTitleText("关于我们");
		mTitleBarView.setTextLeft(R.drawable.title_back_pressed, "返回");
		mTitleBarView.setTvLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		try {
			// Reads this app's own PackageInfo with no flags, which is enough to get versionName;
			// a lookup failure is only printed. For example, versionName 1.2 is shown as v1.2.
			info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		tv_version.setText("v"+info.versionName);
		
		rl_email.setOnClickListener(this);
		rl_qq.setOnClickListener(this);
		rl_tel.setOnClickListener(this);
		tv_xieyi.setOnClickListener(this);
	}


	
	@Override
	public void onClick(View v) {
		// The email item opens a composer through a mailto URI. The phone item uses ACTION_DIAL,
		// which opens the dialer with the number filled in but places no call until the user does.
		// Only the chat item catches ActivityNotFoundException.
		switch (v.getId()) {
		case R.id.rl_email:
			Intent data=new Intent(Intent.ACTION_SENDTO);
			data.setData(Uri.parse("mailto:contact@app.example"));
			startActivity(data);
			
			break;
			
		// This custom URI scheme opens only when an installed app has registered to handle it;
		// without one the user is told so.
		case R.id.rl_qq:
			String qq_url="mqqwpa://im/chat?chat_type=wpa&uin=123456789&version=1";
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qq_url)));
			} catch (ActivityNotFoundException e) {
				UIHelper.ToastMessage(mContext, "未安装QQ");
			}
			
			break;
			
		case R.id.rl_tel:
			Intent telIntent=new Intent();
			telIntent.setAction(Intent.ACTION_DIAL);
			telIntent.setData(Uri.parse("tel:10000000000"));
			startActivity(telIntent);
			
			break;
			
		// Hands the agreement address in Constant.URL_Agreement to whatever app handles
		// ACTION_VIEW for it.
		case R.id.tv_xieyi:
			Intent xieyi_intent=new Intent(Intent.ACTION_VIEW);
			xieyi_intent.setData(Uri.parse(Constant.URL_Agreement));
			startActivity(xieyi_intent);
			break;
			
		default:
			break;
		}
	}
}
