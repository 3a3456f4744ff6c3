/*
 * Holds the drag-and-drop logic for a lock handle bitmap inside a fully transparent LinearLayout.
 * down starts a drag only when the touch lands inside the bitmap at (x, y), swaps in the pressed
 * image, records the finger's offset and shows btn_ll. move repositions the bitmap and keeps it
 * inside the view. up tests the bitmap's box against five target icons, snaps onto the first one
 * it overlaps, and reports that icon's index through BtnInterface 200 ms later. These methods
 * share bitmap, x, y, the offsets and isAction, and up relies on the child references that
 * getLocation fills.
 */
package com.branoria.branoria.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.branoria.branoria.R;

public class LockLayout extends LinearLayout {

	/**
	 * Current handle image; together with x and y it defines the hit box used by down, move and
	 * up, and up sets it to null when the drop misses every target.
	 */
	private Bitmap bitmap;
	private int x, y;
	/**
	 * Finger position relative to the bitmap's top-left corner, captured on down so the handle
	 * does not jump under the finger while moving.
	 */
	private int offsetX, offsetY;
	/**
	 * True only between a down that hit the handle and the following up.
	 */
	private boolean isAction;
	private View btn_ll;
	private ImageView call_iv;
	private ImageView mes_iv;
	private ImageView camera_iv;
	private ImageView left_iv;
	private ImageView right_iv;
	private BtnInterface btnInterface;

	public BtnInterface getBtnInterface() {
		return btnInterface;
	}

	public void setBtnInterface(BtnInterface btnInterface) {
		this.btnInterface = btnInterface;
	}

	public LockLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LockLayout(Context context) {
		super(context);
		init();
	}

	private void init() {
		setBackgroundColor(Color.parseColor("#00000000"));

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
	}

	/**
	 * 解锁按钮的接口
	 * 
	 * @param which 1：右侧按钮；2：电话记录按钮；3：短信记录按钮；4：拍照按钮；5：左侧按钮
	 */
	public interface BtnInterface {
		void lock(int which);
	}

	private View lock_rl;

	/**
	 * Looks up all child views again whenever any one of them is still null, so repeated calls are
	 * cheap once the layout is inflated.
	 */
	private void getLocation() {
		if (lock_rl == null || btn_ll == null || call_iv == null
				|| mes_iv == null || camera_iv == null || left_iv == null
				|| right_iv == null) {
			lock_rl = this.findViewById(R.id.lock_rl);
			btn_ll = findViewById(R.id.btn_ll);
			call_iv = (ImageView) findViewById(R.id.call_iv);
			mes_iv = (ImageView) findViewById(R.id.mes_iv);
			camera_iv = (ImageView) findViewById(R.id.camera_iv);

			left_iv = (ImageView) findViewById(R.id.left_iv);
			right_iv = (ImageView) findViewById(R.id.right_iv);

		}
	}

	private void down(MotionEvent event) {
		int x2 = (int) event.getX();
		int y2 = (int) event.getY();

		// Comparisons are strict, so a touch exactly on the edge misses: with x = 100 and a width
		// of 80, a touch at 100 misses and one at 101 hits.
		if (x2 > x && x2 < (x + bitmap.getWidth()) && y2 > y
				&& y2 < (y + bitmap.getHeight())) {
			isAction = true;
			bitmap = ((BitmapDrawable) getResources().getDrawable(
					R.drawable.v2_screen_show_middle_click_button)).getBitmap();
			// The offsets are measured against the position the bitmap had before the pressed
			// image was swapped in.
			offsetX = x2 - x;
			offsetY = y2 - y;

			btn_ll.setVisibility(View.VISIBLE);

		} else {
			isAction = false;
		}
	}

