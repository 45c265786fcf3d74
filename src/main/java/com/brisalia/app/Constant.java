package com.brisalia.app;

/**
 * URL_Avatar ends with a slash, so relative upload paths append directly.
 */
public class Constant {
	/** 站点头像 */
	public static final String URL_Avatar = "http://203.0.113.10:8080/cloud_web/upload/";
	
	/** 用户协议 */
	public static final String URL_Agreement = "http://203.0.113.10:8080/cloud_web/page/agreement.html";
}
