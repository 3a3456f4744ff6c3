/*
 * Runs a drag gesture through down, move and up, which share the handle's position x and y, the
 * grab offset, the current bitmap and the isAction flag. onDraw binds the child views by id on
 * first use and, whenever bitmap is null, loads the idle handle and places it. down starts a drag
 * only if the press lands on the handle, and it swaps in the pressed image. move follows the
 * finger inside the view's bounds, and up checks the handle against each target's rectangle in a
 * fixed order, snaps it onto the first one it overlaps and reports that target's index 200 ms
 * later. Every touch event is consumed and followed by a redraw.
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

/**
 * Drag layout. A handle bitmap, drawn by this view over its children, is dragged onto one of five
 * targets, and the target it snaps to is reported through BtnInterface.
 */
public class ContributionsView extends LinearLayout {
	private ImageView left_iv;
	private ImageView mes_iv;
	private ImageView camera_iv;
	private ImageView right_iv;
	private ImageView call_iv;
	private View btn_ll;
	private BtnInterface btnInterface;
	private Bitmap bitmap;

	/**
	 * Top-left of the handle bitmap in this view's coordinates, set by onDraw, move and up.
	 */
	private int x, y;
	/**
	 * Where inside the handle the press landed, so dragging keeps that point under the finger.
	 */
	private int offsetX, offsetY;
	/**
	 * True only while a drag that began on the handle is in progress; move and up do nothing
	 * otherwise.
	 */
	private boolean isAction;
	private View lock_rl;

	public ContributionsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BtnInterface getBtnInterface() {
		return btnInterface;
	}

	public void setBtnInterface(BtnInterface btnInterface) {
		this.btnInterface = btnInterface;
	}

	public ContributionsView(Context context) {
		super(context);
		init();
	}

	private void init() {
		// A non-null but fully transparent background lets this LinearLayout's onDraw run, which
		// is where the handle is painted.
		setBackgroundColor(Color.parseColor("#00000000"));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		getLocation();
		// A null bitmap is the idle state (at the start, or after a drop on no target): the
		// target row hides and the handle is centred at the bottom, within lock_rl's height.
		if (bitmap == null) {
			btn_ll.setVisibility(View.INVISIBLE);
			bitmap = ((BitmapDrawable) getResources().getDrawable(
					R.drawable.v2_screen_show_middle_default_button)).getBitmap();
			// Example: in an 800 px tall view with lock_rl 200 px tall and a 100 px handle, y =
			// 800 - 50 - 100 = 650.
			x = (getWidth() - bitmap.getWidth()) / 2;
			y = getHeight() - (lock_rl.getHeight() - bitmap.getHeight()) / 2
					- bitmap.getHeight();
		}
		canvas.drawBitmap(bitmap, x, y, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			down(event);
			break;
		case MotionEvent.ACTION_MOVE:
			move(event);
			break;
		case MotionEvent.ACTION_UP:
			up(event);
			break;
		}
		postInvalidate();
		// Returning true for every action keeps the whole gesture coming to this view.
		return true;
	}

	/**
	 * Rebinds all seven views whenever any one of them is still null.
	 */
	private void getLocation() {
		if (lock_rl == null || btn_ll == null || call_iv == null
				|| mes_iv == null || camera_iv == null || left_iv == null
				|| right_iv == null) {
			lock_rl = findViewById(R.id.lock_rl);
			btn_ll = findViewById(R.id.btn_ll);
			call_iv = (ImageView) findViewById(R.id.call_iv);
			mes_iv = (ImageView) findViewById(R.id.mes_iv);
			camera_iv = (ImageView) findViewById(R.id.camera_iv);
			left_iv = (ImageView) findViewById(R.id.left_iv);
			right_iv = (ImageView) findViewById(R.id.right_iv);
		}
	}

	private void down(MotionEvent event) {
		int downX = (int) event.getX();
		int downY = (int) event.getY();
		// The hit test uses the bitmap that onDraw last drew at (x, y).
		if (downX > x) {
			if (downX < x + bitmap.getWidth()) {
				if (downY > y) {
					if (downY < y + bitmap.getHeight()) {
						isAction = true;
						bitmap = ((BitmapDrawable) getResources().getDrawable(
								R.drawable.v2_screen_show_middle_click_button))
								.getBitmap();
						// Example: a handle at (100, 600) pressed at (130, 640) gives an offset of
						// (30, 40).
						offsetX = downX - x;
						offsetY = downY - y;
						btn_ll.setVisibility(View.VISIBLE);
						return;
					}
				}
			}

		}
		// A press off the handle leaves the drag idle, so the following move and up change
		// nothing.
		isAction = false;

	}

