/*
 * Static text helpers whose only shared state is the compiled e-mail pattern.
 */
package com.brisalia.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 字符串工具: emptiness and e-mail checks, and the relative times the sign lists show.
 */
public class StringUtils {
	/**
	 * Word characters with optional parts joined by -, + or ., then @, then a domain with at least
	 * one dot; matches() needs the whole string, so a trailing space fails.
	 */
	private final static Pattern emailer = Pattern
			.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");

	/**
	 * Null, "" and text made only of whitespace count as empty.
	 */
	public static boolean isEmpty(String input) {
		if (input == null) {
			return true;
		}
		return input.trim().length() == 0;
	}

	public static boolean isEmail(String email) {
		// Checked first, because matcher throws on null.
		if (isEmpty(email)) {
			return false;
		}
		return emailer.matcher(email).matches();
	}

	/**
	 * Turns a yyyy-MM-dd HH:mm:ss time into 刚刚, N分钟前, N小时前 or N天前; from ten days on, and
	 * for text of another shape, the date itself.
	 */
	public static String friendly_time(String sdate) {
		Date time;
		try {
			time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(sdate);
		} catch (ParseException e) {
			return sdate;
		}
		// Whole minutes, rounded down: 119 minutes give 1小时前, and a time in the future gives a
		// negative count and so 刚刚.
		long minutes = (System.currentTimeMillis() - time.getTime()) / 60000;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 24 * 60) {
			return (minutes / 60) + "小时前";
		} else if (minutes < 10 * 24 * 60) {
			// Days are rounded down, so the most this shows is 9天前 before the plain date takes
			// over.
			return (minutes / (24 * 60)) + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(time);
	}
}
