/*
 * Gson fills both fields by JSON key; each element of result is a page of TSign entries.
 */
package com.brisalia.model;

import java.util.List;

/**
 * A web service answer: an empty msg means success, and result holds the data.
 */
public class AndroidTSignModel {
	private String msg;
	private List<PaginationTSignModel> result;

	public String getMsg() {
		return msg;
	}

	public List<PaginationTSignModel> getResult() {
		return result;
	}
}
