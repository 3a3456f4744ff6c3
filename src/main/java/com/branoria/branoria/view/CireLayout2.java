/*
 * Sizes and places a lock circle image around a given centre point from the latest touch position.
 * When a release comes with the circle at its full size, it plays an enlarge animation and reports
 * a lock code through LockLayout.BtnInterface. setMain must run before anything else: it binds the
 * child views and installs a touch listener that picks options by the colour of the pixel under
 * the finger in a button bitmap. refreshCircle is called on the press and on each later update,
 * and up on release; they share newWidth, width, x, y and the tap state downX, downY, downTime and
 * isPopUp. A quick tap that starts on lock_default_iv, the touch listener and onTouchEvent all
 * toggle a rotating button panel through setBtnAnimation, whose state is isAction.
 */
package com.branoria.branoria.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.branoria.branoria.R;

public class CireLayout2 extends LinearLayout {
	private Context context;
	private int centerY;
	private int centerX;
	private Handler handler = new Handler();
	private Matrix matrix;
	private Paint paint;

	private int radius2;
	private int radius;
	private LockLayout.BtnInterface btnInterface;
	private boolean isLock;
	private View main;
	private View time_show_ll;
	/**
	 * True while the button panel is closed, with btn_iv hidden in its 90° pose; onDraw paints its
	 * circle only in this state.
	 */
	private boolean isAction;
	private View judge_btn_iv;

	private ImageView btn_iv;
	private ImageView lock_cire_enlarge;
	private ImageView lock_cire;
	private int downX;
	private int downY;
	private Bitmap bitmapBtn;
	private long downTime;
	/**
	 * Marks the current gesture as a possible tap on lock_default_iv; it is cleared once the
	 * finger moves too far or the press lasts too long.
	 */
	private boolean isPopUp;

	public View getMain() {
		return main;
	}

