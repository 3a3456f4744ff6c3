/*
 * Implements a semi-transparent lock overlay that draws its own draggable handle and routes touch
 * events through down, move and up. onDraw first fills the child references, then, whenever bitmap
 * is null, hides btn_ll, loads the default handle image and places it centered near the bottom. On
 * down, a touch inside the handle starts a drag and shows btn_ll. On move, the handle follows the
 * finger within the view bounds. On up, the handle snaps onto the first target icon it overlaps
 * and reports its index after 200 ms; a miss nulls bitmap, so the next draw resets the handle.
 * Every touch event requests a redraw, and touch handling relies on onDraw having run once to set
 * bitmap and the views.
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

public class LockLayout2 extends LinearLayout {

	private Bitmap bitmap;
	private int x, y;
	private int offsetX, offsetY;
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

	public LockLayout2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LockLayout2(Context context) {
		super(context);
		init();
	}

	private void init() {
		// Black at alpha 0x99, about 60% opaque, dims whatever lies beneath the overlay.
		setBackgroundColor(Color.argb(0x99, 0x00, 0x00, 0x00));

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Done on every draw so btn_ll and the icons are found before the first touch reaches down
		// or up.
		getLocation();
		// Null on the first draw and after up drops the handle outside every target; both cases
		// restore the default image and home position.
		if (bitmap == null) {
			btn_ll.setVisibility(View.INVISIBLE);
			bitmap = ((BitmapDrawable) getResources().getDrawable(
					R.drawable.v2_screen_show_middle_default_button))
					.getBitmap();

			// Horizontally centered: a 480-wide view with an 80-wide bitmap gives x = 200.
			x = (getWidth() - bitmap.getWidth()) / 2;

			// Vertically centered inside a band as tall as lock_rl at the bottom: height 800,
			// lock_rl 200 and bitmap 80 give 800 - 60 - 80 = 660.
			y = getHeight() - (lock_rl.getHeight() - bitmap.getHeight()) / 2
					- bitmap.getHeight();
		}
		canvas.drawBitmap(bitmap, x, y, null);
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

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Masking drops the pointer index bits; actions other than down, move and up leave the
		// state unchanged.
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
		// 手触屏幕 重新绘制界面
		// 重新调用onDraw()去重画
		postInvalidate();
		return true;
	}

	private void down(MotionEvent event) {
		int x2 = (int) event.getX();
		int y2 = (int) event.getY();

		// Strict bounds: with x = 100 and a width of 80, only touches from 101 to 179 start a
		// drag.
		if (x2 > x && x2 < (x + bitmap.getWidth()) && y2 > y
				&& y2 < (y + bitmap.getHeight())) {
			isAction = true;
			bitmap = ((BitmapDrawable) getResources().getDrawable(
					R.drawable.v2_screen_show_middle_click_button)).getBitmap();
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

			// Clamped to the view's edges, right after left, so x = 450 in a 480-wide view with an
			// 80-wide bitmap becomes 400.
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
			// The left and right rects, and their snap positions, are shifted down by btn_ll's
			// height; the other three are not.
			Rect left_img = new Rect(left_iv.getLeft(), left_iv.getTop()
					+ btn_ll.getHeight(), left_iv.getRight(), left_iv
					.getBottom() + btn_ll.getHeight());
			Rect right_img = new Rect(right_iv.getLeft(), right_iv.getTop()
					+ btn_ll.getHeight(), right_iv.getRight(), right_iv
					.getBottom() + btn_ll.getHeight());

			Rect lock_img = new Rect(x, y, x + bitmap.getWidth(), y
					+ bitmap.getHeight());

			// The first overlap wins, in the order call, message, camera, left, right, which
			// differs from LockLayout; intersect also shrinks the matched rect.
			if (ll_call_img.intersect(lock_img)) {
				// Centers the bitmap over the icon, e.g. icon left 40, width 60, bitmap 80 gives
				// 30.
				x = call_iv.getLeft()
						- (bitmap.getWidth() - call_iv.getWidth()) / 2;
				y = call_iv.getTop()
						- (bitmap.getHeight() - call_iv.getHeight()) / 2;

				index =	2;

			} else if (ll_mes_img.intersect(lock_img)) {
				x = mes_iv.getLeft()
						- (bitmap.getWidth() - mes_iv.getWidth()) / 2;
				y = mes_iv.getTop()
						- (bitmap.getHeight() - mes_iv.getHeight()) / 2;

				index =	3;

			} else if (ll_camera_img.intersect(lock_img)) {
				x = camera_iv.getLeft()
						- (bitmap.getWidth() - camera_iv.getWidth()) / 2;
				y = camera_iv.getTop()
						- (bitmap.getHeight() - camera_iv.getHeight()) / 2;
				index =	4;

			} else if (left_img.intersect(lock_img)) {
				x = left_iv.getLeft()
						- (bitmap.getWidth() - left_iv.getWidth()) / 2;
				y = left_iv.getTop()
						+ btn_ll.getHeight()
						- (bitmap.getHeight() - left_iv.getHeight()) / 2;

				index =	5;

			} else if (right_img.intersect(lock_img)) {
				x = right_iv.getLeft()
						- (bitmap.getWidth() - right_iv.getWidth()) / 2;
				y = right_iv.getTop()
						+ btn_ll.getHeight()
						- (bitmap.getHeight() - right_iv.getHeight()) / 2;

				index =	1;

			} else {
				// The postInvalidate in onTouchEvent then triggers onDraw, which resets the handle
				// to its default image and position.
				bitmap = null;
			}

			final int lastIndex = index;
			// 延迟200毫秒
			if (lastIndex != -1) {
				// The Handler uses the calling thread's Looper; the index is captured in a final
				// local because the runnable runs after up returns.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						btnInterface.lock(lastIndex);
					}
				}, 200);
			}
		}

		// Reset on every up, hit or miss, so a move after release is ignored.
		isAction = false;
	}

}
