/*
 * Keeps the forecast days in a local SQLite table. saveData replaces the stored rows with a new
 * list. getData reads every row back into FutureWeather objects, fills each one's day time from
 * its date string through Utils.getDayTime, and orders the list with DateComparator.
 * WeatherRequestingServer uses getData to fill a Weather's forecast list.
 */
package com.branoria.branoria.weather.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.branoria.branoria.util.DateComparator;
import com.branoria.branoria.util.Utils;
import com.branoria.branoria.weather.bean.FutureWeather;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WeatherSQLiteHelper extends SQLiteOpenHelper {
	
	public static final String BD = "branoria_future_weather_db";
	private static final int VERSION = 1;
	public static final String TEMPERATURE = "temperature";
	public static final String WEATHER = "weather";
	public static final String WIND = "wind";
	public static final String WEEK = "week";
	public static final String FA = "fa";
	public static final String FB = "fb";
	/**
	 * The constant is named DATA but maps to the "date" column, and saveData's deletes use it as
	 * their key.
	 */
	public static final String DATA = "date";
	
	public static final String TABLE = "future_weather";

	public WeatherSQLiteHelper(Context context, String name) {
		this(context, name, VERSION);
	}

	public WeatherSQLiteHelper(Context context, String name, int version) {
		this(context, name, null, version);
	}

	public WeatherSQLiteHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every column is declared TXT, so the same numeric-affinity rule as the advertisement
		// table applies here.
		db.execSQL("create table future_weather(temperature TXT,weather TXT,wind TXT,week TXT,fa TXT,fb TXT,date TXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
	
	
	/**
	 * Pass the full forecast, because every row stored before is removed. An empty list leaves the
	 * table empty, and getData then returns an empty list.
	 */
	public static void saveData(Context context,List<FutureWeather> futureWeatherList){
		
		WeatherSQLiteHelper db = new WeatherSQLiteHelper(context, BD);
		
		SQLiteDatabase database = db.getWritableDatabase();
		
		//清除天气表数据
		Cursor couser = database.query(TABLE, null, null, null, null, null, null, null);
		
		// Rows are deleted by their stored date. All rows sharing a date go on the first match,
		// and later rows with that date delete nothing. After that, each list entry is inserted in
		// list order.
		while(couser.moveToNext()){
			database.delete(TABLE, DATA + "=?", new String[]{couser.getString(couser.getColumnIndex(DATA))});
		}
		
		ContentValues values;
		for(FutureWeather futureWeather : futureWeatherList){
			values = new ContentValues();
			values.put(TEMPERATURE, futureWeather.getTemperature());
			values.put(WEATHER, futureWeather.getWeather());
			values.put(WIND, futureWeather.getWind());
			values.put(WEEK, futureWeather.getWeek());
			values.put(DATA, futureWeather.getDate());
			values.put(FA, futureWeather.getFa());
			values.put(FB, futureWeather.getFb());
			database.insert(TABLE, null, values);
		}
		couser.close();
		db.close();
	}
	
	/**
	 * getWritableDatabase is used even for reading, and it also creates the table on first use, so
	 * a fresh install yields an empty list. Sorting runs on the in-memory list after the cursor
	 * and the database are closed.
	 */
	public static List<FutureWeather> getData(Context context){
		
		WeatherSQLiteHelper db = new WeatherSQLiteHelper(context, BD);
		
		SQLiteDatabase database = db.getWritableDatabase();
		
		Cursor couser = database.query(TABLE, null, null, null, null, null, null, null);
		FutureWeather futureWeather;
		List<FutureWeather> list = new ArrayList<FutureWeather>();
		while(couser.moveToNext()){
			futureWeather = new FutureWeather();
			futureWeather.setTemperature(couser.getString(couser.getColumnIndex(TEMPERATURE)));
			futureWeather.setWeather(couser.getString(couser.getColumnIndex(WEATHER)));
			futureWeather.setWind(couser.getString(couser.getColumnIndex(WIND)));
			futureWeather.setWeek(couser.getString(couser.getColumnIndex(WEEK)));
			String data2 = couser.getString(couser.getColumnIndex(DATA));
			futureWeather.setDate(data2);
			futureWeather.setDayTime(Utils.getDayTime(data2));
			System.out.println("天气id1=" + couser.getString(couser.getColumnIndex(FA)));
			System.out.println("天气id2=" + couser.getString(couser.getColumnIndex(FB)));
			futureWeather.setFa(couser.getString(couser.getColumnIndex(FA)));
			futureWeather.setFb(couser.getString(couser.getColumnIndex(FB)));
			list.add(futureWeather);
		}
		couser.close();
		db.close();
		
		Collections.sort(list,new DateComparator());
		
		return list;
	}
}
