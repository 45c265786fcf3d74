/*
 * Queries, saves and deletes sign records for a user id and jzid through three SOAP operations.
 * Each public method stores both ids in shared fields, starts a fresh runnable on a new thread,
 * and joins it before reading the output field. The query returns a page model through model,
 * while save and delete both report through mMsg.
 */
package com.brisalia.service;

import com.google.gson.Gson;
import com.brisalia.model.AndroidServiceModel;
import com.brisalia.model.AndroidTSignModel;
import com.brisalia.model.PaginationTSignModel;
import com.brisalia.utils.StringUtils;
import com.brisalia.utils.WebservicesUtils;

import org.ksoap2.serialization.SoapObject;

public class SignService {
	private Thread t;
	private QueryThread qt;
	private SaveThread st;
	private DelThread dt;
	private String userid;
	private String jzid;
	/**
	 * Written only on a successful query. A refused or failed query returns the model from an
	 * earlier call, or null if there was none.
	 */
	private PaginationTSignModel model;
	/**
	 * Shared by save and delete. Every run of either worker overwrites it, so no earlier message
	 * carries over.
	 */
	private String mMsg;

	public PaginationTSignModel signQuery(String userid, String jzid) {
		this.userid = userid;
		this.jzid = jzid;
		qt = new QueryThread();
		t = new Thread(qt);
		t.start();
		try {
			t.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return model;
	}

	public String signSave(String userid, String jzid) {
		this.userid = userid;
		this.jzid = jzid;
		st = new SaveThread();
		t = new Thread(st);
		t.start();
		try {
			t.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return mMsg;
	}

	public String signDel(String userid, String jzid) {
		this.userid = userid;
		this.jzid = jzid;
		dt = new DelThread();
		t = new Thread(dt);
		t.start();
		try {
			t.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return mMsg;
	}

	class QueryThread implements Runnable {

		@Override
		public void run() {
			String r = null;
			// Userid "5" and jzid "9" give "userid=5,jzid=9".
			String jsonData = "userid=" + userid + "," + "jzid=" + jzid;
			String nameSpace = "http://webservice.service.example";
			String methodName = "querySign";
			SoapObject soapObject = new SoapObject(nameSpace, methodName);
			soapObject.addProperty("jsonData", jsonData);
			r = WebservicesUtils
					.tWebservices(nameSpace, methodName, soapObject);
			if (!StringUtils.isEmpty(r)) {
				AndroidTSignModel atm = new Gson().fromJson(r,
						AndroidTSignModel.class);
				if (atm.getMsg().equals("")) {
					// An empty message marks success, and only the first entry in the result list
					// is kept.
					model = atm.getResult().get(0);
				}
			}
		}

	}

	class SaveThread implements Runnable {

		@Override
		public void run() {
			String r = null;
			String jsonData = "userid=" + userid + "," + "jzid=" + jzid;
			String nameSpace = "http://webservice.service.example";
			String methodName = "saveSign";
			SoapObject soapObject = new SoapObject(nameSpace, methodName);
			soapObject.addProperty("jsonData", jsonData);
			r = WebservicesUtils
					.tWebservices(nameSpace, methodName, soapObject);
			if (!StringUtils.isEmpty(r)) {
				AndroidServiceModel asm = new Gson().fromJson(r,
						AndroidServiceModel.class);
				// The service's message is passed through unchanged, even when it is empty or
				// null.
				mMsg = asm.getMsg();
			} else {
				// A fixed fallback text is returned when no reply arrives, so a network failure
				// still yields a message.
				mMsg = "网络链接异常,请稍后在试";
			}
		}

	}

	class DelThread implements Runnable {

		@Override
		public void run() {
			String r = null;
			String jsonData = "userid=" + userid + "," + "jzid=" + jzid;
			String nameSpace = "http://webservice.service.example";
			String methodName = "delSign";
			SoapObject soapObject = new SoapObject(nameSpace, methodName);
			soapObject.addProperty("jsonData", jsonData);
			r = WebservicesUtils
					.tWebservices(nameSpace, methodName, soapObject);
			if (!StringUtils.isEmpty(r)) {
				AndroidServiceModel asm = new Gson().fromJson(r,
						AndroidServiceModel.class);
				// The message is passed through unchanged, the same as saveSign.
				mMsg = asm.getMsg();
			} else {
				mMsg = "网络链接异常,请稍后在试";
			}
		}

	}

}
