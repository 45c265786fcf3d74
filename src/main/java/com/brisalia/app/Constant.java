package com.brisalia.app;

/**
 * 服务器地址: every URL the app builds comes from URL_Base, the JVM system property
 * lecture.server (the cloud_web web app's base URL, ending with a slash). It is read once, when
 * this class is first used. URL_Avatar ends with a slash, so relative upload paths append directly.
 */
public class Constant {
	/** 服务器根地址 */
	public static final String URL_Base = System.getProperty("lecture.server",
			"http://203.0.113.10:8080/cloud_web/");

	/** 站点头像 */
	public static final String URL_Avatar = URL_Base + "upload/";
	
	/** 用户协议 */
	public static final String URL_Agreement = URL_Base + "page/agreement.html";

	/** WebService 地址 */
	public static final String URL_WebService = URL_Base + "services/LectureService";

	/** 版本更新信息: JSON with versionCode, versionName and downloadUrl */
	public static final String URL_Update = URL_Base + "update/version.json";
}
