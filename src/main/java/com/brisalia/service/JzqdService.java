/*
 * Sends one "jzqd" SOAP request for a user id and jzid pair and returns the reply's message. Jzqd
 * stores both ids in fields, runs the shared CurrentThread on a new thread, and joins it, so the
 * caller blocks while the network call runs on the worker.
 */
package com.brisalia.service;

import com.google.gson.Gson;
import com.brisalia.model.AndroidServiceModel;
import com.brisalia.utils.StringUtils;
import com.brisalia.utils.WebservicesUtils;

import org.ksoap2.serialization.SoapObject;

public class JzqdService {

	private Thread t;
	private CurrentThread ct = new CurrentThread();
	private String userid;
	private String jzid;
	private String mMsg;

	public String Jzqd(String userid, String jzid) {
		this.userid = userid;
		this.jzid = jzid;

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
			// With userid "5" and jzid "9" the payload is "userid=5,jzid=9": comma-separated
			// pairs, not JSON, despite the property name.
			String jsonData = "userid=" + userid + "," + "jzid=" + jzid;
			String nameSpace = "http://webservice.service.example";
			String methodName = "jzqd";
			SoapObject soapObject = new SoapObject(nameSpace, methodName);
			soapObject.addProperty("jsonData", jsonData);
			r = WebservicesUtils.tWebservices(nameSpace, methodName, soapObject);
			if (!StringUtils.isEmpty(r)) {
				AndroidServiceModel asm = new Gson()
						.fromJson(r, AndroidServiceModel.class);
				// mMsg changes only on a non-empty message, so a reply without one returns the
				// previous value, or null on the first call.
				if (!StringUtils.isEmpty(asm.getMsg())) {
					mMsg = asm.getMsg();
				}
			} else {
				mMsg = "网络链接异常";
			}
		}

	}

}
