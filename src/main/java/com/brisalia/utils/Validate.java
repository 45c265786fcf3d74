/*
 * Static checks; isNull trims before counting, and matchPhone needs the whole text to match, so a
 * leading space or a +86 prefix fails.
 */
package com.brisalia.utils;

import android.widget.EditText;

/**
 * 表单校验
 */
public class Validate {

	/**
	 * True when the field holds nothing but whitespace.
	 */
	public static boolean isNull(EditText editText) {
		return editText.getText().toString().trim().length() == 0;
	}

	/**
	 * A mainland mobile number: 11 digits starting with 1.
	 */
	public static boolean matchPhone(String text) {
		return text != null && text.matches("1\\d{10}");
	}
}
