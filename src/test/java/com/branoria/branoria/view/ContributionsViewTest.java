package com.branoria.branoria.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.branoria.branoria.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The handle of ContributionsView dragged by touch onto its targets, in a 400 x 300 view. */
@RunWith(RobolectricTestRunner.class)
public class ContributionsViewTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private final Canvas canvas = new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));

	private ImageView target(int id) {
		ImageView iv = new ImageView(app);
		iv.setId(id);
		return iv;
	}

	/** Drags from (x0, y0) to (x1, y1) and lets the 200 ms report run. */
	private void drag(View v, int x0, int y0, int x1, int y1) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x1, y1, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		v.draw(canvas);
	}

	@Test
	public void theHandleDropsOnATargetAndAMissReturnsItToTheStart() {
		ContributionsView v = new ContributionsView(app);
		v.setOrientation(LinearLayout.VERTICAL);
		LinearLayout row = new LinearLayout(app); // call, message and camera, 100 px each, on top
		row.setId(R.id.btn_ll);
		for (int id : new int[] { R.id.call_iv, R.id.mes_iv, R.id.camera_iv }) {
			row.addView(target(id), 100, 100);
		}
		v.addView(row, 400, 100);
		RelativeLayout lock = new RelativeLayout(app); // left and right below them
		lock.setId(R.id.lock_rl);
		lock.addView(target(R.id.left_iv), 100, 100);
		RelativeLayout.LayoutParams right = new RelativeLayout.LayoutParams(100, 100);
		right.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lock.addView(target(R.id.right_iv), right);
		v.addView(lock, 400, 200);
		final List<Integer> reported = new ArrayList<Integer>();
		v.setBtnInterface(new ContributionsView.BtnInterface() {
			public void lock(int index) {
				reported.add(index);
			}
		});
		v.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 400, 300);
		v.draw(canvas); // the 64 px handle rests at (168, 168)

		drag(v, 200, 200, 50, 50);
		assertEquals("[2]", reported.toString()); // on the call target
		drag(v, 40, 40, 200, 250); // from there onto no target
		assertEquals("[2]", reported.toString());
		drag(v, 200, 200, 50, 150); // back at the start, onto the left target
		assertEquals("[2, 5]", reported.toString());
	}
}
