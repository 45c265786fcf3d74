/*
 * Registers, edits and looks up users, and changes passwords, through four SOAP operations. Each
 * public method copies its arguments into fields, starts one of four long-lived runnables on a new
 * thread, and joins it before reading rsUser or mMsg. The three user operations share rsUser. They
 * return null both when no reply arrives and when the reply carries a message, so a caller sees
 * the same result for either case.
 */
package com.brisalia.service;

import com.google.gson.Gson;
import com.brisalia.model.AndroidTUserModel;
import com.brisalia.model.TUser;
import com.brisalia.utils.StringUtils;
import com.brisalia.utils.WebservicesUtils;

import org.ksoap2.serialization.SoapObject;

/**
 * Every method writes its input fields before starting its worker. A second call made before the
 * first join returns would overwrite the first call's inputs.
 */
public class TUserInfoService {
	private Thread t;
	private EditThread et = new EditThread();
	private RegisterThread rt = new RegisterThread();
	private QueryByIdThread qt = new QueryByIdThread();
	private EditPwd ep = new EditPwd();
	private TUser tUser;
	/**
	 * Output of register, editUser and queryById. Every branch of their workers assigns it, so no
	 * user from an earlier call survives into a later result.
	 */
	private TUser rsUser;
	private String userid;
	private String useracc;
	private String userpwd;
	private String newpwd;
	private String newpwds;
	/**
	 * Output of editPwd only. Its worker assigns it on every run.
	 */
	private String mMsg;

	public TUser register(TUser tUser) {
		this.tUser = tUser;
		t = new Thread(rt);
		t.start();
		try {
			t.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return rsUser;
	}

	public TUser editUser(TUser tUser) {
		this.tUser = tUser;
		t = new Thread(et);
		t.start();
		try {
			t.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return rsUser;
	}

	/**
	 * newpwd and newpwds are not compared here. Both go into the payload side by side.
	 */
	public String editPwd(String useracc, String userpwd, String newpwd,
			String newpwds) {
		this.useracc = useracc;
		this.userpwd = userpwd;
		this.newpwd = newpwd;
		this.newpwds = newpwds;
		t = new Thread(ep);
		t.start();
		try {
			t.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return mMsg;
	}

	public TUser queryById(String userid) {
		this.userid = userid;
		t = new Thread(qt);
		t.start();
		try {
			t.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return rsUser;
	}

	class RegisterThread implements Runnable {

		@Override
		public void run() {
			String r = null;
			// The TUser is serialized with Gson, so this payload is real JSON, unlike the
			// key=value strings used for lookup and password change.
			String jsonData = new Gson().toJson(tUser);
			String nameSpace = "http://webservice.service.example";
			String methodName = "registerUser";
			SoapObject soapObject = new SoapObject(nameSpace, methodName);
			soapObject.addProperty("jsonData", jsonData);
			r = WebservicesUtils
					.tWebservices(nameSpace, methodName, soapObject);
			if (!StringUtils.isEmpty(r)) {
				AndroidTUserModel atm = new Gson().fromJson(r,
						AndroidTUserModel.class);
				// A message (with no user) is a refusal, answered as null like a failure.
				rsUser = StringUtils.isEmpty(atm.getMsg()) ? atm.getResult().get(0) : null;
			} else {
				rsUser = null;
			}
		}

	}

	class QueryByIdThread implements Runnable {

		@Override
		public void run() {
			String r = null;
			// Userid "5" gives the payload "userid=5".
			String jsonData = "userid=" + userid;
			String nameSpace = "http://webservice.service.example";
			String methodName = "queryUserById";
			SoapObject soapObject = new SoapObject(nameSpace, methodName);
			soapObject.addProperty("jsonData", jsonData);
			r = WebservicesUtils
					.tWebservices(nameSpace, methodName, soapObject);
			if (!StringUtils.isEmpty(r)) {
				AndroidTUserModel atm = new Gson().fromJson(r,
						AndroidTUserModel.class);
				// A message (with no user) is a refusal, answered as null like a failure.
				rsUser = StringUtils.isEmpty(atm.getMsg()) ? atm.getResult().get(0) : null;
			} else {
				rsUser = null;
			}
		}

	}

	class EditThread implements Runnable {

		@Override
		public void run() {
			String r = null;
			// Same JSON serialization as registration. The edited user is sent whole, not just the
			// changed fields.
			String jsonData = new Gson().toJson(tUser);
			String nameSpace = "http://webservice.service.example";
			String methodName = "editUserInfo";
			SoapObject soapObject = new SoapObject(nameSpace, methodName);
			soapObject.addProperty("jsonData", jsonData);
			r = WebservicesUtils
					.tWebservices(nameSpace, methodName, soapObject);
			if (!StringUtils.isEmpty(r)) {
				AndroidTUserModel atm = new Gson().fromJson(r,
						AndroidTUserModel.class);
				// A message (with no user) is a refusal, answered as null like a failure.
				rsUser = StringUtils.isEmpty(atm.getMsg()) ? atm.getResult().get(0) : null;
			} else {
				rsUser = null;
			}
		}

	}

	class EditPwd implements Runnable {

		@Override
		public void run() {
			String r = null;
			// Account "a", old password "p" and new password "q" entered twice give
			// "userAcc=a,userPwd=p,newPwd=q,newPwds=q".
			String jsonData = "userAcc=" + useracc + "," + "userPwd=" + userpwd
					+ "," + "newPwd=" + newpwd + "," + "newPwds=" + newpwds;
			String nameSpace = "http://webservice.service.example";
			String methodName = "editPwd";
			SoapObject soapObject = new SoapObject(nameSpace, methodName);
			soapObject.addProperty("jsonData", jsonData);
			r = WebservicesUtils
					.tWebservices(nameSpace, methodName, soapObject);
			if (!StringUtils.isEmpty(r)) {
				AndroidTUserModel atm = new Gson().fromJson(r,
						AndroidTUserModel.class);
				// Only the message is taken from the reply, and any user result in it is dropped.
				// The message is returned as it arrives, even when it is empty.
				mMsg = atm.getMsg();
			} else {
				// A fixed fallback text is returned when no reply arrives, so the caller always
				// receives a message in that case.
				mMsg = "网络链接异常,请稍候再试";
			}
		}

	}
}
