/*
 * Robolectric test that inflates a MutiScrollView into a bare activity and feeds it two growing
 * batches of AngelBean. It then checks how the entries split over the view's two columns, what a
 * click hands the callback, when scrolling asks for more, and that removing the views empties both
 * columns.
 */
package com.branoria.branoria.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branoria.branoria.R;
import com.branoria.branoria.angle.AngelBean;
import com.branoria.branoria.http.Urls;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MutiScrollViewTest {
	/**
	 * JUnit builds a new instance for each test, so these start empty and at zero; they record
	 * what the callback receives.
	 */
	private final ArrayList<View> clicked = new ArrayList<View>();
	private int loadMores;

	@After
	public void tearDown() {
		// Clears the server address set in the test so it does not carry over into later tests.
		System.clearProperty(Urls.SERVER_PROPERTY);
	}

	private static void add(ArrayList<AngelBean> all, int count) {
		for (int i = 0; i < count; i++) {
			AngelBean bean = new AngelBean();
			// Names follow the list's size, so a second call after ten beans yields "angel 10"
			// onward.
			bean.name = "angel " + all.size();
			all.add(bean);
		}
	}

	private static ArrayList<String> names(ViewGroup column) {
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; i < column.getChildCount(); i++) {
			names.add(((TextView) column.getChildAt(i).findViewById(R.id.product_detail_tvName)).getText().toString());
		}
		return names;
	}

	@Test
	public void batchesAddOnlyTheirNewEntriesAndTheBottomAsksForMore() {
		// The pictures are asked of a closed local port, not of the code's own host.
		System.setProperty(Urls.SERVER_PROPERTY, "http://127.0.0.1:9/ysp/");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MutiScrollView view = (MutiScrollView) activity.getLayoutInflater().inflate(R.layout.activity_latest_angel, null);
		view.setCallBack(new MutiScrollView.CallBack() {
			@Override
			public void loadMore() {
				loadMores++;
			}

			@Override
			public void onChildClick(View v) {
				clicked.add(v);
			}
		});
		activity.setContentView(view);
		ViewGroup first = (ViewGroup) view.findViewById(R.id.first_column);
		ViewGroup second = (ViewGroup) view.findViewById(R.id.second_column);

		ArrayList<AngelBean> all = new ArrayList<AngelBean>();
		add(all, 10);
		view.loadMoreImages(0, 0, all);
		add(all, 5);
		// The full list of 15 is passed again, yet the assertions show only beans 10 to 14 are
		// added: even indexes go to the first column and odd indexes to the second.
		view.loadMoreImages(10, 10, all);
		assertEquals("[angel 0, angel 2, angel 4, angel 6, angel 8, angel 10, angel 12, angel 14]", names(first).toString());
		assertEquals("[angel 1, angel 3, angel 5, angel 7, angel 9, angel 11, angel 13]", names(second).toString());

		// The second column holds beans 1, 3, ..., 13, so its row at index 6 is bean 13, matched
		// below against all.get(13).
		View zan = second.getChildAt(6).findViewById(R.id.zan_iv);
		zan.performClick();
		assertSame(zan, clicked.get(0));
		assertSame(all.get(13), ((MutiScrollView.ViewHolder) zan.getTag()).angelBean);

		// Runs the tasks queued on the main looper before the scroll checks.
		shadowOf(Looper.getMainLooper()).idle();
		view.scrollTo(0, 500);
		assertEquals(0, loadMores);
		view.scrollTo(0, 100000);
		assertEquals("the bottom asks for more", 1, loadMores);

		view.removeImageView();
		assertEquals(0, first.getChildCount() + second.getChildCount());
	}
}
