/*
 * Login screen: the login button reads the trimmed user name and password, refuses an empty field
 * with a toast and focus, then shows a spinner and calls LoginService off the UI thread. An answer
 * with an empty message stores the first returned user through Reserve, opens MainActivity and
 * finishes this screen. A non-empty message is toasted, and a null answer is toasted as a network
 * error. The title bar's left text closes the screen and its right button opens registration,
 * while the forgot-password text opens ForgetPwdActivity.
 */
package com.brisalia.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brisalia.app.Reserve;
import com.brisalia.lecture.R;
import com.brisalia.model.AndroidTUserModel;
import com.brisalia.model.TUser;
import com.brisalia.service.LoginService;
import com.brisalia.utils.StringUtils;
import com.brisalia.utils.UIHelper;
import com.brisalia.utils.Validate;
import com.brisalia.view.TitleBarView;

public class MyLoginActivity extends BaseActivity {
	private TitleBarView mTitleBarView;
	private EditText mUserName;
	private EditText mPwd;
	private Button mLogin;
	private TextView forget_pwd;
	private Context mContext;

	/**
	 * Created once in initView and reused for every attempt: onCreateDialog sets it up and shows
	 * it, and each branch of onPostExecute dismisses it.
	 */
	ProgressDialog dialog;
	/**
	 * Copied from the inputs on each click so the background task can read them.
	 */
	private String userName;
	private String pwd;
	private AndroidTUserModel atm;
	private TUser tUserInfo;
	/**
	 * Id passed to showDialog; onCreateDialog matches it to show the login spinner.
	 */
	public static final int PROGRESS_LOGIN = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_login);
		mContext = this;
		initView();
	}

	private void initView() {
		dialog = new ProgressDialog(this);
		mUserName = (EditText) findViewById(R.id.edit_username);
		mPwd = (EditText) findViewById(R.id.edit_userpwd);
		mLogin = (Button) findViewById(R.id.btn_login);
		forget_pwd = (TextView) findViewById(R.id.tv_forget_password);

		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE,
				View.VISIBLE);
		mTitleBarView.setTitleText("用户登录");
		mTitleBarView.setTextLeft(R.drawable.title_back_pressed, "返回");
		mTitleBarView.setBtnRightText("注册");
		mTitleBarView.setBtnRightOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MyRegisterAccActivity.class);
				startActivity(intent);
			}
		});
		mTitleBarView.setTvLeftOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyLoginActivity.this.finish();

			}
		});
		// 登陆
		mLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userName = mUserName.getText().toString().trim();
				pwd = mPwd.getText().toString().trim();

				// Emptiness is checked on the views through Validate, while the trimmed strings
				// read above are what gets sent.
				if (Validate.isNull(mUserName)) {
					UIHelper.ToastMessage(mContext, "请输入用户名");
					mUserName.requestFocus();
				} else if (Validate.isNull(mPwd)) {
					UIHelper.ToastMessage(mContext, "请输入密码");
					mPwd.requestFocus();
				} else {
					showDialog(PROGRESS_LOGIN);
					// The call runs in the background, so the progress dialog shows; its answer is
					// handled back on the UI thread.
					new AsyncTask<Integer, Integer, AndroidTUserModel>() {
						@Override
						protected AndroidTUserModel doInBackground(Integer... params) {
							LoginService loginService = new LoginService();
							return loginService.loginUser(userName, pwd);
						}

						@Override
						protected void onPostExecute(AndroidTUserModel result) {
							atm = result;
							if (atm != null) {
								// An empty message marks success, and the first user in the result
								// list is taken, so a successful answer must carry at least one
								// user.
								if (StringUtils.isEmpty(atm.getMsg())) {
									tUserInfo = atm.getResult().get(0);
									// 存入内存中
									Reserve rse = new Reserve();
									rse.saveMyInfo(tUserInfo, mContext);
									Intent intent = new Intent(mContext,
											MainActivity.class);
									intent.putExtra("flag", "my");
									startActivity(intent);
									// Finishing removes the login screen from the back stack, so
									// pressing back from MainActivity does not return here; its
									// dialog goes first.
									dialog.dismiss();
									MyLoginActivity.this.finish();

								} else {
									dialog.dismiss();
									UIHelper.ToastMessage(mContext, atm.getMsg());
								}
							} else {
								dialog.dismiss();
								UIHelper.ToastMessage(mContext, "网络链接异常");
							}
						}
					}.execute(0);
				}

			}
		});

		forget_pwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ForgetPwdActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only PROGRESS_LOGIN does anything here: the shared dialog gets its message and spinner
		// style and is shown directly, and the superclass result is returned for every id.
		switch (id) {
		case PROGRESS_LOGIN:
			dialog.setMessage("正在登录...");
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.show();
			break;
		default:
			break;
		}
		return super.onCreateDialog(id);
	}
}