	private void move(MotionEvent event) {
		if (isAction) {
			int moveX = (int) event.getX();
			int moveY = (int) event.getY();
			x = moveX - offsetX;
			y = moveY - offsetY;
			// These clamps keep the whole handle inside the view: with a 480 px width and a 100 px
			// handle, a computed x of 420 becomes 380.
			if (x < 0) {
				x = 0;
			}
			if (x + bitmap.getWidth() > this.getWidth()) {
				x = this.getWidth() - bitmap.getWidth();
			}
			if (y < 0) {
				y = 0;
			}
			if (y + bitmap.getHeight() > this.getHeight()) {
				y = this.getHeight() - bitmap.getHeight();
			}
		}
	}

	private void up(MotionEvent event) {
		int index = -1;
		if (isAction) {
			Rect callRect = new Rect(call_iv.getLeft(), call_iv.getTop(),
					call_iv.getRight(), call_iv.getBottom());
			Rect mesRect = new Rect(mes_iv.getLeft(), mes_iv.getTop(),
					mes_iv.getRight(), mes_iv.getBottom());
			Rect cameraRect = new Rect(camera_iv.getLeft(), camera_iv.getTop(),
					camera_iv.getRight(), camera_iv.getBottom());
			// The left_iv and right_iv rectangles are shifted down by btn_ll's height, while the
			// other three use their own coordinates as they are.
			Rect lefttRect = new Rect(left_iv.getLeft(), btn_ll.getHeight()
					+ left_iv.getTop(), left_iv.getRight(),
					btn_ll.getHeight() + left_iv.getBottom());
			Rect rightRect = new Rect(right_iv.getLeft(), btn_ll.getHeight()
					+ right_iv.getTop(), right_iv.getRight(),
					btn_ll.getHeight() + right_iv.getBottom());
			Rect lockRect = new Rect(x, y, x + bitmap.getWidth(), y
					+ bitmap.getHeight());

			// Rect.intersect both tests for overlap and shrinks the target rectangle, so the order
			// of the checks decides which target wins when the handle covers two. The indices are
			// call 2, mes 3, camera 4, left 5 and right 1. Snapping centres the handle on the
			// target: a 60 px target at left 100 with a 100 px handle gives x = 100 - 20 = 80.
			if (callRect.intersect(lockRect)) {
				index = 2;
				x = call_iv.getLeft()
						- (bitmap.getWidth() - call_iv.getWidth()) / 2;
				y = call_iv.getTop()
						- (bitmap.getHeight() - call_iv.getHeight()) / 2;
			} else if (mesRect.intersect(lockRect)) {
				index = 3;
				x = mes_iv.getLeft()
						- (bitmap.getWidth() - mes_iv.getWidth()) / 2;
				y = mes_iv.getTop()
						- (bitmap.getHeight() - mes_iv.getHeight()) / 2;
			} else if (cameraRect.intersect(lockRect)) {
				index = 4;
				x = camera_iv.getLeft()
						- (bitmap.getWidth() - camera_iv.getWidth()) / 2;
				y = camera_iv.getTop()
						- (bitmap.getHeight() - camera_iv.getHeight()) / 2;
			} else if (lefttRect.intersect(lockRect)) {
				index = 5;
				x = left_iv.getLeft()
						- (bitmap.getWidth() - left_iv.getWidth()) / 2;
				y = btn_ll.getHeight()
						+ left_iv.getTop()
						- (bitmap.getHeight() - left_iv.getHeight()) / 2;
			} else if (rightRect.intersect(lockRect)) {
				index = 1;
				x = right_iv.getLeft()
						- (bitmap.getWidth() - right_iv.getWidth()) / 2;
				y = btn_ll.getHeight()
						+ right_iv.getTop()
						- (bitmap.getHeight() - right_iv.getHeight()) / 2;
			} else {
				// On no hit, a null bitmap makes the next onDraw reload the idle image and return
				// the handle to its start.
				bitmap = null;
			}
			final int lastIndex = index;
			if (lastIndex != -1) {
				// The report is posted 200 ms later on a Handler for the current thread, after the
				// redraw that onTouchEvent requests.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						btnInterface.lock(lastIndex);
					}
				}, 200);
			}
		}
		// Cleared on every release, whether or not a drag was in progress.
		isAction = false;
	}

	public interface BtnInterface {
		public void lock(int index);
	}
}