	private void move(MotionEvent event) {
		if (isAction) {
			int downx = (int) event.getX();
			int downy = (int) event.getY();
			x = downx - offsetX;
			y = downy - offsetY;

			// The left clamp runs first, then the right clamp, so a finger that would put x at 450
			// in a 480-wide view with an 80-wide bitmap ends at 400.
			x = x < 0 ? 0 : x;
			x = (x + bitmap.getWidth()) > getWidth() ? (getWidth() - bitmap
					.getWidth()) : x;

			y = y < 0 ? 0 : y;
			y = (y + bitmap.getHeight()) > getHeight() ? (getHeight() - bitmap
					.getHeight()) : y;

		} 
	}

	private void up(MotionEvent event) {
		if (isAction) {
			int index = -1;
			Rect ll_call_img = new Rect(call_iv.getLeft(), call_iv.getTop(),
					call_iv.getRight(), call_iv.getBottom());
			Rect ll_mes_img = new Rect(mes_iv.getLeft(), mes_iv.getTop(),
					mes_iv.getRight(), mes_iv.getBottom());
			Rect ll_camera_img = new Rect(camera_iv.getLeft(),
					camera_iv.getTop(), camera_iv.getRight(),
					camera_iv.getBottom());
			// Only the left and right rects are shifted down by btn_ll's height; the snap
			// positions below use the same shift.
			Rect left_img = new Rect(left_iv.getLeft(), left_iv.getTop()
					+ btn_ll.getHeight(), left_iv.getRight(), left_iv
					.getBottom() + btn_ll.getHeight());
			Rect right_img = new Rect(right_iv.getLeft(), right_iv.getTop()
					+ btn_ll.getHeight(), right_iv.getRight(), right_iv
					.getBottom() + btn_ll.getHeight());

			Rect lock_img = new Rect(x, y, x + bitmap.getWidth(), y
					+ bitmap.getHeight());

			// The first overlap wins, checked in the order left, right, call, message, camera;
			// Rect.intersect also shrinks the target rect to the overlap.
			if (left_img.intersect(lock_img)) { // 左侧按钮
				// Centers the bitmap on the icon: an icon at left 40 and width 60 with an 80-wide
				// bitmap gives 40 - (80 - 60) / 2 = 30.
				x = left_iv.getLeft()
						- (bitmap.getWidth() - left_iv.getWidth()) / 2;
				y = left_iv.getTop()
						+ btn_ll.getHeight()
						- (bitmap.getHeight() - left_iv.getHeight()) / 2;

				index =	5;

			} else if (right_img.intersect(lock_img)) { // 右侧按钮
				x = right_iv.getLeft()
						- (bitmap.getWidth() - right_iv.getWidth()) / 2;
				y = right_iv.getTop()
						+ btn_ll.getHeight()
						- (bitmap.getHeight() - right_iv.getHeight()) / 2;

				index =	1;
				
			} else if (ll_call_img.intersect(lock_img)) { // 电话记录按钮
				x = call_iv.getLeft()
						- (bitmap.getWidth() - call_iv.getWidth()) / 2;
				y = call_iv.getTop()
						- (bitmap.getHeight() - call_iv.getHeight()) / 2;

				index =	2;
				
			} else if (ll_mes_img.intersect(lock_img)) { // 短信记录按钮
				x = mes_iv.getLeft()
						- (bitmap.getWidth() - mes_iv.getWidth()) / 2;
				y = mes_iv.getTop()
						- (bitmap.getHeight() - mes_iv.getHeight()) / 2;

				index =	3;
				
			} else if (ll_camera_img.intersect(lock_img)) { // 拍照按钮
				x = camera_iv.getLeft()
						- (bitmap.getWidth() - camera_iv.getWidth()) / 2;
				y = camera_iv.getTop()
						- (bitmap.getHeight() - camera_iv.getHeight()) / 2;
				index =	4;
				
			} else {
				bitmap = null;
			}

			final int lastIndex = index;
			// 延迟200毫秒
			if (lastIndex != -1) {
				// The Handler binds to the calling thread's Looper; btnInterface is read when the
				// runnable fires, so it must be set by then.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						btnInterface.lock(lastIndex);
					}
				}, 200);
			}
		} 
		
		// Cleared on every up, so a new drag always needs a fresh hit on the handle.
		isAction = false;
	}

}
