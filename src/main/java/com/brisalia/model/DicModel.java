/*
 * Gson fills dm and mc; DicService returns these in a list.
 */
package com.brisalia.model;

/**
 * 字典项: a dictionary entry, dm its code and mc its name.
 */
public class DicModel {
	private String dm;
	private String mc;

	public String getDm() {
		return dm;
	}

	public String getMc() {
		return mc;
	}
}
