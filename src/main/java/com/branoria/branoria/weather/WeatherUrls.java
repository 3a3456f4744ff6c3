/*
 * Groups string constants for the weather and air-quality request endpoints, their separate app
 * keys, and the city the weather request names.
 */
package com.branoria.branoria.weather;

public class WeatherUrls {
	
	public static final String WERTHER_URL = "http://v.juhe.cn/weather/index";
	public static final String WRATHER_APPKEY = "YOUR_WEATHER_APPKEY";
	/**
	 *  城市名称拼音，如：beijing
	 */
	public static final String CITY = "chengdu";
	public static final String CITY_NAME = "2037";
	
	public static final String AIR_URL = "http://web.juhe.cn:8080/environment/air/cityair";
	public static final String AIR_APPKEY = "YOUR_AIR_APPKEY";
	
}
