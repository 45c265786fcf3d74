/*
 * Gson fills both fields from the answer JSON by key; there are no setters, so callers can only
 * read them.
 */
package com.brisalia.model;

import java.util.List;

/**
 * A web service answer: an empty msg means success, and result holds the data.
 */
public class AndroidJzxxModel {
	private String msg;
	private List<PaginationTJzxxModel> result;

	public String getMsg() {
		return msg;
	}

	public List<PaginationTJzxxModel> getResult() {
		return result;
	}
}
