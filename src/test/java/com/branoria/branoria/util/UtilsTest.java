package com.branoria.branoria.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.branoria.branoria.R;
import com.branoria.branoria.bean.City;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/** The wallet's groups: this month, another month of this year, an older month. */
	@Test
	public void transactionsGroupByMonth() {
		Calendar now = Calendar.getInstance();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long thisMonth = Utils.dateTurnMs(format.format(now.getTime()));
		assertEquals(now.getTimeInMillis() / 1000, thisMonth / 1000);
		assertTrue(Utils.getCurrentMonth(context, thisMonth));

		Calendar other = (Calendar) now.clone();
		other.set(Calendar.DAY_OF_MONTH, 1);
		other.set(Calendar.MONTH, now.get(Calendar.MONTH) == 0 ? 1 : 0);
		long otherMonth = Utils.dateTurnMs(format.format(other.getTime()));
		assertFalse(Utils.getCurrentMonth(context, otherMonth));
		assertTrue(Utils.getCurrentYear(context, otherMonth));
		assertEquals((other.get(Calendar.MONTH) + 1) + "月", Utils.getMonthName(otherMonth));

		long older = Utils.dateTurnMs("2014-03-05 10:00:00");
		assertFalse(Utils.getCurrentMonth(context, older));
		assertFalse(Utils.getCurrentYear(context, older));
		assertEquals("2014年3月", Utils.getYearMonthName(older));
	}

	/** Profile codes show as the arrays' labels, weather codes as their images. */
	@Test
	public void codesShowTheirLabelsAndImages() {
		assertEquals("男", Utils.getSexText(context, "10"));
		assertEquals("女", Utils.getSexText(context, "20"));
		assertEquals("已婚", Utils.getWhether(context, "true", false));
		assertEquals("没有", Utils.getWhether(context, "false", true));
		assertEquals("", Utils.getWhether(context, "", true));
		assertEquals(context.getResources().getStringArray(R.array.annual_income)[2], Utils.getAnnualIncome(context, "2"));
		assertEquals("", Utils.getChildrenAges(context, "9"));
		assertEquals(R.drawable.w_07, Utils.getWeatherImage(context, "07"));
		assertEquals(R.drawable.w_53, Utils.getWeatherImage(context, "53"));
		assertEquals(0, Utils.getWeatherImage(context, ""));
		assertEquals("12.50", Utils.accurate("12.5"));
		assertEquals("0.00", Utils.accurate(""));
	}

	/** The located city ("成都市") is found in the server's list by its name. */
	@Test
	public void locatedCityMatchesTheServersCity() {
		City beijing = city(1, "北京");
		City chengdu = city(2, "成都");
		assertSame(chengdu, CityShare.currentCity("成都市", Arrays.asList(beijing, chengdu)));
		assertSame(beijing, CityShare.currentCity("北京", Arrays.asList(beijing, chengdu)));
		assertNull(CityShare.currentCity("上海市", Arrays.asList(beijing, chengdu)));
		assertNull(CityShare.currentCity(null, Arrays.asList(beijing, chengdu)));

		assertNull(CityShare.getCity(context));
		CityShare.saveCity(context, chengdu);
		CityShare.saveCity(context, null);
		assertEquals(2, CityShare.getCity(context).getCityId());
	}

	private static City city(int id, String name) {
		City city = new City();
		city.setCityId(id);
		city.setName(name);
		return city;
	}
}
