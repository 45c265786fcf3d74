/*
 * The name check and the sign-up run in one AsyncTask: CheckService is asked whether the account
 * is taken, and only an empty answer leads to TUserInfoService.register. The task returns the
 * check message, so onPostExecute tells a clash (a non-empty message) from the other outcomes. It
 * then separates success from network failure by the user the task kept. The tUser field is filled
 * before the request and replaced by the server's copy on success, and every outcome dismisses the
 * spinner.
 */
package com.brisalia.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brisalia.app.Constant;
import com.brisalia.app.Reserve;
import com.brisalia.lecture.R;
import com.brisalia.model.TUser;
import com.brisalia.service.CheckService;
import com.brisalia.service.TUserInfoService;
import com.brisalia.utils.StringUtils;
import com.brisalia.utils.UIHelper;
import com.brisalia.utils.Validate;
import com.brisalia.view.TitleBarView;

/**
 * Registration screen. It validates the account and password, checks the account name is free,
 * registers, stores the returned user and opens UserInfoActivity.
 */
public class MyRegisterAccActivity extends BaseActivity {
	private TitleBarView mTitleBarView;

	private static final String TAG = "MyLoginActivity";
	private EditText mAcc;
	private EditText mPwd;
	private Button mNext;
	private Context mContext;
	ProgressDialog dialog;
	private String acc;
	private String pwd;
	/**
	 * One instance per screen; each attempt overwrites its account and password, so a retry after
	 * a failure resends the latest input.
	 */
	private TUser tUser = new TUser();
	private TextView tv_xieyi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_regist_acc);
		mContext = this;
		initView();
	}

	private void initView() {
		dialog = new ProgressDialog(mContext);
		mAcc = (EditText) findViewById(R.id.reg_edit_userAcc);
		mPwd = (EditText) findViewById(R.id.reg_edit_pwd);
		mNext = (Button) findViewById(R.id.btn_next);
		tv_xieyi = (TextView) findViewById(R.id.tv_xieyi);
		// The HTML colours and underlines the agreement name; a tap anywhere on the view opens
		// Constant.URL_Agreement through an ACTION_VIEW intent.
		String xieyi = "<font color=\"#AAAAAA\">点击上面的\"注册\"按钮,即表示你同意</font><u><font color=\"#576B95\">《全民大讲堂软件许可及服务协议》</font></u>";
		tv_xieyi.setText(Html.fromHtml(xieyi));
		tv_xieyi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent("android.intent.action.VIEW");
				intent.setData(Uri.parse(Constant.URL_Agreement));
				startActivity(intent);

			}
		});

		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE,
				View.GONE);
		mTitleBarView.setTitleText("注册讲座账号");
		mTitleBarView.setTextLeft(R.drawable.title_back_pressed, "返回");
		mTitleBarView.setTvLeftOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyRegisterAccActivity.this.finish();

			}
		});

		mNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				acc = mAcc.getText().toString().trim();
				pwd = mPwd.getText().toString().trim();
				// Rules run in order and stop at the first failure, focusing that field. Lengths
				// count the trimmed text, so "  ab " passes as 2 characters, while account "a"
				// with password "123456" passes both empty checks but fails the 2-20 account rule.
				if (Validate.isNull(mAcc)) {
					UIHelper.ToastMessage(mContext, "用户名不能为空");
					mAcc.requestFocus();
				} else if (Validate.isNull(mPwd)) {
					UIHelper.ToastMessage(mContext, "密码不能为空");
					mPwd.requestFocus();
				} else if (acc.length() < 2 || acc.length() > 20) {
					UIHelper.ToastMessage(mContext, "请输入2-20位用户名");
					mAcc.requestFocus();
				} else if (pwd.length() < 6 || pwd.length() > 20) {
					UIHelper.ToastMessage(mContext, "请输入6-20位的密码");
					mPwd.requestFocus();
				} else {
					// The spinner is set up and shown here directly rather than through
					// showDialog.
					dialog.setMessage("正在注册...");
					dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					dialog.show();

					// The check and the registration run in the background, so the spinner shows;
					// their answers are handled back on the UI thread.
					new AsyncTask<Integer, Integer, String>() {
						// Stays null unless the name was free and register returned a user;
						// onPostExecute reads null as a network error.
						private TUser registered;

						@Override
						protected String doInBackground(Integer... params) {
							// 判断用户名是否重复
							CheckService checkService = new CheckService();
							// An empty answer means the name is free; any other text is returned
							// as is, and no registration is tried.
							String msg = checkService.registerCheck(acc);
							if (StringUtils.isEmpty(msg)) {
								tUser.setUserAcc(acc);
								tUser.setUserPwd(pwd);
								TUserInfoService tUserInfoService = new TUserInfoService();
								registered = tUserInfoService.register(tUser);
							}
							return msg;
						}

						@Override
						protected void onPostExecute(String msg) {
							if (StringUtils.isEmpty(msg)) {
								// The returned user replaces the one sent. A null result is
								// reported as a network error, and the one sent is kept.
								if (registered != null) {
									tUser = registered;
									// 把返回的用户信息存入内存中
									new Reserve().saveMyInfo(tUser, mContext);
									UIHelper.ToastMessage(mContext, "注册成功!");
									Intent intent = new Intent(mContext,
											UserInfoActivity.class);
									// This screen is not finished, so going back from
									// UserInfoActivity returns to it.
									startActivity(intent);
									dialog.dismiss();
								} else {
									dialog.dismiss();
									UIHelper.ToastMessage(mContext, "网络链接异常");
								}

							} else {
								dialog.dismiss();
								UIHelper.ToastMessage(mContext, msg);
								// A non-empty message comes from the account check, so focus goes
								// back to the account field.
								mAcc.requestFocus();
							}
						}
					}.execute(0);

				}

			}
		});
	}
}
