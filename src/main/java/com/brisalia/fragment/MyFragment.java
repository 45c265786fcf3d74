/*
 * Builds the My tab from fragment_my and switches its header between a guest look and a logged-in
 * look. onCreateView inflates the layout, and initView wires the header's login button and avatar,
 * the four rows and log out, then draws the header through showUser. Taps on rows arrive in
 * onClick: publications, participation and favourites go through startForUser, which checks the
 * login first, while about opens for anyone. Log out clears the stored user and redraws the header
 * in place, without leaving the screen.
 */
package com.brisalia.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.brisalia.activity.AboutActivity;
import com.brisalia.activity.CyglActivity;
import com.brisalia.activity.FbglActivity;
import com.brisalia.activity.JzscActivivy;
import com.brisalia.activity.MyLoginActivity;
import com.brisalia.activity.UserInfoActivity;
import com.brisalia.app.Constant;
import com.brisalia.app.LocalUserInfo;
import com.brisalia.app.UserRes;
import com.brisalia.lecture.R;
import com.brisalia.utils.StringUtils;
import com.brisalia.utils.UIHelper;
import com.brisalia.view.TitleMyView;

/**
 * The My tab: login button or avatar and name, rows to my publications, my participation, my
 * favourites and about, and log out.
 */
public class MyFragment extends Fragment implements View.OnClickListener {
	private Context mContext;
	private View mBaseView;
	private TitleMyView mTitleMyView;
	private RelativeLayout rl_fb, rl_cy, rl_sc, rl_about, my_logout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The hosting activity serves as the context for every intent and login check below.
		mContext = getActivity();
		// Not attached to the container here, because the fragment system adds the returned view
		// itself.
		mBaseView = inflater.inflate(R.layout.fragment_my, container, false);
		initView();
		return mBaseView;
	}

	/**
	 * Must run after mBaseView is inflated, since every lookup goes through it.
	 */
	private void initView() {
		mTitleMyView = (TitleMyView) mBaseView.findViewById(R.id.title_my);
		rl_fb = (RelativeLayout) mBaseView.findViewById(R.id.rl_fb);
		rl_cy = (RelativeLayout) mBaseView.findViewById(R.id.rl_cy);
		rl_sc = (RelativeLayout) mBaseView.findViewById(R.id.rl_sc);
		rl_about = (RelativeLayout) mBaseView.findViewById(R.id.rl_about);
		my_logout = (RelativeLayout) mBaseView.findViewById(R.id.my_logout);
		mTitleMyView.getLoginBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, MyLoginActivity.class));
			}
		});
		mTitleMyView.setFaceOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, UserInfoActivity.class));
			}
		});
		rl_fb.setOnClickListener(this);
		rl_cy.setOnClickListener(this);
		rl_sc.setOnClickListener(this);
		rl_about.setOnClickListener(this);
		my_logout.setOnClickListener(this);
		// showUser is private and runs only here and after log out, so the header shows the login
		// state from when the view was built or from the last log out.
		showUser();
	}

	/**
	 * A guest sees the login button; a logged-in user the avatar and name. The query icon stays
	 * hidden.
	 */
	private void showUser() {
		if (UserRes.isLogin(mContext)) {
			// Same argument order as the guest branch below, with each of the first three flipped.
			mTitleMyView.setCommonTitle(View.GONE, View.VISIBLE, View.VISIBLE, View.GONE);
			LocalUserInfo info = LocalUserInfo.getInstance(mContext);
			mTitleMyView.setUserText(info.getUserInfo("username"));
			// header is appended to the userface path of Constant.URL_Avatar; when it is empty or
			// whitespace, nothing is loaded and the face image keeps what it showed before.
			String header = info.getUserInfo("header");
			if (!StringUtils.isEmpty(header)) {
				UserRes.loadFaceImage(Constant.URL_Avatar + "userface/" + header,
						mTitleMyView.getFaceImage());
			}
		} else {
			mTitleMyView.setCommonTitle(View.VISIBLE, View.GONE, View.GONE, View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Matches on view id, so each row's layout id must be one of these cases; any other id is
		// ignored.
		switch (v.getId()) {
		case R.id.rl_fb:
			startForUser(FbglActivity.class);
			break;
		case R.id.rl_cy:
			startForUser(CyglActivity.class);
			break;
		case R.id.rl_sc:
			startForUser(JzscActivivy.class);
			break;
		case R.id.rl_about:
			startActivity(new Intent(mContext, AboutActivity.class));
			break;
		case R.id.my_logout:
			// Order matters: showUser reads the login state, so it has to run after the stored
			// user is cleared.
			LocalUserInfo.getInstance(mContext).clearUserInfo();
			showUser();
			break;
		default:
			break;
		}
	}

	/** Opens the screen for a logged-in user; a guest is sent to login instead. */
	private void startForUser(Class<?> cls) {
		// Used by the three rows that need a login; the guest path shows a toast and opens login,
		// but does not open cls once login is done.
		if (UserRes.isLogin(mContext)) {
			startActivity(new Intent(mContext, cls));
		} else {
			UIHelper.ToastMessage(mContext, "请先登录用户");
			startActivity(new Intent(mContext, MyLoginActivity.class));
		}
	}
}
