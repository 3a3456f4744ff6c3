package com.branoria.branoria.util;

/**
 * The fixed city buttons of SelectCityActivity.
 */
public class CityUtil {
	public static String[] cityNameArray = { "北京", "成都", "上海", "广州", "深圳", "杭州", "重庆", "武汉", "西安", "南京" };
}
