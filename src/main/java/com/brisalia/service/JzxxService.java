/*
 * Reads, saves and deletes jzxx records through SOAP operations and returns paged models or a
 * reply message. getJzdatas calls the service directly on the caller's thread. queryJzxxById,
 * saveJzxx and delJzxx each start one of three long-lived runnables on a new thread and join it.
 * Inputs and outputs pass through instance fields, so each method writes its input field before
 * starting the thread and reads its output only after join returns.
 */
package com.brisalia.service;

import android.content.Context;

import com.google.gson.Gson;
import com.brisalia.model.AndroidJzxxModel;
import com.brisalia.model.AndroidServiceModel;
import com.brisalia.model.PaginationTJzxxModel;
import com.brisalia.model.TJzxx;
import com.brisalia.utils.SpUtil;
import com.brisalia.utils.StringUtils;
import com.brisalia.utils.WebservicesUtils;

import org.ksoap2.serialization.SoapObject;

public class JzxxService {
	private Thread t;
	private CurrentThread ct = new CurrentThread();
	private SaveThread st = new SaveThread();
	private DelThread dt = new DelThread();
	private TJzxx tJzxx;
	private String jzid;
	private Context mContext;
	/**
	 * Static, so all instances share it, and every getJzdatas call overwrites it.
	 */
	private static String city;
	private String mMsg;

	/**
	 * Shared by getJzdatas and queryJzxxById. A refused result from one leaves the field
	 * unchanged, so a model from the other method's earlier call can come back.
	 */
	private PaginationTJzxxModel model;

	public PaginationTJzxxModel getJzdatas(Context context) {
		// Falls back to an empty string when no city is stored, which turns the filter into a bare
		// "city=".
		city = SpUtil.getSharePerference(context).getString("city", "");
		mContext = context;
		// Always requests the first page of ten items. A stored city "X" gives
		// "pageIndex=1,pageNum=10,city=X".
		String jsonData = "pageIndex=1,pageNum=10,city=" + city;
		String nameSpace = "http://webservice.service.example";
		String methodName = "queryJzxx";
		SoapObject soapObject = new SoapObject(nameSpace, methodName);
		soapObject.addProperty("jsonData", jsonData);
		String r = null;
		r = WebservicesUtils
				.tWebservices(nameSpace, methodName, soapObject);
		if (!StringUtils.isEmpty(r)) {
			AndroidJzxxModel asm = new Gson().fromJson(r,
					AndroidJzxxModel.class);
			if (asm.getMsg().equals("")) {
				model = asm.getResult().get(0);
			}
		}
		return model;
	}

	public PaginationTJzxxModel queryJzxxById(String jzid) {
		this.jzid = jzid;
		t = new Thread(ct);
		t.start();
		try {
			t.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return model;
	}

	public String saveJzxx(TJzxx tJzxx) {
		this.tJzxx = tJzxx;
		t = new Thread(st);
		t.start();
		try {
			t.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return mMsg;
	}

	public void delJzxx(String jzid) {
		this.jzid = jzid;
		t = new Thread(dt);
		t.start();
		try {
			t.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	class CurrentThread implements Runnable {

		@Override
		public void run() {
			String r = null;
			String jsonData = "jzid=" + jzid;
			String nameSpace = "http://webservice.service.example";
			String methodName = "queryJzxxById";
			SoapObject soapObject = new SoapObject(nameSpace, methodName);
			soapObject.addProperty("jsonData", jsonData);
			r = WebservicesUtils.tWebservices(nameSpace, methodName,
					soapObject);
			if (!StringUtils.isEmpty(r)) {
				AndroidJzxxModel asm = new Gson().fromJson(r,
						AndroidJzxxModel.class);
				if (asm.getMsg().equals("")) {
					model = asm.getResult().get(0);
				}
			} else {
				// Clearing the model on an empty reply makes a null return the sign that no reply
				// came. A reply that carries a message leaves the earlier model untouched.
				model = null;
			}
		}
	}

	class SaveThread implements Runnable {

		@Override
		public void run() {
			String r = null;
			// The whole TJzxx is serialized with Gson, so this payload is real JSON, unlike the
			// key=value strings the other calls send.
			String jsonData = new Gson().toJson(tJzxx);
			String nameSpace = "http://webservice.service.example";
			String methodName = "saveJzxx";
			SoapObject soapObject = new SoapObject(nameSpace, methodName);
			soapObject.addProperty("jsonData", jsonData);
			r = WebservicesUtils.tWebservices(nameSpace, methodName,
					soapObject);
			if (!StringUtils.isEmpty(r)) {
				AndroidServiceModel asm = new Gson().fromJson(r,
						AndroidServiceModel.class);
				// mMsg changes only on a non-empty message. An empty reply or empty message
				// returns the previous value, or null if none was ever set.
				if (!StringUtils.isEmpty(asm.getMsg())) {
					mMsg = asm.getMsg();
				}
			}
		}

	}

	class DelThread implements Runnable {

		@Override
		public void run() {
			String jsonData = "jzid=" + jzid;
			String nameSpace = "http://webservice.service.example";
			String methodName = "delJzxx";
			SoapObject soapObject = new SoapObject(nameSpace, methodName);
			soapObject.addProperty("jsonData", jsonData);
			WebservicesUtils
					.tWebservices(nameSpace, methodName, soapObject);
		}
	}
}
