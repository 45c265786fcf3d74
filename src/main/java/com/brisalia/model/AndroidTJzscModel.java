/*
 * Gson fills both fields by JSON key; result is a list of pages, each a PaginationTJzscModel.
 */
package com.brisalia.model;

import java.util.List;

/**
 * A web service answer: an empty msg means success, and result holds the data.
 */
public class AndroidTJzscModel {
	private String msg;
	private List<PaginationTJzscModel> result;

	public String getMsg() {
		return msg;
	}

	public List<PaginationTJzscModel> getResult() {
		return result;
	}
}
