/*
 * Two parallel arrays: the cities at CITIES[i] belong to the province at PROVINCES[i], so both
 * arrays must keep the same length and order.
 */
package com.brisalia.view.wheelcity;

/**
 * Provinces and municipalities for the city wheels, with their cities (names without 市):
 * CITIES[i] holds the cities of PROVINCES[i]. Together they hold the cities of
 * Model.MODEL_CITY.
 */
public class AddressData {
	public static final String[] PROVINCES = { "北京", "广东", "上海", "浙江", "江苏", "湖北",
			"四川", "陕西", "天津", "重庆" };

	public static final String[][] CITIES = {
			{ "北京" },
			{ "广州", "深圳" },
			{ "上海" },
			{ "杭州" },
			{ "南京" },
			{ "武汉" },
			{ "成都" },
			{ "西安" },
			{ "天津" },
			{ "重庆" } };
}
