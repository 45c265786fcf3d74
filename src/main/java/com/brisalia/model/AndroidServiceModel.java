/*
 * Gson fills msg from the answer JSON; CheckService reads it.
 */
package com.brisalia.model;

/**
 * A web service answer without data: an empty msg means success.
 */
public class AndroidServiceModel {
	private String msg;

	public String getMsg() {
		return msg;
	}
}
