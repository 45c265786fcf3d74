/*
 * Sends an account and password to the "loginUser" SOAP operation and returns the parsed user
 * reply. loginUser copies the credentials into fields, runs the shared CurrentThread on a new
 * thread, and joins it before reading atm.
 */
package com.brisalia.service;

import com.google.gson.Gson;
import com.brisalia.model.AndroidTUserModel;
import com.brisalia.utils.StringUtils;
import com.brisalia.utils.WebservicesUtils;

import org.ksoap2.serialization.SoapObject;

public class LoginService {
	private Thread t;
	private CurrentThread ct = new CurrentThread();
	private String mUserName;
	private String mPwd;
	private AndroidTUserModel atm;

	public AndroidTUserModel loginUser(String userName, String pwd) {
		mUserName = userName;
		mPwd = pwd;
		t = new Thread(ct);
		t.start();
		try {
			t.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return atm;
	}

	class CurrentThread implements Runnable {

		@Override
		public void run() {
			String r = null;
			// Account "a" and password "p" become "userAcc=a,userPwd=p".
			String jsonData = "userAcc=" + mUserName + "," + "userPwd=" + mPwd;
			String nameSpace = "http://webservice.service.example";
			String methodName = "loginUser";
			SoapObject soapObject = new SoapObject(nameSpace, methodName);
			soapObject.addProperty("jsonData", jsonData);
			r = WebservicesUtils
					.tWebservices(nameSpace, methodName, soapObject);
			if (!StringUtils.isEmpty(r)) {
				// The whole reply model is returned, message included, so the caller decides
				// between success and refusal. A null return means no reply was received.
				atm = new Gson().fromJson(r, AndroidTUserModel.class);
			} else {
				atm = null;
			}
		}

	}
}
