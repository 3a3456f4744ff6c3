/*
 * Robolectric tests of the goods lists inside HomeActivity's ViewPager and of ListViewAdapter's
 * row binding. The first test stores 成都市 as the city and reads every row's Goods back through the
 * detail intent a tap starts. It then switches to 北京市 through CityActivity and checks that both
 * tabs hold that city's goods once each. Finally it switches back and pages to the end, checking
 * that no goods id repeats. The second test calls the adapter directly to check that a recycled
 * row shows the distance again.
 */
package com.branoria.branoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.branoria.branoria.adapter.ListViewAdapter;
import com.branoria.branoria.bean.City;
import com.branoria.branoria.bean.Goods;
import com.branoria.branoria.util.CityShare;
import com.branoria.branoria.view.AutoListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

	/** The goods behind each row of the list, as a tap on the row hands them to the detail screen. */
	private static List<Goods> rows(HomeActivity a, ListView list) {
		// The adapter's first and last positions are the header and the footer, so only 1..count-2
		// are goods; a count of 12 gives the 10 goods the first page asserts.
		List<Goods> goods = new ArrayList<Goods>();
		for (int i = 1; i <= list.getAdapter().getCount() - 2; i++) {
			// Each tap starts GoodDetailActivity; getNextStartedActivity consumes that intent, so
			// each pass reads only the intent its own tap started.
			list.performItemClick(null, i, 0);
			Intent detail = shadowOf(a).getNextStartedActivity();
			assertEquals(GoodDetailActivity.class.getName(), detail.getComponent().getClassName());
			goods.add((Goods) detail.getSerializableExtra("goods"));
		}
		return goods;
	}

	/** After a frame (layout, scroll callbacks), whether the footer shows the given state. */
	private static boolean footer(ListView list, int id) {
		// Layout and the scroll callbacks that change the footer run during this idle; reading
		// visibility without it could see the earlier state.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		return list.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void feedShowsTheChosenCitysGoodsLoadsMoreWithoutRepeatsAndFollowsACityChange() {
		Harness.server();
		Context app = RuntimeEnvironment.getApplication();
		City chengdu = new City();
		chengdu.setCityId(1);
		chengdu.setName("成都市");
		CityShare.saveCity(app, chengdu);
		Harness.login("13900000011");
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		final HomeActivity a = home.get();
		// Child 0 of the pager is the list that later pages through 推荐, and child 1 is the all
		// tab.
		final AutoListView list = (AutoListView) ((ViewPager) a.findViewById(R.id.viewpager)).getChildAt(0);

		// The "more" footer shows once the first page has loaded.
		Harness.idleUntil(() -> footer(list, R.id.more), 10000);
		List<Goods> first = rows(a, list);
		assertEquals(10, first.size());
		// getChildAt counts only visible children, so adapter position 1, the first goods row, is
		// shifted by the first visible position.
		View row = list.getChildAt(1 - list.getFirstVisiblePosition());
		assertEquals(first.get(0).name, ((TextView) row.findViewById(R.id.title)).getText().toString());
		// For a shop "A" at 20 益币, the subtitle reads "A|20益币/人".
		assertEquals(first.get(0).shopName + "|" + first.get(0).priceOfGold + "益币/人",
				((TextView) row.findViewById(R.id.sub_title)).getText().toString());
		row.findViewById(R.id.map_iv).performClick(); // the green Map shows this row's place
		Intent map = shadowOf(a).getNextStartedActivity();
		assertEquals(first.get(0).latitude, map.getDoubleExtra("latitude", 0), 1e-9);
		assertEquals(first.get(0).longitude, map.getDoubleExtra("longitude", 0), 1e-9);

		home.pause(); // city label → CityActivity → 北京市 → back while 推荐 shows "more": each tab holds 北京市's 3 goods once
		a.findViewById(R.id.city_tv).performClick();
		// The hot-city button is filled from a reply, hence the wait on its text before the tap.
		TextView beijingButton = Robolectric.buildActivity(CityActivity.class, shadowOf(a).getNextStartedActivity()).setup().get()
				.findViewById(R.id.btn_popular_cities_1);
		Harness.idleUntil(() -> "北京市".equals(beijingButton.getText().toString()), 10000);
		beijingButton.performClick();
		shadowOf(Looper.getMainLooper()).idle(); // the "city" broadcast arrives
		// Resuming after the broadcast lets the page reload for the new city.
		home.resume();
		AutoListView allTab = (AutoListView) ((ViewPager) a.findViewById(R.id.viewpager)).getChildAt(1);
		for (AutoListView tab : Arrays.asList(list, allTab)) {
			// A count of 5 is the header, 3 goods and the footer, and loadFull means no page is
			// left; after the first tab, tapping all_rl brings the second tab forward for the next
			// pass.
			Harness.idleUntil(() -> footer(tab, R.id.loadFull) && tab.getAdapter().getCount() == 5, 10000);
			Set<Integer> beijing = new HashSet<Integer>();
			for (Goods g : rows(a, tab)) {
				assertEquals("北京市", g.cityName);
				// Set.add returns false for an id already seen, so any repeated goods fails here.
				assertTrue(beijing.add(g.goodsId));
			}
			a.findViewById(R.id.all_rl).performClick();
		}
		a.findViewById(R.id.tuijian_rl).performClick(); // back to 成都市: 推荐 pages through its goods
		home.pause();
		a.findViewById(R.id.city_tv).performClick();
		TextView chengduButton = Robolectric.buildActivity(CityActivity.class, shadowOf(a).getNextStartedActivity()).setup().get()
				.findViewById(R.id.btn_popular_cities_2);
		Harness.idleUntil(() -> "成都市".equals(chengduButton.getText().toString()), 10000);
		chengduButton.performClick();
		shadowOf(Looper.getMainLooper()).idle(); // the "city" broadcast arrives
		home.resume();
		Harness.idleUntil(() -> footer(list, R.id.more), 10000);
		first = rows(a, list);

		// getCount includes the header and the footer, so count-2 is the last goods row; selecting
		// it scrolls the footer into view, which asks for the next page.
		list.setSelection(list.getCount() - 2); // the last row: the footer comes into view
		// 22 is the header, 20 goods and the footer once the second page is in.
		Harness.idleUntil(() -> footer(list, R.id.more) && list.getAdapter().getCount() == 22, 10000);
		list.setSelection(list.getCount() - 2); // the last row: the footer comes into view
		Harness.idleUntil(() -> footer(list, R.id.loadFull), 10000);
		List<Goods> all = rows(a, list);
		// The first page must come back unchanged at the head of the full list, so paging appends
		// rather than replacing or reordering.
		assertEquals(first, all.subList(0, 10));
		Set<Integer> ids = new HashSet<Integer>();
		for (Goods g : all) {
			assertEquals("成都市", g.cityName);
			assertTrue(ids.add(g.goodsId));
		}
		// 28 distinct ids means the full 成都市 list has 28 goods with no repeats.
		assertEquals(28, ids.size());

		assertEquals("成都市", ((TextView) a.findViewById(R.id.city_tv)).getText().toString());
		// The user icon opens MyActivity, which shows the stored user's name.
		a.findViewById(R.id.user_iv).performClick();
		Intent me = shadowOf(a).getNextStartedActivity();
		MyActivity my = Robolectric.buildActivity(MyActivity.class, me).setup().get();
		assertEquals("小明", ((TextView) my.findViewById(R.id.name_tv)).getText().toString());
	}

	@Test
	public void aRecycledRowShowsTheDistanceAgainAfterAFarOne() {
		Goods far = new Goods(), near = new Goods();
		// 12000 is far enough that the row hides both the distance and the map icon; 3 shows
		// "3km".
		far.distance = 12000;
		near.distance = 3;
		ListViewAdapter adapter = new ListViewAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(far, near));
		View row = adapter.getView(0, null, null);
		assertEquals(View.GONE, row.findViewById(R.id.sub_distance).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.map_iv).getVisibility());
		// The row bound for the far item is passed back as convertView, so getView must set the
		// views visible again rather than keep GONE.
		adapter.getView(1, row, null);
		assertEquals("3km", ((TextView) row.findViewById(R.id.sub_distance)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.sub_distance).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.map_iv).getVisibility());
	}
}
