/*
 * Builds a lock-screen panel around a draggable lock icon. Touching the icon fades in a set of
 * target icons, and dragging it moves it with the finger and brightens whichever target it
 * overlaps. Releasing it snaps it back to a computed home spot and tells the LockActivity which
 * target was hit. The inner touch listener owns the drag state and a 3-second timer, while the
 * outer view supplies the target views, showing and hiding them, and the home-position math. The
 * host context must be a LockActivity, and initView must finish before any touch, because the
 * listener reads the views it finds.
 */
package com.branoria.branoria.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branoria.branoria.MyApp;
import com.branoria.branoria.R;
import com.branoria.branoria.lock.LockActivity;
import com.branoria.branoria.util.DisplayUtil;

import java.lang.reflect.Field;

public class DragLockLayout extends RelativeLayout{
	private boolean hasMeasured;
	private ImageView left_iv,unlock_iv,logo_iv,lock_iv;
	private ImageView call_iv,msg_iv,camera_iv;
	private MyApp myApp;
	private LockActivity activity;
	/**
	 * Delay in milliseconds after a touch before the timer checks whether the icon is still near
	 * the logo and, if so, releases it.
	 */
	private static final int TIME=3000;
	private TextView download_num_tv,unlock_num_tv;
	private View time_ll;
	/**
	 * Set by hideLeft and read only by showBtn, to keep the left target and the download count
	 * hidden; getSelectedIndex also skips the left target while it is not visible.
	 */
	private boolean ishideLeft;
	public DragLockLayout(Context context) {
		super(context);
		initView(context);
	}
	public DragLockLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	public DragLockLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	public void hideLeft() {
		ishideLeft=true;
	}
	public void showLeft() {
		ishideLeft=false;
	}
	public void hideTime(){
		time_ll.setVisibility(View.GONE);
	}
	public void showTime() {
		time_ll.setVisibility(View.VISIBLE);
	}
	/**
	 * One AlphaAnimation instance fades in every shown target over 400 ms, so they all start
	 * together.
	 */
	public void showBtn() {
		AlphaAnimation alphaAnimation=new AlphaAnimation(0, 1);
		alphaAnimation.setDuration(400);
		call_iv.setVisibility(View.VISIBLE);
		msg_iv.setVisibility(View.VISIBLE);
		camera_iv.setVisibility(View.VISIBLE);
		unlock_num_tv.setVisibility(View.VISIBLE);
		unlock_iv.setVisibility(View.VISIBLE);
		if (!ishideLeft) {
			download_num_tv.setVisibility(View.VISIBLE);
			left_iv.setVisibility(View.VISIBLE);
			left_iv.startAnimation(alphaAnimation);
			download_num_tv.startAnimation(alphaAnimation);
		}
		call_iv.startAnimation(alphaAnimation);
		msg_iv.startAnimation(alphaAnimation);
		camera_iv.startAnimation(alphaAnimation);
		unlock_iv.startAnimation(alphaAnimation);
		unlock_num_tv.startAnimation(alphaAnimation);
	}
	// 显示数字方法，传入下载数和屏幕解锁数
	public void setNum(int download_num, int unlock_num) {
		// A count of zero or less yields an empty label rather than "+0"; a count of 3 becomes
		// "+3".
		download_num_tv.setText(download_num > 0 ? "+" + download_num : "");
		unlock_num_tv.setText(unlock_num > 0 ? "+" + unlock_num : "");
	}
	public void hideBtn() {
		// 隐藏按钮方法
		AlphaAnimation alphaAnimation=new AlphaAnimation(1, 0);
		alphaAnimation.setDuration(400);
		// Every target is set GONE at once, but the fade-out is started only on the three shortcut
		// icons.
		call_iv.setVisibility(View.GONE);
		msg_iv.setVisibility(View.GONE);
		camera_iv.setVisibility(View.GONE);
		download_num_tv.setVisibility(View.GONE);
		unlock_num_tv.setVisibility(View.GONE);
		left_iv.setVisibility(View.GONE);
		unlock_iv.setVisibility(View.GONE);
		call_iv.startAnimation(alphaAnimation);
		msg_iv.startAnimation(alphaAnimation);
		camera_iv.startAnimation(alphaAnimation);
	}
	public void initView(Context context){
		//锁屏首页
		activity=(LockActivity) context;
		View v=LayoutInflater.from(context).inflate(R.layout.drag_lock_layout, null);
		LayoutParams lp=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(v, lp);
		myApp=(MyApp) getContext().getApplicationContext();
		download_num_tv=(TextView) v.findViewById(R.id.download_num_tv);
		unlock_num_tv=(TextView) v.findViewById(R.id.unlock_num_tv);
		time_ll=v.findViewById(R.id.time_ll);
		left_iv=(ImageView) v.findViewById(R.id.left_iv);
		unlock_iv=(ImageView) v.findViewById(R.id.unlock_iv);
		logo_iv=(ImageView) v.findViewById(R.id.logo_iv);
		lock_iv=(ImageView) v.findViewById(R.id.lock_iv);
		call_iv=(ImageView) v.findViewById(R.id.call_iv);
		msg_iv=(ImageView) v.findViewById(R.id.msg_iv);
		camera_iv=(ImageView) v.findViewById(R.id.camera_iv);
		// Targets start hidden, so they appear only once the icon is touched.
		hideBtn();
		//定位lock图标的位置
		setDefaultLock();
		lock_iv.setOnTouchListener(new MyOnTouChListener());
	}
	/**
	 * 设置lock图标默认位置
	 */
	public void setDefaultLock(){
		hasMeasured=false;
		System.out.println("=========");
		setDefaultLockXY();
		lock_iv.setVisibility(View.VISIBLE);
		logo_iv.setVisibility(View.INVISIBLE);
	}
	/**
	 * @param x
	 * @param y
	 * 设置lock图标位置
	 */
	public void setLockXY(int x,int y){
		// The x and y become the icon's top-left corner when an AbsoluteLayout parent places it,
		// not its centre.
		AbsoluteLayout.LayoutParams params=new AbsoluteLayout.LayoutParams(
 LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,x,y);
		lock_iv.setLayoutParams(params);
	}
	/**
	 * 设置lockX，Y的默认位置
	 */
	public void setDefaultLockXY() {
		// The icon size comes from the logo_icon bitmap, not from lock_iv, so the spot can be
		// computed before lock_iv is measured.
		Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.logo_icon)).getBitmap();
		System.out.println("==dip=" + DisplayUtil.dip2px(getContext(), 30));
		System.out.println("宽高=" + logo_iv.getX() + "==" + logo_iv.getY() + "=="
				+ (myApp.getmHeight() - bitmap.getHeight() - DisplayUtil.dip2px(getContext(), 30)));
		// The icon is centred horizontally and raised from the bottom by its height, 30 dp and the
		// status bar. With a 1080x1920 screen from MyApp, a 120-pixel bitmap, 90 px for 30 dp and
		// a 72-pixel bar, x = 540 - 60 = 480 and y = 1920 - 120 - 90 - 72 = 1638.
		int statusBarHeight = getBar();
		setLockXY(myApp.getmWidth() / 2 - bitmap.getWidth() / 2,
				myApp.getmHeight() - bitmap.getHeight()
						- DisplayUtil.dip2px(getContext(), 30) - statusBarHeight);
	}
	// 获取状态栏高度方法
	private int getBar() {
		int sbar = 0;
		try {
			// Reads the platform's hidden status_bar_height resource id by reflection on
			// com.android.internal.R$dimen, then resolves it to pixels.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			 Object obj = c.newInstance();
			 Field field = c.getField("status_bar_height");
			 int x = Integer.parseInt(field.get(obj).toString());
			sbar = getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			// With a 1920-pixel height from MyApp, the fallback is (int)76.8 = 76 pixels.
			e1.printStackTrace();
			// 当获取不到状态栏信息时用手机适配百分比来替代
			sbar=(int) (myApp.getmHeight()*0.04f);
		}
		System.out.println("==="+sbar);
		return sbar;
	}
	/**
	 * logo触摸事件的监听类
	 */
	class MyOnTouChListener implements OnTouchListener{

		/**
		 * True from ACTION_DOWN until up(); MOVE events are acted on only while it is set.
		 */
		private boolean isAction;
		private int downX;
		private int downY;
		/**
		 * Distance from the touch point to the icon's top-left corner, so the icon follows the
		 * finger without jumping to it.
		 */
		private int offsetX;
		private int offsetY;
		/**
		 * Bound to the looper of the thread that builds the listener; it runs the delayed release
		 * check.
		 */
		private Handler hendler=new Handler();
		private Runnable runnable=new Runnable() {
			
			@Override
			public void run() {
				// Releases the icon if, 3 s after the touch, either its x or its y is within
				// width/50 pixels of the logo's; for a 1080-pixel-wide layout that is 21 px.
				if (Math.abs(lock_iv.getX()-logo_iv.getX()) <= getWidth() / 50 || Math.abs(lock_iv.getY()-logo_iv.getY())<=getWidth()/50) {
					up();
				}
			}
		};
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// DOWN returns true so that later MOVE and UP events reach this listener; a MOVE with
			// no drag in progress returns false and is left unconsumed.
			switch (event.getAction()){
			case MotionEvent.ACTION_DOWN:
				//手指接触屏幕的时候
				down(event);
				break;
			case MotionEvent.ACTION_MOVE:
				//手指在屏幕上移动的时候
				if (isAction) {
					move(event);
				} else {
					return false;
				}
				break;
			// CANCEL has no break and falls through, so it releases the icon just as UP does.
			case MotionEvent.ACTION_CANCEL:
				//手指接触屏幕，但是突然有别的事件发生的时候，比如电话
			case MotionEvent.ACTION_UP:
				//手指离开屏幕
				up();
				break;
			}
			return true;
		}
		private void down(MotionEvent event){
			showBtn();
			// Each touch posts a fresh check, which up() or a large enough move removes.
			hendler.postDelayed(runnable, TIME);
			isAction=true;
			downX=(int) event.getRawX();
			downY=(int) event.getRawY();
			// For a touch at raw 500,1700 on an icon at 480,1638, the offset is 20,62, so a later
			// move to 600,1500 puts the icon at 580,1438.
			offsetX=downX-(int)lock_iv.getX();
			offsetY=downY-(int)lock_iv.getY();
			lock_iv.setImageResource(R.drawable.logo_icon_select);
			// Tag "1" marks the icon as being dragged; up() sets it back to "0".
			lock_iv.setTag("1");
			
		}
		private void move(MotionEvent event){
			if (isAction) {
				int moveX=(int) event.getRawX();
				int moveY=(int) event.getRawY();
				// Moving more than width/50 pixels on either axis from the touch point cancels the
				// timed release.
				if (Math.abs(moveX-downX)>getWidth()/50||Math.abs(moveY-downY)>getWidth()/50) {
					hendler.removeCallbacks(runnable);
				}
				setLockXY(moveX-offsetX, moveY-offsetY);
				System.out.println("解锁="+lock_iv.getLeft()+"="+lock_iv.getTop()+"="+lock_iv.getRight()+"="+lock_iv.getBottom());
				System.out.println("左="+left_iv.getLeft()+"="+left_iv.getTop()+"="+left_iv.getRight()+"="+left_iv.getBottom());
				showIcon(getSelectedIndex());
			}
		}
		private void up(){
			hendler.removeCallbacks(runnable);
			isAction=false;
			lock_iv.setTag("0");
			// Resetting the position only requests a new layout, so the bounds that
			// getSelectedIndex reads right after are still those of the spot where the icon was
			// dropped.
			setDefaultLockXY();
			int index=getSelectedIndex();
			// Maps the target index to the activity's lock code: 0 gives 5, 1 gives 0, and 2 to 4
			// pass through unchanged. No hit hides the targets and clears any highlight.
			switch (index) {
			case 0:
				activity.lock(5);
				break;
			case 1:
				activity.lock(0);
				break;
			case 2:
				activity.lock(2);
				break;
			case 3:
				activity.lock(3);
				break;
			case 4:
				activity.lock(4);
				break;
			default:
				hideBtn();
				showIcon(-1);
				break;
			}
		}

		/**
		 * Resets every target's image first, then brightens only the target at index; -1
		 * brightens nothing.
		 */
		private void showIcon(int index) {
			left_iv.setImageResource(R.drawable.network_icon);
			unlock_iv.setImageResource(R.drawable.unlock_icon);
			camera_iv.setImageResource(R.drawable.camera_icon);
			msg_iv.setImageResource(R.drawable.msg_icon);
			call_iv.setImageResource(R.drawable.call_icon);
			msg_iv.setTag("0");
			call_iv.setTag("0");
			activity.showMsg(true);
			switch (index) {
			case 0:
				left_iv.setImageResource(R.drawable.network_icon_bright);
				break;
			case 1:
				unlock_iv.setImageResource(R.drawable.unlock_icon_bright);
				break;
			case 2:
				msg_iv.setImageResource(R.drawable.msg_icon_bright);
				msg_iv.setTag("1");
				break;
			case 3:
				call_iv.setImageResource(R.drawable.call_icon_bright);
				call_iv.setTag("1");
				break;
			case 4:
				camera_iv.setImageResource(R.drawable.camera_icon_bright);
				break;
			}
		}
		private int getSelectedIndex() {
			int index=-1;
			// Bounds come from the last layout pass. The checks run in a fixed order and the first
			// overlap wins, so an icon touching two targets selects the earlier one in this chain.
			Rect lock=new Rect(lock_iv.getLeft(),lock_iv.getTop(),lock_iv.getRight(),lock_iv.getBottom());
			if (left_iv.getVisibility()==View.VISIBLE&&lock.intersect(left_iv.getLeft(), left_iv.getTop(), left_iv.getRight(), left_iv.getBottom())) {
				index=0;
			}else if(lock.intersect(unlock_iv.getLeft(), unlock_iv.getTop(), unlock_iv.getRight(), unlock_iv.getBottom())){
				index=1;
			}else if(lock.intersect(msg_iv.getLeft(), msg_iv.getTop(), msg_iv.getRight(), msg_iv.getBottom())){
				index=2;
			}else if(lock.intersect(call_iv.getLeft(), call_iv.getTop(), call_iv.getRight(), call_iv.getBottom())){
				index=3;
			}else if(lock.intersect(camera_iv.getLeft(), camera_iv.getTop(), camera_iv.getRight(), camera_iv.getBottom())){
				index=4;
			}
			return index;
		} 
	}
}