	public void setMain(View main) {
		this.main = main;
		lock_cire = (ImageView) main.findViewById(R.id.lock_cire);
		lock_cire_enlarge = (ImageView) main
				.findViewById(R.id.lock_cire_enlarge);
		btn_iv = (ImageView) main.findViewById(R.id.btn_iv);
		time_show_ll = main.findViewById(R.id.time_show_ll);
		judge_btn_iv = main.findViewById(R.id.judge_btn_iv);

		// Pivot (1, 1) relative to self is btn_iv's bottom-right corner; a zero-length, fill-after
		// rotation to 90° leaves it in the closed pose that setBtnAnimation later rotates back
		// from.
		RotateAnimation animation = new RotateAnimation(0, 90,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 1);
		animation.setFillAfter(true);
		animation.setDuration(0);
		btn_iv.startAnimation(animation);
		btn_iv.setVisibility(View.GONE);
		// Matches the closed pose, so the first setBtnAnimation call opens the panel.
		isAction = true;

		// Touch coordinates in judge_btn_iv are used directly as pixel indices into this bitmap.
		bitmapBtn = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.yuanxing2)).getBitmap();
		// The button image's pixel colours mark which lock option was touched
		judge_btn_iv.setOnTouchListener(new OnTouchListener() {
			// Set when a press lands outside all three marker colours, so the matching release
			// closes the panel.
			private boolean isCollapse;
			// Which marker colour the press landed on, 1 to 3, or 0 for none or once the finger
			// has left that colour.
			private int lockIndex;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The strict bounds keep getPixel inside the bitmap; events outside it are still
				// consumed and redrawn but change nothing.
				if (((int) event.getX()) > 0
						&& ((int) event.getX()) < bitmapBtn.getWidth()) {
					if (((int) event.getY()) > 0
							&& ((int) event.getY()) < bitmapBtn.getHeight()) {
						switch (event.getAction() & MotionEvent.ACTION_MASK) {
						case MotionEvent.ACTION_DOWN:
							if (bitmapBtn.getPixel((int) event.getX(),
									(int) event.getY()) == 0x08FFDFDF) {
								lockIndex = 1;
							} else if (bitmapBtn.getPixel((int) event.getX(),
									(int) event.getY()) == 0x05FFFFFF) {
								lockIndex = 2;
							} else if (bitmapBtn.getPixel((int) event.getX(),
									(int) event.getY()) == 0x03FFFFFF) {
								lockIndex = 3;
							} else {
								lockIndex = 0;
								isCollapse = true;
							}
							break;
						// An option fires only when the release lands on the same colour as the
						// press: the first colour gives lock(3), the second lock(4), the third
						// lock(2). For example, a press and release on the second colour gives
						// lock(4), but if the finger strayed off it in between, MOVE set lockIndex
						// to 0 and the release does nothing.
						case MotionEvent.ACTION_UP:
							if (bitmapBtn.getPixel((int) event.getX(),
									(int) event.getY()) == 0x08FFDFDF
									&& lockIndex == 1) {
								btnInterface.lock(3);
							} else if (bitmapBtn.getPixel((int) event.getX(),
									(int) event.getY()) == 0x05FFFFFF
									&& lockIndex == 2) {
								btnInterface.lock(4);
							} else if (bitmapBtn.getPixel((int) event.getX(),
									(int) event.getY()) == 0x03FFFFFF
									&& lockIndex == 3) {
								btnInterface.lock(2);
							} else {
								if (isCollapse) {
									setBtnAnimation();
								}
							}
							// Cleared on every in-bounds release so the next gesture starts fresh.
							isCollapse = false;
							break;
						// Leaving the starting colour cancels the option; otherwise the move
						// returns false without a redraw.
						case MotionEvent.ACTION_MOVE:
							if (lockIndex == 1
									&& bitmapBtn.getPixel((int) event.getX(),
											(int) event.getY()) != 0x08FFDFDF) {
								lockIndex = 0;
							} else if (lockIndex == 2
									&& bitmapBtn.getPixel((int) event.getX(),
											(int) event.getY()) != 0x05FFFFFF) {
								lockIndex = 0;
							} else if (lockIndex == 3
									&& bitmapBtn.getPixel((int) event.getX(),
											(int) event.getY()) != 0x03FFFFFF) {
								lockIndex = 0;
							} else {
								return false;
							}
							break;
						}
					}
				}
				postInvalidate();
				return true;
			}
		});
	}

	public LockLayout.BtnInterface getBtnInterface() {
		return btnInterface;
	}

	public void setBtnInterface(LockLayout.BtnInterface btnInterface) {
		this.btnInterface = btnInterface;
	}

	public CireLayout2(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public CireLayout2(Context context) {
		super(context);
		this.context = context;
		init();
	}

	private void init() {
		matrix = new Matrix();
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.parseColor("#43cfcf"));
	}

	/**
	 * Diameter from the centre to the latest touch; up compares it with 60% of the layout width.
	 */
	private int newWidth;
	/**
	 * Side of the square that lock_cire occupies, the diameter plus padding; setAnimation reuses
	 * it together with x and y.
	 */
	private int width;
	private int x, y;

	/**
	 * isDwon is true for the press and false for later updates; viewId is the view the press began
	 * on.
	 */
	public void refreshCircle(int centerX, int centerY, int x, int y,
			boolean isDwon, int viewId) {
		if (isDwon) {
			isPopUp = false;
		} else {
			// Only updates after the press make the circle visible.
			lock_cire.setVisibility(View.VISIBLE);
		}
		if (isDwon&&viewId==R.id.lock_default_iv) {
			isPopUp = true;
		}
		if (isDwon) {
			width = 0;
			this.downX = x;
			this.downY = y;
			downTime = System.currentTimeMillis();

		} else {
			// Straying more than a twentieth of the layout width from the press point ends the
			// tap, for example 36 px on a 720 px layout.
			if(isPopUp){
				if(getDistance(downX, downY, x, y)>getWidth()/20){
					isPopUp=false;
				}
			}
		}
		newWidth = getCireWidth(centerX, centerY, x, y);
		this.centerY = centerY;
		this.centerX = centerX;
		// Up to 60% of the layout width the circle follows the finger with the lock image and tag
		// "0"; beyond that it is clamped to 60% with lock_default and tag "1". Both cases add
		// getWidth()/10*2 padding. On a 1000 px layout, a touch 200 px from the centre gives
		// newWidth 400 and a 600 px square placed at the centre minus 300. A touch 400 px away
		// gives newWidth 800, clamped to 600 plus 200, an 800 px square.
		if (getWidth() * 0.6f >= newWidth) {
			width = newWidth;
			width = width + getWidth() / 10 * 2;
			this.x = centerX - width / 2;
			this.y = centerY - width / 2;
			lock_cire.setImageResource(R.drawable.lock);
			lock_cire.setTag("0");
			AbsoluteLayout.LayoutParams para = new AbsoluteLayout.LayoutParams(
					width, width, this.x, this.y);
			lock_cire.setLayoutParams(para);
		} else if (newWidth >= getWidth() * 0.6f) {
			width = (int) (getWidth() * 0.6f);
			width = width + getWidth() / 10 * 2;
			this.x = centerX - width / 2;
			this.y = centerY - width / 2;
			lock_cire.setImageResource(R.drawable.lock_default);
			lock_cire.setTag("1");
			AbsoluteLayout.LayoutParams para = new AbsoluteLayout.LayoutParams(
					width, width, this.x, this.y);
			lock_cire.setLayoutParams(para);
		}
	}

	/**
	 * A press held over 500 ms is not a tap, so only a short, quick tap on lock_default_iv toggles
	 * the panel here. The release then locks if newWidth reached 60% of the layout width, starting
	 * the enlarge animation that reports the result; otherwise the circle is hidden.
	 */
	public void up(int viewId) {
		if(isPopUp){
			if(System.currentTimeMillis()-downTime>500){
				isPopUp=false;
			}
		}
		if(isPopUp){
			setBtnAnimation();
		}
		
		if (getWidth() * 0.6f <= newWidth) {
			isLock = true;
			setAnimation(viewId);
		} else {
			lock_cire.setVisibility(View.GONE);
		}
	}

	public boolean isLock() {
		return isLock;
	}

	/**
	 * Lays lock_cire_enlarge over the same square as the last lock_cire, keeps lock_cire on top,
	 * then plays scale2 on it. Only when that ends is the lock reported: lock(1) for a press that
	 * began on lock_default_iv, lock(5) for left_iv, and nothing for any other id.
	 */
	private void setAnimation(final int viewId) {
		lock_cire_enlarge.setVisibility(View.VISIBLE);
		lock_cire.bringToFront();
		AbsoluteLayout.LayoutParams para = new AbsoluteLayout.LayoutParams(
				width, width, x, y);
		lock_cire_enlarge.setLayoutParams(para);
		Animation mAnimationRight = AnimationUtils.loadAnimation(context,
				R.anim.scale2);
		mAnimationRight.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				switch (viewId) {
				case R.id.lock_default_iv:
					btnInterface.lock(1);
					break;
				case R.id.left_iv:
					btnInterface.lock(5);
					break;
				default:
					break;
				}

			}
		});
		lock_cire_enlarge.startAnimation(mAnimationRight);
	}

	/**
	 * Truncates the distance to an int before doubling, so offsets of 30 and 40 give 50 and a
	 * width of 100.
	 */
	private int getCireWidth(int centerX, int centerY, int x, int y) {
		int xx = centerX - x;
		int yy = centerY - y;
		int radius = (int) FloatMath.sqrt(xx * xx + yy * yy);
		return radius * 2;
	}
	private int getDistance(int centerX, int centerY, int x, int y) {
		int xx = centerX - x;
		int yy = centerY - y;
		int distance = (int) FloatMath.sqrt(xx * xx + yy * yy);
		return distance;
	}

	/**
	 * Stroke width is a fifteenth of the layout width, for example 48 px on a 720 px layout.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isAction) {
			paint.setStrokeWidth(getWidth() / 15);
			canvas.drawCircle(centerX, centerY, radius, paint);
		}

	}

	/**
	 * Toggles the panel. Opening rotates btn_iv from 90° to 0° and shows it with judge_btn_iv,
	 * hiding time_show_ll while keeping its space. Closing hides judge_btn_iv at once but waits
	 * for the 0° to 90° rotation to end before hiding btn_iv and restoring time_show_ll, so the
	 * rotation stays visible.
	 */
	private void setBtnAnimation() {
		Animation animation;
		if (isAction) {
			isAction = false;
			animation = new RotateAnimation(90, 0, Animation.RELATIVE_TO_SELF,
					1, Animation.RELATIVE_TO_SELF, 1);

			time_show_ll.setVisibility(View.INVISIBLE);
			btn_iv.setVisibility(View.VISIBLE);
			judge_btn_iv.setVisibility(View.VISIBLE);
			btn_iv.bringToFront();

		} else {
			judge_btn_iv.setVisibility(View.GONE);
			isAction = true;
			animation = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF,
					1, Animation.RELATIVE_TO_SELF, 1);
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					time_show_ll.setVisibility(View.VISIBLE);
					btn_iv.setVisibility(View.GONE);
				}
			});

		}
		// Fill-after keeps btn_iv in the final pose; each toggle takes 300 ms.
		animation.setFillAfter(true);
		animation.setDuration(300);
		btn_iv.startAnimation(animation);
	}

	/**
	 * A press on the layout while the panel is open closes it and claims the gesture; otherwise it
	 * returns false so the press passes on. Release and move are not consumed here.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			if (btn_iv.getVisibility() == View.VISIBLE) {
				setBtnAnimation();
			} else {
				return false;
			}
			return true;
		case MotionEvent.ACTION_POINTER_DOWN:

			break;
		case MotionEvent.ACTION_POINTER_UP:

			break;
		case MotionEvent.ACTION_UP:
			return false;
		case MotionEvent.ACTION_MOVE:
			return false;
		}

		postInvalidate();
		return true;
	}

}
