/*
 * Constant label arrays read by position; with 1-based codes, education code 3 maps to
 * MODEL_XL[2], which is 本科, and sex code 2 maps to MODEL_XB[1], which is 女.
 */
package com.brisalia.model;

/**
 * Fixed choice lists. MODEL_CITY[0] and MODEL_FY[0] are the "all" entries; the codes of sex, job
 * and education are 1-based positions in MODEL_XB, MODEL_ZY and MODEL_XL.
 */
public class Model {
	public static final String[] MODEL_CITY = { "全部", "北京", "上海", "广州", "深圳", "杭州",
			"南京", "武汉", "成都", "西安", "天津", "重庆" };

	public static final String[] MODEL_FY = { "全部", "免费", "收费" };

	public static final String[] MODEL_XB = { "男", "女" };

	public static final String[] MODEL_ZY = { "学生", "教师", "工程师", "医生", "公务员", "自由职业",
			"其他" };

	public static final String[] MODEL_XL = { "高中及以下", "大专", "本科", "硕士", "博士" };
}
