/*
 * Gson fills every field by JSON key and, with no setters, nothing changes them afterwards; all
 * values, times included, stay as text.
 */
package com.brisalia.model;

/**
 * 报名/签到信息: one sign-up of a user for a lecture; qdsj is set once signed in.
 */
public class TSign {
	private String userid;
	private String useracc;
	private String header;
	private String createdate;
	private String qdsj;

	public String getUserid() {
		return userid;
	}

	public String getUseracc() {
		return useracc;
	}

	public String getHeader() {
		return header;
	}

	public String getCreatedate() {
		return createdate;
	}

	public String getQdsj() {
		return qdsj;
	}
}
