/*
 * Carries one user's profile as String fields, filled by Gson from the service's JSON by field
 * name or set one by one through the setters. sex, zy and xl each have a matching _name field that
 * has only a getter, so setting a code never updates its name; the names change only when Gson
 * fills the object.
 */
package com.brisalia.model;

/**
 * 用户信息. Field names are the web service's JSON keys.
 */
public class TUser {
	private String userId;
	private String userAcc;
	/**
	 * Setter only: a password put in here cannot be read back from Java code, only by reflection
	 * or serialization such as Gson's.
	 */
	private String userPwd;
	private String userName;
	private String sex;
	private String sex_name;
	private String birthday;
	private String tel;
	private String zy;
	private String zy_name;
	private String dw;
	private String xl;
	private String xl_name;
	private String header;
	private String email;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserAcc() {
		return userAcc;
	}

	public void setUserAcc(String userAcc) {
		this.userAcc = userAcc;
	}

	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getSex_name() {
		return sex_name;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getZy() {
		return zy;
	}

	public void setZy(String zy) {
		this.zy = zy;
	}

	public String getZy_name() {
		return zy_name;
	}

	public String getDw() {
		return dw;
	}

	public void setDw(String dw) {
		this.dw = dw;
	}

	public String getXl() {
		return xl;
	}

	public void setXl(String xl) {
		this.xl = xl;
	}

	public String getXl_name() {
		return xl_name;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
