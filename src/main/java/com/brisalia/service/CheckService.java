/*
 * Runs the registerCheck web service call on a new thread and blocks the caller in join until it
 * ends, so registerCheck returns only once the answer or the failure is known. The worker writes
 * mMsg, and join makes that write visible to the caller. A missing answer becomes the
 * network-error text, so a failure is reported as a non-empty message.
 */
package com.brisalia.service;

import com.google.gson.Gson;
import com.brisalia.model.AndroidServiceModel;
import com.brisalia.utils.StringUtils;
import com.brisalia.utils.WebservicesUtils;

import org.ksoap2.serialization.SoapObject;

/**
 * 注册校验: asks whether an account name is still free.
 */
public class CheckService {
	private Thread t;
	private CurrentThread ct = new CurrentThread();
	private String userAcc;
	private String mMsg;

	/**
	 * Empty when the name is free, else the reason to show.
	 */
	public String registerCheck(String userAcc) {
		this.userAcc = userAcc;
		t = new Thread(ct);
		t.start();
		try {
			t.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return mMsg;
	}

	class CurrentThread implements Runnable {

		@Override
		public void run() {
			String r = null;
			String jsonData = "userAcc=" + userAcc;
			String nameSpace = "http://webservice.service.example";
			String methodName = "registerCheck";
			SoapObject soapObject = new SoapObject(nameSpace, methodName);
			soapObject.addProperty("jsonData", jsonData);
			r = WebservicesUtils.tWebservices(nameSpace, methodName, soapObject);
			if (!StringUtils.isEmpty(r)) {
				mMsg = new Gson().fromJson(r, AndroidServiceModel.class).getMsg();
			} else {
				mMsg = "网络链接异常";
			}
		}
	}
}
