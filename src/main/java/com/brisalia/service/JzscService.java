/*
 * Queries, adds and deletes jzsc records for a user id and jzid pair through three SOAP
 * operations. Each public method stores both ids in shared fields, creates a fresh runnable and
 * thread, and joins it, so the caller sees the calls run one at a time. Only the query passes a
 * result back, through the model field.
 */
package com.brisalia.service;

import com.google.gson.Gson;
import com.brisalia.model.AndroidTJzscModel;
import com.brisalia.model.PaginationTJzscModel;
import com.brisalia.utils.StringUtils;
import com.brisalia.utils.WebservicesUtils;

import org.ksoap2.serialization.SoapObject;

public class JzscService {
	private Thread t;
	private JzscThread jt;
	private AddJzscThread ajt;
	private DelJzscThread djt;
	private String userid;
	private String jzid;
	/**
	 * Written only by JzscThread. A failed or refused query leaves the value from an earlier call
	 * in place, which is null before the first success.
	 */
	private PaginationTJzscModel model;

	public PaginationTJzscModel jzscQuery(String userid, String jzid) {
		this.userid = userid;
		this.jzid = jzid;
		jt = new JzscThread();
		t = new Thread(jt);
		t.start();
		try {
			t.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// Read after join, so it holds what the worker wrote. If the wait is interrupted, the
		// field's value at that moment is returned.
		return model;
	}

	public void delJzsc(String userid, String jzid) {
		this.userid = userid;
		this.jzid = jzid;
		djt = new DelJzscThread();
		t = new Thread(djt);
		t.start();
		try {
			t.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public void addJzsc(String userid, String jzid) {
		this.userid = userid;
		this.jzid = jzid;
		ajt = new AddJzscThread();
		t = new Thread(ajt);
		t.start();
		try {
			t.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	class JzscThread implements Runnable {

		@Override
		public void run() {
			String r = null;
			String jsonData = "userid=" + userid + "," + "jzid=" + jzid;
			String nameSpace = "http://webservice.service.example";
			String methodName = "queryJzsc";
			SoapObject soapObject = new SoapObject(nameSpace, methodName);
			soapObject.addProperty("jsonData", jsonData);
			r = WebservicesUtils.tWebservices(nameSpace, methodName, soapObject);
			if (!StringUtils.isEmpty(r)) {
				AndroidTJzscModel atm = new Gson().fromJson(r, AndroidTJzscModel.class);
				// An empty message counts as success, and only the first page model in the result
				// list is kept.
				if (atm.getMsg().equals("")) {
					model = atm.getResult().get(0);
				}
			}
		}

	}

	class DelJzscThread implements Runnable {

		@Override
		public void run() {

			String jsonData = "userid=" + userid + "," + "jzid=" + jzid;
			String nameSpace = "http://webservice.service.example";
			String methodName = "delJzsc";
			SoapObject soapObject = new SoapObject(nameSpace, methodName);
			soapObject.addProperty("jsonData", jsonData);
			// The reply is discarded, so delJzsc gives the caller no sign of success or failure.
			WebservicesUtils.tWebservices(nameSpace, methodName, soapObject);
		}

	}

	class AddJzscThread implements Runnable {

		@Override
		public void run() {
			String jsonData = "userid=" + userid + "," + "jzid=" + jzid;
			String nameSpace = "http://webservice.service.example";
			String methodName = "addJzsc";
			SoapObject soapObject = new SoapObject(nameSpace, methodName);
			soapObject.addProperty("jsonData", jsonData);
			// The reply is discarded here as well, so addJzsc reports nothing back.
			WebservicesUtils.tWebservices(nameSpace, methodName, soapObject);
		}

	}

}
