/*
 * Fetches one dictionary through the queryDic web service on a worker thread while the caller
 * waits in join, then returns the list the worker stored. The answer is parsed as a JSON object,
 * and result becomes DicModel entries only when msg is empty.
 */
package com.brisalia.service;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.brisalia.model.DicModel;
import com.brisalia.utils.StringUtils;
import com.brisalia.utils.WebservicesUtils;

import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * 字典查询: the entries of one dictionary, such as d_jzlx (lecture types).
 */
public class DicService {
	private Thread t;
	private CurrentThread ct = new CurrentThread();
	private String dicName;
	private String parent;
	private List<DicModel> dicList;

	/**
	 * The entries in the service's order, or null when the call fails.
	 */
	public List<DicModel> getDicData(String dicName, String parent) {
		this.dicName = dicName;
		this.parent = parent;
		t = new Thread(ct);
		t.start();
		try {
			t.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return dicList;
	}

	class CurrentThread implements Runnable {

		@Override
		public void run() {
			String r = null;
			// Sent as comma-separated key=value text; a null parent is written as the word null by
			// string concatenation, as in dicName=d_jzlx,parent=null.
			String jsonData = "dicName=" + dicName + "," + "parent=" + parent;
			String nameSpace = "http://webservice.service.example";
			String methodName = "queryDic";
			SoapObject soapObject = new SoapObject(nameSpace, methodName);
			soapObject.addProperty("jsonData", jsonData);
			r = WebservicesUtils.tWebservices(nameSpace, methodName, soapObject);
			// Reset before parsing, so a failed call does not return the previous call's list.
			dicList = null;
			if (!StringUtils.isEmpty(r)) {
				JsonObject jo = JsonParser.parseString(r).getAsJsonObject();
				if (StringUtils.isEmpty(jo.get("msg").getAsString())) {
					dicList = new Gson().fromJson(jo.get("result"),
							new TypeToken<List<DicModel>>() {
							}.getType());
				}
			}
		}
	}
}
