/*
 * Robolectric tests of the interest list in MyLikeActivity and the city picker in CityActivity,
 * each against the fresh server the @Before method starts. Interests are toggled, saved through
 * the header button, and read back as icons on reopening. The picker is checked for its
 * initial-letter headings, its hot-city buttons, the choice it saves and broadcasts, and the way a
 * later goods request filters by that city. The last test feeds CityActivity its own city list to
 * check sorting and the nine-button limit.
 */
package com.branoria.branoria;

import static com.branoria.branoria.GoodsTest.open;
import static com.branoria.branoria.Harness.app;
import static com.branoria.branoria.Harness.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.branoria.branoria.bean.City;
import com.branoria.branoria.bean.Goods;
import com.branoria.branoria.http.RequestingServer;
import com.branoria.branoria.util.CityShare;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Ad interests and choosing the city. */
@RunWith(RobolectricTestRunner.class)
public class LikeCityTest {

	@Before
	public void startServer() {
		// A new server for each test restores its seed data, so interests saved in one test do not
		// reach the next.
		Harness.server();
	}

	private static ListAdapter loaded(ListView list, int count) {
		// The wait needs both the expected row count and a visible list before rows are read.
		Harness.idleUntil(() -> list.getAdapter().getCount() == count && list.getVisibility() == View.VISIBLE, 10000);
		return list.getAdapter();
	}

	private static String text(ListAdapter a, ListView list, int position, int id) {
		// A null convertView makes the adapter inflate a new row, so the text comes from the
		// adapter's data, not from a reused view.
		return ((TextView) a.getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void interestsSavedAndReadBackOnReopening() {
		Harness.login("13900000012");
		MyLikeActivity like = open(MyLikeActivity.class, new Intent(app(), MyLikeActivity.class));
		ListView list = like.findViewById(R.id.listView);
		ListAdapter rows = loaded(list, 6);
		// Rows 0 and 2 are the ones later expected to show as selected.
		rows.getView(0, null, list).performClick();
		rows.getView(2, null, list).performClick();
		like.findViewById(R.id.headr_right_btn).performClick();
		Harness.idleUntil(like::isFinishing, 10000);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

		MyLikeActivity again = open(MyLikeActivity.class, new Intent(app(), MyLikeActivity.class));
		ListView list2 = again.findViewById(R.id.listView);
		ListAdapter marked = loaded(list2, 6);
		// Icons update after the list fills, so row 0 is polled before all six are checked.
		Harness.idleUntil(() -> icon(marked, list2, 0) == R.drawable.selected_like, 10000);
		for (int i = 0; i < 6; i++) {
			assertEquals(i == 0 || i == 2 ? R.drawable.selected_like : R.drawable.not_selected_like, icon(marked, list2, i));
		}
	}

	private static int icon(ListAdapter a, ListView list, int position) {
		ImageView iv = a.getView(position, null, list).findViewById(R.id.iv);
		return shadowOf(iv.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void pickAHotCitySavesAndBroadcastsItAndTheFeedAsksForIt() {
		CityActivity c = open(CityActivity.class, new Intent(app(), CityActivity.class));
		ListView list = c.findViewById(R.id.listView);
		ListAdapter rows = loaded(list, 11); // the header and 10 cities, A–Z
		Harness.idleUntil(() -> "成都市".equals(GoodsTest.text(c, R.id.name_tv)), 10000); // located
		// Row 1 is the first city under B, so it shows its heading; row 3 hides its heading
		// because it shares a letter with the row above.
		assertEquals("B", text(rows, list, 1, R.id.initials_tv));
		assertEquals("北京市", text(rows, list, 1, R.id.name_tv));
		assertEquals(View.GONE, rows.getView(3, null, list).findViewById(R.id.initials_tv).getVisibility()); // 重庆 after 成都

		TextView beijing = c.findViewById(R.id.btn_popular_cities_1);
		assertEquals("北京市", beijing.getText().toString());
		// In the seeded list, hot-city button 6 has no city and stays INVISIBLE.
		assertEquals(View.INVISIBLE, c.findViewById(R.id.btn_popular_cities_6).getVisibility());
		beijing.performClick();
		assertTrue(c.isFinishing());
		assertEquals("city", shadowOf(c.getApplication()).getBroadcastIntents().get(0).getAction());
		// 北京市 is stored with city id 2.
		assertEquals(2, CityShare.getCity(app()).getCityId());

		@SuppressWarnings("unchecked")
		List<Goods> feed = (List<Goods>) call(l -> RequestingServer.getGoodsList(app(),
				"http://203.0.113.10:8080/ysp/api/mall/allGoods", 0, 10, l));
		// With city 2 stored, the goods request returns only that city's 3 goods.
		assertEquals(3, feed.size());
		for (Goods g : feed) {
			assertEquals(2, g.cityId);
		}
	}

	private static City city(int id, String name, String pinyin) {
		City city = new City();
		city.setCityId(id);
		city.setName(name);
		city.setPinyin(pinyin);
		// Every built city is hot, so each competes for a hot-city button.
		city.setHot("true");
		return city;
	}

	@Test
	public void emptyPinyinSortsApartAndHotCitiesBeyondNineStayOff() {
		CityActivity c = open(CityActivity.class, new Intent(app(), CityActivity.class));
		ListView list = c.findViewById(R.id.listView);
		loaded(list, 11);
		List<City> cities = new ArrayList<City>();
		// With empty pinyin this city sorts under "#" at row 1, ahead of every letter.
		cities.add(city(99, "无拼音", ""));
		for (int i = 0; i < 10; i++) {
			// Adds 城Z..城Q with pinyin z..q in reverse order; sorted A–Z, 城Q follows the # entry.
			cities.add(city(i + 1, "城" + (char) ('Z' - i), String.valueOf((char) ('z' - i))));
		}
		c.onSuccess(cities); // as the server's list would come
		ListAdapter rows = list.getAdapter();
		assertEquals("#", text(rows, list, 1, R.id.initials_tv));
		assertEquals("城Q", text(rows, list, 2, R.id.name_tv));
		// In sorted order the buttons get 无拼音, then 城Q through 城X, so 城X is ninth, and 城Y and 城Z,
		// beyond nine, get no button.
		assertEquals("城X", ((TextView) c.findViewById(R.id.btn_popular_cities_9)).getText().toString());
	}
}
