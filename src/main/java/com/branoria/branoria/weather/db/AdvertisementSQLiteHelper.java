/*
 * Stores advertisements in a local SQLite table and builds a display list from them. saveData
 * replaces the table's contents with a new list stamped with the current day. getData reads every
 * row back and then appends synthetic entries: four default images when the table is empty, an
 * angel entry when AngelBeanSQLiteHelper has data, and a weather entry built from the cached air
 * and weather. Each call opens its own helper and closes it before returning.
 */
package com.branoria.branoria.weather.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.branoria.branoria.R;
import com.branoria.branoria.angle.AngelBean;
import com.branoria.branoria.bean.Advertisement;
import com.branoria.branoria.db.AngelBeanSQLiteHelper;
import com.branoria.branoria.weather.WeatherRequestingServer;
import com.branoria.branoria.weather.bean.Air;
import com.branoria.branoria.weather.bean.Weather;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AdvertisementSQLiteHelper extends SQLiteOpenHelper {
	
	public static final String BD = "branoria_advertisement_db";
	private static final int VERSION = 1;
	//guanggao
	public static final String ABVERTISEMENT_ID = "advertisementId";
	public static final String TYPE = "type";
	public static final String NAME = "name";
	public static final String HIGH_AWARD_GOLD = "highAwardGold";
	public static final String LOWER_AWARD_GOLD = "lowerAwardGold";
	public static final String IMAGE_PATH = "imagePath";
	public static final String CONTENT = "content";
	public static final String RELASE_DATE = "relaseDate";
	public static final String CREATE_DATE = "createDate";
	public static final String DATE = "date";
	public static final String PATH = "path";
	public static final String TABLE = "advertisement";

	public AdvertisementSQLiteHelper(Context context, String name) {
		this(context, name, VERSION);
	}

	public AdvertisementSQLiteHelper(Context context, String name, int version) {
		this(context, name, null, version);
	}

	public AdvertisementSQLiteHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * Under SQLite's affinity rules, a declared type of TXT gives a column numeric rather than
	 * text affinity, so number-like strings may be stored as numbers; getString still returns them
	 * as text.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table advertisement(advertisementId TXT,type TXT,name TXT," +
				"highAwardGold INTEGER,lowerAwardGold INTEGER,imagePath TXT,content TXT," +
				"relaseDate TXT,createDate TXT,date TXT,path TXT)");
	}

	/**
	 * This method is empty, so raising VERSION would keep the existing table and its columns
	 * unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
	/**
	 * Builds the day stamp that saveData writes, from the device clock in the default time zone;
	 * for example, March 5 gives "data03.05". The stamp has no year, so the same day in different
	 * years gives the same stamp.
	 */
	public static String getDate(){
		SimpleDateFormat formatter = new SimpleDateFormat("MM.dd");
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间
		String dateStr = formatter.format(curDate);
		return "data" + dateStr;
	}
	
	public static void saveData(Context context,List<Advertisement> list){
		
		AdvertisementSQLiteHelper db = new AdvertisementSQLiteHelper(context, BD);
		
		SQLiteDatabase database = db.getWritableDatabase();
		
		//清除广告表数据
		Cursor cursor = database.query(TABLE, null, null, null, null, null, null, null);
		
		// The first pass deletes every row, because the where clause is null; later passes over
		// the already-read rows delete nothing. With an empty table the loop never runs, so the
		// inserts always start on an empty table.
		while(cursor.moveToNext()){
			database.delete(TABLE, null, null);
		}
		
		ContentValues values;
		// The stamp is computed once, so every row from one save carries the same day.
		String date = getDate();
		// An empty list leaves the table empty, which makes getData fall back to the default
		// images.
		for(Advertisement advertisement : list){
			values = new ContentValues();
			values.put(ABVERTISEMENT_ID, advertisement.getAdvertisementId());
			values.put(TYPE, advertisement.getType());
			values.put(NAME, advertisement.getName());
			values.put(HIGH_AWARD_GOLD, advertisement.getHighAwardGold());
			values.put(LOWER_AWARD_GOLD, advertisement.getLowerAwardGold());
			values.put(IMAGE_PATH, advertisement.getImagePath());
			values.put(CONTENT, advertisement.getContent());
			values.put(RELASE_DATE, advertisement.getRelaseDate());
			values.put(CREATE_DATE, advertisement.getCreateDate());
			values.put(DATE, date);
			values.put(PATH, advertisement.getPath());
			database.insert(TABLE, null, values);
		}
		cursor.close();
		db.close();
	}
	
	/**
	 * The result holds the stored rows (or the four defaults), then the angel entry, then the
	 * weather entry. For example, an empty table, no angel beans and a cached air reading give
	 * five entries: four of type "-1" and one of type "-2".
	 */
	public static List<Advertisement> getData(Context context){
		AdvertisementSQLiteHelper db = new AdvertisementSQLiteHelper(context, BD);
		// Opening the database creates the table through onCreate on first use, so a fresh install
		// reads an empty cursor instead of failing.
		SQLiteDatabase database = db.getWritableDatabase();
		Cursor cursor = database.query(TABLE, null, null, null, null, null, null, null);
		
		List<Advertisement> list = new ArrayList<Advertisement>();
		Advertisement advertisement;
		int i = 0;
		while(cursor.moveToNext()){
			advertisement = new Advertisement();
			advertisement.setAdvertisementId(cursor.getString(cursor.getColumnIndex(ABVERTISEMENT_ID)));
			advertisement.setType(cursor.getString(cursor.getColumnIndex(TYPE)));
			advertisement.setName(cursor.getString(cursor.getColumnIndex(NAME)));
			advertisement.setHighAwardGold(cursor.getInt(cursor.getColumnIndex(HIGH_AWARD_GOLD)));
			advertisement.setLowerAwardGold(cursor.getInt(cursor.getColumnIndex(LOWER_AWARD_GOLD)));
			advertisement.setImagePath(cursor.getString(cursor.getColumnIndex(IMAGE_PATH)));
			advertisement.setContent(cursor.getString(cursor.getColumnIndex(CONTENT)));
			advertisement.setRelaseDate(cursor.getString(cursor.getColumnIndex(RELASE_DATE)));
			advertisement.setCreateDate(cursor.getString(cursor.getColumnIndex(CREATE_DATE)));
			advertisement.setDate(cursor.getString(cursor.getColumnIndex(DATE)));
			advertisement.setPath(cursor.getString(cursor.getColumnIndex(PATH)));
			

			list.add(advertisement);
			
			System.out.println("======" + i);
			i++ ;
		}
		cursor.close();
		db.close();
		
		// The default entries carry only a type and a drawable resource; their other fields stay
		// unset.
		if(list.isEmpty()){
			Advertisement adv1 = new Advertisement();
			adv1.setType("-1");
			adv1.setRes(R.drawable.default_5);
			list.add(adv1);
			
			Advertisement adv2 = new Advertisement();
			adv2.setType("-1");
			adv2.setRes(R.drawable.default_2);
			list.add(adv2);
			
			Advertisement adv3 = new Advertisement();
			adv3.setType("-1");
			adv3.setRes(R.drawable.default_3);
			list.add(adv3);
			
			Advertisement adv4 = new Advertisement();
			adv4.setType("-1");
			adv4.setRes(R.drawable.default_4);
			list.add(adv4);
		}
		List<AngelBean> angelBeanList = AngelBeanSQLiteHelper.getData(context);
		
		if(!angelBeanList.isEmpty()){
			Advertisement angelAdvertisement = new Advertisement();
			angelAdvertisement.setType("30");
			angelAdvertisement.setAngelBeanList(angelBeanList);
			list.add(angelAdvertisement);
		}
		
		Air air = WeatherRequestingServer.getAirData(context);
		Weather weather = WeatherRequestingServer.getWeatherData(context);
		// getWeatherData always returns a new Weather, so in practice the cached air reading alone
		// decides whether this entry is added.
		if(air != null && weather != null){
			Advertisement weatherAdvertisement = new Advertisement();
			weatherAdvertisement.setType("-2");
			weatherAdvertisement.setAir(air);
			weatherAdvertisement.setWeather(weather);
			list.add(weatherAdvertisement);
		}
		
		
		return list;
	}
}
