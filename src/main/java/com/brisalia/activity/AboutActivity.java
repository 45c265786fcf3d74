/*
 * Shows a settings-style screen with three tappable rows. One asks UpdateManager to check for a
 * new app version, one opens a confirm dialog that clears the app's cache, and one opens
 * AboutLectureActivity. onCreate builds the views first and then the dialog, once, so every tap on
 * the cache row reuses the same dialog. The title bar's left button closes the screen.
 */
package com.brisalia.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.brisalia.app.DataCleanManager;
import com.brisalia.app.UpdateManager;
import com.brisalia.dialog.BaseDialog;
import com.brisalia.lecture.R;
import com.brisalia.utils.UIHelper;
import com.brisalia.view.TitleBarView;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
	
	private Context mContext;
	private RelativeLayout rl_update;
	private RelativeLayout rl_cache;
	private RelativeLayout rl_aboutLecture;
	private TitleBarView mTitleBarView;
	private BaseDialog mBackDialog;//清除缓存对话框
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_about);
		mContext=this;
		initView();
		initBackDialog();
	}
	
	/**
	 * Builds a confirm dialog with no message, an OK button and a Cancel button. On OK the total
	 * cache size is read before clearing, so the toast reports how much was freed; reading it
	 * afterwards would report the already-emptied size. An exception from sizing or clearing is
	 * only printed, so the dialog stays open and no toast appears.
	 */
	private void initBackDialog() {
		mBackDialog = BaseDialog.getDialog(mContext, "清除缓存", null, "确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					String cache=DataCleanManager.getTotalCacheSize(mContext);
					DataCleanManager.clearAllCache(mContext);
					dialog.dismiss();
					UIHelper.ToastMessage(mContext, "清除成功"+cache);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {dialog.dismiss();}
		});
	}

	/**
	 * The title bar shows only its title and its left button, because the other two slots are
	 * GONE. All three rows share this activity's onClick.
	 */
	private void initView() {
		rl_update=(RelativeLayout) findViewById(R.id.rl_update);
		rl_cache=(RelativeLayout) findViewById(R.id.rl_cache);
		rl_aboutLecture=(RelativeLayout) findViewById(R.id.rl_aboutLecture);
		
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
		mTitleBarView.setTitleText("关于软件");
		mTitleBarView.setTextLeft(R.drawable.title_back_pressed, "返回");
		mTitleBarView.setTvLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rl_update.setOnClickListener(this);
		rl_cache.setOnClickListener(this);
		rl_aboutLecture.setOnClickListener(this);
	}

	
	@Override
	public void onClick(View v) {
		// Ids other than the three registered rows reach default and do nothing.
		switch (v.getId()) {
		case R.id.rl_update:
			UpdateManager.getUpdateManager().checkAppUpdate(this);
			break;
			
		case R.id.rl_cache:
			mBackDialog.show();
			break;
			
		case R.id.rl_aboutLecture:
			Intent intent=new Intent(mContext,AboutLectureActivity.class);
			startActivity(intent);
			
			break;
		default:
			break;
		}
	}
}
