/*
 * Caches the latest real-time weather, today's weather and air-quality reading as strings in one
 * private SharedPreferences file, and rebuilds the beans from it. saveData writes only the groups
 * that are non-null, so a partial save keeps the older values of the other groups. The readers
 * differ on missing data. getRealTimeWeather and getToDayWeather always return an object, with
 * empty strings for absent keys, while getAir returns null.
 */
package com.branoria.branoria.weather;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.branoria.branoria.weather.bean.Air;
import com.branoria.branoria.weather.bean.RealTimeWeather;
import com.branoria.branoria.weather.bean.ToDayWeather;

public class WeatherShare {
	private static final String WEATHER_FILE = "weather";
	
	/**
	 * Keys for today's weather. TEMPERATURE ("temperature") is a separate key from the real-time
	 * TEMP ("temp") below, so the two values never overwrite each other.
	 */
	private static final String CITY = "city";
	private static final String DATE_Y = "date_y";
	private static final String WEEK = "week";
	private static final String TEMPERATURE = "temperature";
	private static final String WEATHER = "weather";
	private static final String FA = "fa";
	private static final String FB = "fb";

	private static final String TEMP = "temp";
	private static final String WIND_DIRECTION = "wind_direction";
	private static final String WIND_STRENGTH = "wind_strength";
	private static final String HUMIDITY = "humidity";
	private static final String TIME = "time";

	/**
	 * Keys for the air reading; getAir needs all three to be present and non-empty.
	 */
	private static final String AQI = "AQI";
	private static final String QUALITY = "quality";
	private static final String DATE = "date";
	
	
	/**
	 * All groups go through one editor, so they are written together by the single commit. A null
	 * argument leaves that group's stored keys untouched: saveData(ctx, rt, null, null) refreshes
	 * only the five real-time keys.
	 */
	public static void saveData(Context context,RealTimeWeather realTimeWeather,ToDayWeather toDayWeather,Air air){
		SharedPreferences sp = context.getSharedPreferences(WEATHER_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		
		if(realTimeWeather != null){
			edit.putString(TEMP, realTimeWeather.getTemp());
			edit.putString(WIND_DIRECTION, realTimeWeather.getWind_direction());
			edit.putString(WIND_STRENGTH, realTimeWeather.getWind_strength());
			edit.putString(HUMIDITY, realTimeWeather.getHumidity());
			edit.putString(TIME, realTimeWeather.getTime());
		}
		
		if(toDayWeather != null){
			edit.putString(CITY, toDayWeather.getCity());
			edit.putString(DATE_Y, toDayWeather.getDate_y());
			edit.putString(WEEK, toDayWeather.getWeek());
			edit.putString(TEMPERATURE, toDayWeather.getTemperature());
			edit.putString(WEATHER, toDayWeather.getWeather());
			edit.putString(FA, toDayWeather.getFa());
			edit.putString(FB, toDayWeather.getFb());
		}
		
		if(air != null){
			edit.putString(AQI, air.getAQI());
			edit.putString(QUALITY, air.getQuality());
			edit.putString(DATE, air.getDate());
		}
		
		// commit() writes synchronously before returning, so a read right after it sees the new
		// values; its boolean result is not checked.
		edit.commit();
	}
	
	
	/**
	 * Missing keys read as empty strings, so on a fresh install this still returns a non-null
	 * object with every field empty.
	 */
	public static RealTimeWeather getRealTimeWeather(Context context){
		SharedPreferences sp = context.getSharedPreferences(WEATHER_FILE, Context.MODE_PRIVATE);
		RealTimeWeather realTimeWeather = new RealTimeWeather();
		
		realTimeWeather.setTemp(sp.getString(TEMP, ""));
		realTimeWeather.setWind_direction(sp.getString(WIND_DIRECTION, ""));
		realTimeWeather.setWind_strength(sp.getString(WIND_STRENGTH, ""));
		realTimeWeather.setHumidity(sp.getString(HUMIDITY, ""));
		realTimeWeather.setTime(sp.getString(TIME, ""));
		
		return realTimeWeather;
	}
	
	public static ToDayWeather getToDayWeather(Context context){
		SharedPreferences sp = context.getSharedPreferences(WEATHER_FILE, Context.MODE_PRIVATE);
		ToDayWeather toDayWeather = new ToDayWeather();
		
		toDayWeather.setCity(sp.getString(CITY, ""));
		toDayWeather.setDate_y(sp.getString(DATE_Y, ""));
		toDayWeather.setWeek(sp.getString(WEEK, ""));
		toDayWeather.setTemperature(sp.getString(TEMPERATURE, ""));
		toDayWeather.setWeather(sp.getString(WEATHER, ""));
		toDayWeather.setFa(sp.getString(FA, ""));
		toDayWeather.setFb(sp.getString(FB, ""));
		
		return toDayWeather;
	}
	
	public static Air getAir(Context context){
		SharedPreferences sp = context.getSharedPreferences(WEATHER_FILE, Context.MODE_PRIVATE);
		
		// Null defaults, unlike the empty-string defaults in the other readers, make a missing key
		// and an empty value both fail the isEmpty test below.
		String AQI2 = sp.getString(AQI, null);
		String QUALITY2 = sp.getString(QUALITY, null);
		String DATE2 = sp.getString(DATE, null);
		Air air = null;
				
		// All three values must be non-empty. For example, with AQI and quality saved but the date
		// empty, the method returns null, and AdvertisementSQLiteHelper.getData then adds no
		// weather entry.
		if(!TextUtils.isEmpty(AQI2) && !TextUtils.isEmpty(QUALITY2) &&
				!TextUtils.isEmpty(DATE2)){
			
			air = new Air();
			air.setAQI(AQI2);
			air.setQuality(QUALITY2);
			air.setDate(DATE2);
		}
		
		
		return air;
	}
}
