/*
 * Gson fills total and list by JSON key; PaginationTJzscModel inherits both fields unchanged.
 */
package com.brisalia.model;

import java.util.List;

/**
 * One page of a paged answer: total counts every match, list holds this page.
 */
public class PaginationTJzxxModel {
	private int total;
	private List<TJzxx> list;

	public int getTotal() {
		return total;
	}

	public List<TJzxx> getList() {
		return list;
	}
}
