package com.branoria.branoria.util;

import com.branoria.branoria.weather.bean.FutureWeather;

import java.util.Comparator;

/**
 * Orders forecast days by getDayTime ascending, so the earliest day comes first.
 */
public class DateComparator implements Comparator<FutureWeather> {
	@Override
	public int compare(FutureWeather f1, FutureWeather f2) {
		long time1 = f1.getDayTime();
		long time2 = f2.getDayTime();
		return time1 < time2 ? -1 : time1 > time2 ? 1 : 0;
	}
}
