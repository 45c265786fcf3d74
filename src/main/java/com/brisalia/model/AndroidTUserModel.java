/*
 * Gson fills both fields by JSON key; result holds TUser records directly, not pages.
 */
package com.brisalia.model;

import java.util.List;

/**
 * A web service answer: an empty msg means success, and result holds the data.
 */
public class AndroidTUserModel {
	private String msg;
	private List<TUser> result;

	public String getMsg() {
		return msg;
	}

	public List<TUser> getResult() {
		return result;
	}
}
