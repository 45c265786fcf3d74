/*
 * Carries one lecture as plain String fields, times and counts included, so nothing here parses or
 * checks a value and any conversion is left to the code that reads it. Gson fills it from the
 * service's JSON by field name. Because it is Serializable and every field is a String, the whole
 * object can go into an intent.
 */
package com.brisalia.model;

import java.io.Serializable;

/**
 * 讲座信息. Field names are the web service's JSON keys; it travels as an intent extra.
 */
public class TJzxx implements Serializable {
	/**
	 * Set explicitly, so the serialized form keeps one version number when members are added or
	 * removed; a field whose type changes still fails to read back.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Has a getter but no setter, so it gets a value only when Gson or deserialization fills the
	 * object; jzlx_name works the same way.
	 */
	private String jzid;
	private String jzTitle;
	private String imgPath;
	private String address;
	private String city;
	private String starttime;
	private String endtime;
	private String lecture;
	private String jzlx;
	private String jzlx_name;
	private String jzjs;
	private String sfje;
	private String xzrs;
	/**
	 * A String like the other counts here, so comparing it with xzrs needs a numeric conversion
	 * first.
	 */
	private String signCount;
	private String zbf;
	private String zbftel;
	/**
	 * Setter but no getter: this field and fbrid, czr, czrxm, czsj and czlx can be written from
	 * Java, but can be read back only by reflection or serialization.
	 */
	private String shzt;
	private String fbrid;
	private String createdate;
	private String czr;
	private String czrxm;
	private String czsj;
	private String czlx;

	public String getJzid() {
		return jzid;
	}

	public String getJzTitle() {
		return jzTitle;
	}

	public void setJzTitle(String jzTitle) {
		this.jzTitle = jzTitle;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getLecture() {
		return lecture;
	}

	public void setLecture(String lecture) {
		this.lecture = lecture;
	}

	public String getJzlx() {
		return jzlx;
	}

	public void setJzlx(String jzlx) {
		this.jzlx = jzlx;
	}

	public String getJzlx_name() {
		return jzlx_name;
	}

	public String getJzjs() {
		return jzjs;
	}

	public void setJzjs(String jzjs) {
		this.jzjs = jzjs;
	}

	public String getSfje() {
		return sfje;
	}

	public void setSfje(String sfje) {
		this.sfje = sfje;
	}

	public String getXzrs() {
		return xzrs;
	}

	public void setXzrs(String xzrs) {
		this.xzrs = xzrs;
	}

	public String getSignCount() {
		return signCount;
	}

	public void setSignCount(String signCount) {
		this.signCount = signCount;
	}

	public String getZbf() {
		return zbf;
	}

	public void setZbf(String zbf) {
		this.zbf = zbf;
	}

	public String getZbftel() {
		return zbftel;
	}

	public void setZbftel(String zbftel) {
		this.zbftel = zbftel;
	}

	public void setShzt(String shzt) {
		this.shzt = shzt;
	}

	public void setFbrid(String fbrid) {
		this.fbrid = fbrid;
	}

	public String getCreatedate() {
		return createdate;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	public void setCzr(String czr) {
		this.czr = czr;
	}

	public void setCzrxm(String czrxm) {
		this.czrxm = czrxm;
	}

	public void setCzsj(String czsj) {
		this.czsj = czsj;
	}

	public void setCzlx(String czlx) {
		this.czlx = czlx;
	}
}
