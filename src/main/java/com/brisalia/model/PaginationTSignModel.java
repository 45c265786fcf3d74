/*
 * Gson fills total and list by JSON key; total exceeds the size of list whenever more pages
 * remain.
 */
package com.brisalia.model;

import java.util.List;

/**
 * One page of a paged answer: total counts every match, list holds this page.
 */
public class PaginationTSignModel {
	private int total;
	private List<TSign> list;

	public int getTotal() {
		return total;
	}

	public List<TSign> getList() {
		return list;
	}
}
