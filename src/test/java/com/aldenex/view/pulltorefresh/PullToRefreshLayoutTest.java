/*
 * Runs the pull layouts on a Robolectric activity using synthetic drags. show wraps a 40-row
 * MyListView in the layout, drag sends a down, ten moves and an up, and idle advances the main
 * looper's clock so that springs and delays finish. The tests check that a pull past the engine's
 * distance fires exactly one callback, that the list's top offset shows how far the layout is held
 * open, and that each finish call ends only its own side.
 */
package com.aldenex.view.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.branoria.branoria.R;
import com.branoria.branoria.view.MulticolumPullToRefreshView;
import com.branoria.branoria.view.MyListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshLayoutTest {
	private Activity activity;
	private ListView list;
	/**
	 * Counted by the listeners. JUnit creates a new test instance for each test, so every test
	 * starts from 0.
	 */
	private int refreshes, loads;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Puts the layout on screen around a 40-row list, as a layout file would. */
	private <T extends PullToRefreshLayout> T show(T layout) {
		list = new MyListView(activity, null);
		String[] rows = new String[40];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = "row " + i;
		}
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
		layout.addView(list);
		// Called by hand because the layout is built in code rather than inflated, so the platform
		// never calls it here.
		layout.onFinishInflate();
		activity.setContentView(layout);
		// Runs the pending layout passes so the list has measured rows before the first drag.
		idle(0);
		return layout;
	}

	/** Drags a finger by dy px in ten moves and lifts it. */
	static void drag(View v, float dy) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 200, 0));
		for (int i = 1; i <= 10; i++) {
			// Each move adds dy/10 to the start at 200; with dy 240 the finger moves through 224,
			// 248 and so on up to 440.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, 200 + dy * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 50, 200 + dy, 0));
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private PullToRefreshLayout plain() {
		PullToRefreshLayout layout = show(new PullToRefreshLayout(activity, null));
		layout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout l) {
				refreshes++;
			}

			@Override
			public void onLoadMore(PullToRefreshLayout l) {
				loads++;
			}
		});
		return layout;
	}

	@Test
	public void pullPastThresholdRefreshesOnceAndFinishSpringsBack() {
		PullToRefreshLayout layout = plain();
		int dist = layout.engine().distance();
		// Every drag below is a multiple of this distance, so a different distance makes this
		// assertion fail first.
		assertEquals(60, dist);

		// A drag of exactly the distance stays below the trigger, so the layout only springs back.
		drag(layout, dist);
		idle(300);
		assertEquals("a short pull only springs back", 0, refreshes);
		assertEquals(0, list.getTop());

		drag(layout, 4 * dist);
		idle(300);
		assertEquals(1, refreshes);
		// The list's top equals the pull offset: dist while held for a refresh, -dist while held
		// for a load, and 0 when closed.
		assertEquals("held open while refreshing", dist, list.getTop());
		assertEquals("正在刷新…", text(R.id.state_tv));

		drag(layout, 4 * dist);
		// Finishing the load side while only a refresh runs must leave the refresh open.
		layout.loadmoreFinish(0);
		idle(300);
		assertEquals("no second refresh while one runs", 1, refreshes);
		assertEquals("finishing the other side changes nothing", dist, list.getTop());

		layout.refreshFinish(0);
		assertEquals("刷新成功", text(R.id.state_tv));
		// The result text keeps the layout open for about a second: at 500 ms the list is still
		// held, and by 1300 ms it has sprung back.
		idle(500);
		assertEquals("the result shows for a second", dist, list.getTop());
		idle(800);
		assertEquals(0, list.getTop());
		assertFalse(PullToRefreshLayout.isMoving());
		assertEquals("下拉刷新", text(R.id.state_tv));
	}

	@Test
	public void pullUpLoadsOnlyAtTheEndOfTheContent() {
		PullToRefreshLayout layout = plain();
		int dist = layout.engine().distance();

		drag(layout, -4 * dist);
		idle(300);
		assertEquals("mid-list the content scrolls instead", 0, loads);

		// Selecting the last row brings the end of the list into view, so the list cannot scroll
		// further and a pull up can begin.
		list.setSelection(39);
		idle(0);
		drag(layout, -4 * dist);
		idle(300);
		assertEquals(1, loads);
		assertEquals(0, refreshes);
		assertEquals(-dist, list.getTop());

		// Passing 1 shows the failure text, and the footer then springs back within 1300 ms.
		layout.loadmoreFinish(1);
		assertEquals("加载失败", text(R.id.loadstate_tv));
		idle(1300);
		assertEquals(0, list.getTop());
	}

	@Test
	public void multicolumnFooterFollowsItsSwitchAndEachCompleteEndsOnlyItsSide() {
		MulticolumPullToRefreshView view = show(new MulticolumPullToRefreshView(activity, null));
		view.setOnFooterRefreshListener(new MulticolumPullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(MulticolumPullToRefreshView v) {
				loads++;
			}
		});
		int dist = view.engine().distance();
		list.setSelection(39);
		idle(0);

		// With pull-up disabled, the same drag from the end of the list loads nothing.
		view.disableScroolUp();
		drag(view, -4 * dist);
		idle(300);
		assertEquals(0, loads);

		view.enableScroolUp();
		drag(view, -4 * dist);
		idle(300);
		assertEquals(1, loads);

		// Completing the header side while a load runs leaves the list at -dist; only
		// onFooterRefreshComplete springs it back to 0.
		view.onHeaderRefreshComplete();
		idle(300);
		assertEquals(-dist, list.getTop());
		view.onFooterRefreshComplete();
		idle(300);
		assertEquals(0, list.getTop());
	}
}
