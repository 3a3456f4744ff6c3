package com.branoria.branoria.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.branoria.branoria.bean.City;

import java.util.List;

/**
 * Keeps the chosen city in the private "city" preferences file.
 */
public class CityShare {
	private static final String CITY = "city";
	private static final String CITY_ID = "cityId";
	private static final String NAME = "name";
	private static final String PINYIN = "pinyin";
	private static final String HOT = "hot";

	/** A null city leaves the stored one as it is. */
	public static void saveCity(Context context, City city) {
		if (city != null) {
			SharedPreferences.Editor edit = context.getSharedPreferences(CITY, Context.MODE_PRIVATE).edit();
			edit.putInt(CITY_ID, city.getCityId());
			edit.putString(NAME, city.getName());
			edit.putString(PINYIN, city.getPinyin());
			edit.putString(HOT, city.getHot());
			edit.commit();
		}
	}

	/** Null while no city is stored. */
	public static City getCity(Context context) {
		SharedPreferences sp = context.getSharedPreferences(CITY, Context.MODE_PRIVATE);
		if (!sp.contains(CITY_ID)) {
			return null;
		}
		City city = new City();
		city.setCityId(sp.getInt(CITY_ID, 0));
		city.setName(sp.getString(NAME, ""));
		city.setPinyin(sp.getString(PINYIN, ""));
		city.setHot(sp.getString(HOT, ""));
		return city;
	}

	/**
	 * The city of the list that the located name (e.g. "成都市") names, with or without the
	 * trailing "市"; null for a null name or no match.
	 */
	public static City currentCity(String locatedName, List<City> cities) {
		if (locatedName == null || cities == null) {
			return null;
		}
		String located = trimCity(locatedName);
		for (City city : cities) {
			if (city.getName() != null && located.equals(trimCity(city.getName()))) {
				return city;
			}
		}
		return null;
	}

	private static String trimCity(String name) {
		name = name.trim();
		return name.endsWith("市") ? name.substring(0, name.length() - 1) : name;
	}
}
