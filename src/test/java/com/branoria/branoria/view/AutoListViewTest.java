/*
 * Exercises AutoListView's footer states, load-more and pull-to-refresh inside a plain activity,
 * counting listener calls in refreshes and loads. hold grows the adapter, reports the size through
 * setResultSize and scrolls to the end, which is what triggers a load. The test tells the list
 * onLoadComplete or onRefreshComplete before the next hold, and the load count does not rise while
 * a load is still in progress.
 */
package com.branoria.branoria.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import com.branoria.branoria.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AutoListViewTest {
	private AutoListView list;
	private ArrayAdapter<String> adapter;
	/**
	 * Listener call counts, read by the assertions.
	 */
	private int refreshes, loads;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		list = new AutoListView(activity);
		adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>());
		list.setAdapter(adapter);
		list.setOnRefreshListener(new AutoListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshes++;
			}
		});
		list.setOnLoadListener(new AutoListView.OnLoadListener() {
			@Override
			public void onLoad() {
				loads++;
			}
		});
		activity.setContentView(list);
		// Lets the first layout run so the header and footer exist before a test uses them.
		idle();
	}

	private static void idle() {
		// Advances the main looper by 300 ms so posted scroll and layout work runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	/** Adds rows up to total, tells the list, and scrolls to its end. */
	private void hold(int total) {
		while (adapter.getCount() < total) {
			adapter.add("row " + adapter.getCount());
		}
		// setResultSize reports how many rows the list holds; selecting the position past the last
		// row scrolls to the end.
		list.setResultSize(total);
		list.setSelection(total);
		idle();
	}

	private String footer() {
		// Names the first of these footer states that is visible, or returns null when none is.
		for (int id : new int[] { R.id.more, R.id.loading, R.id.loadFull, R.id.noData }) {
			if (list.findViewById(id).getVisibility() == View.VISIBLE) {
				return list.getResources().getResourceEntryName(id);
			}
		}
		return null;
	}

	@Test
	public void footerFollowsTheRowsHeldAndLoadsOncePerPage() {
		// An empty list shows noData.
		hold(0);
		assertEquals("noData", footer());

		hold(10);
		assertEquals("reaching a full page's end loads the next", 1, loads);
		assertEquals("loading", footer());
		// Another idle at the end while still loading must not start a second load.
		idle();
		assertEquals(1, loads);

		list.onLoadComplete();
		hold(20);
		assertEquals(2, loads);

		list.onLoadComplete();
		// Holding 20 again adds no rows, so the list treats this as the end.
		hold(20);
		assertEquals("a load that brought nothing ends it", "loadFull", footer());

		list.onRefreshComplete();
		// onRefreshComplete leaves the end in place: with 25 rows the footer stays loadFull and no
		// load starts.
		hold(25);
		assertEquals("loadFull", footer());
		assertEquals(2, loads);
	}

	@Test
	public void pullingTheHeaderAtPositionZeroRefreshes() {
		hold(10);
		// A header pull only starts at position 0.
		list.setSelection(0);
		idle();
		long t = SystemClock.uptimeMillis();
		// A down at y 100, then ten moves of 30 px each to y 400, then an up: a 300 px pull.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 100, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, 100 + 30 * i, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 50, 400, 0));
		idle();
		assertEquals(1, refreshes);
		View head = list.getChildAt(0);
		assertEquals(R.id.head_view, head.getId());
		// A top padding of 0 means the header is fully open.
		assertEquals("held open while refreshing", 0, head.getPaddingTop());

		list.onRefreshComplete();
		idle();
		// After the refresh ends, the header collapses to zero height.
		assertEquals("folded away again", 0, head.getHeight());
	}
}
