/*
 * Lets a user change a password from this screen. The confirm button reads and trims the account,
 * current password, new password and confirmation. It checks them in a fixed order and then sends
 * all four to TUserInfoService.editPwd while a spinner shows. An empty result from editPwd counts
 * as success and closes the screen; any other string is toasted as the error message.
 */
package com.brisalia.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.brisalia.lecture.R;
import com.brisalia.service.TUserInfoService;
import com.brisalia.utils.StringUtils;
import com.brisalia.utils.UIHelper;
import com.brisalia.utils.Validate;
import com.brisalia.view.TitleBarView;

/**
 * 忘记密码--设置新的密码
 */
public class ForgetPwdActivity extends BaseActivity{

    private Context mContext;
    /**
     * Created once in initView and reused on every tap of the confirm button.
     */
    ProgressDialog dialog;
    private TitleBarView mTitleBarView;
    private EditText mUseracc; // 用户名
    private EditText mUserpwd; // 密码
    private EditText mNewPwd;   //新密码
    private EditText mNewPwds;  //确认密码
    private Button btn_true;
    private String useracc; // 用户名
    private String userpwd; // 密码
    private String newpwd;
    private String newpwds;
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_pwd);
		mContext = this;
		initView();
		
	}
	
	private void initView() {
	    dialog = new ProgressDialog(mContext);
		mUseracc = (EditText) findViewById(R.id.edit_useracc);
	    mUserpwd = (EditText) findViewById(R.id.edit_userpwd);
	    mNewPwd = (EditText) findViewById(R.id.edit_newPwd);
	    mNewPwds = (EditText) findViewById(R.id.edit_newPwds);
	    btn_true = (Button) findViewById(R.id.btn_true);
	                
	    mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
        mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
        mTitleBarView.setTitleText("修改密码");
        mTitleBarView.setTextLeft(R.drawable.title_back_pressed, "返回");
        mTitleBarView.setTvLeftOnclickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        //提交修改请求
        btn_true.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				useracc = mUseracc.getText().toString().trim();
				userpwd = mUserpwd.getText().toString().trim();
				newpwd = mNewPwd.getText().toString().trim();
				newpwds = mNewPwds.getText().toString().trim();
			
		    // The checks stop at the first failure, so each tap gives at most one toast and
		    // focuses the field that failed.
		    if(Validate.isNull(mUseracc)) {
                UIHelper.ToastMessage(mContext, "请输入用户名");
                mUseracc.requestFocus();
            } else if(Validate.isNull(mUserpwd)) {
                UIHelper.ToastMessage(mContext, "请输入密码");
                mUserpwd.requestFocus();
            } else if(Validate.isNull(mNewPwd)) {
                UIHelper.ToastMessage(mContext, "请输入新密码");
                mNewPwd.requestFocus();
            } else if(Validate.isNull(mNewPwds)) {
                UIHelper.ToastMessage(mContext, "请输入确认密码");
                mNewPwds.requestFocus();
            } else if (newpwd.length() < 6 || newpwd.length() > 16) {
				UIHelper.ToastMessage(mContext, "请输入6-16位的新密码");
				mNewPwd.requestFocus();
			} else {
				dialog.setMessage("正在修改...");
				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				// The dialog is shown before editPwd runs inside this click handler; both result
				// branches dismiss it.
				dialog.show();
				TUserInfoService tUserInfoService = new TUserInfoService();
				// The confirmation is not compared with the new password here; both values are
				// passed to editPwd.
				String flag = tUserInfoService.editPwd(useracc, userpwd,newpwd, newpwds);
				if (StringUtils.isEmpty(flag)) {
					dialog.dismiss();
					UIHelper.ToastMessage(mContext, "修改成功!");
					finish();
				} else {
					dialog.dismiss();
					UIHelper.ToastMessage(mContext, flag);
				}
			}
			}
		});
	}
}
