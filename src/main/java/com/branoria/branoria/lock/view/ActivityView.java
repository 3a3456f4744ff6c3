/*
 * Shows a two-sided vote card: two images with names and serial numbers, each with a praise button
 * that casts a vote for its side. Construction inflates the layout. Then init looks up the child
 * views, applies a font, loads the win sound and fills both sides from the list when it holds
 * exactly two entries. A tap calls goToWin, which marks the chosen button, plays a shrinking stamp
 * animation with the sound and reports the winner and loser ids to the server. A Handler hides the
 * stamp and backdrop five seconds after the animation ends.
 */
package com.branoria.branoria.lock.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branoria.branoria.R;
import com.branoria.branoria.angle.AngelBean;
import com.branoria.branoria.angle.YiAngleActivity;
import com.branoria.branoria.http.RequestingServer;
import com.branoria.branoria.util.ImageLoader;
import com.branoria.branoria.util.ImageLoaderUtil;

import java.util.HashMap;
import java.util.List;

public class ActivityView extends RelativeLayout {
	private Context mContext;
	private TextView name1, name2;
	private TextView num1, num2;
	private ImageView leftIv, rightIv;
	private ImageView praise_iv_left, praise_iv_right;
	private ImageView stamp;
	private ImageView showBack;
	private ImageLoader mImageLoader;
	/**
	 * Exactly two entries fill both sides in init, while goToWin needs at least two. Index 0 is
	 * the left side and index 1 the right, for both images and vote ids.
	 */
	private List<AngelBean> angles;

	/**
	 * angles is still null when init runs here, so the names, numbers and images keep the layout's
	 * defaults.
	 */
	public ActivityView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView(context);
		init();
	}

	public ActivityView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		initView(context);
		init();
	}

	/**
	 * angles is assigned before init because init reads it to fill both sides. initView must also
	 * come first, since init finds views inside the inflated layout.
	 */
	public ActivityView(Context context, List<AngelBean> angelBeanList) {
		super(context);
		this.mContext = context;
		initView(context);
		this.angles = angelBeanList;
		init();
	}

	public List<AngelBean> getAngelBeanList() {
		return angles;
	}

	/**
	 * Only stores the list. The views are filled once in init, but goToWin reads this list at tap
	 * time, so new ids do take effect for votes.
	 */
	public void setAngelBeanList(List<AngelBean> angelBeanList) {
		this.angles = angelBeanList;
	}

	public void initView(Context context) {
		mImageLoader = new ImageLoader(context);
		View v = LayoutInflater.from(context).inflate(
				R.layout.activity_yiangel_out, null);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		addView(v, lp);
	}

	/**
	 * Sent as the extra by startDetailActivity; nothing in this class changes it from 1.
	 */
	private int activityId = 1;

	private void init() {
		name1 = (TextView) findViewById(R.id.name_tv);
		num1 = (TextView) findViewById(R.id.num_tv);
		name2 = (TextView) findViewById(R.id.name_l_tv);
		num2 = (TextView) findViewById(R.id.num_l_tv);

		Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(),
				"fonts/hkhbt.ttf");
		name1.setTypeface(typeFace);
		num1.setTypeface(typeFace);
		name2.setTypeface(typeFace);
		num2.setTypeface(typeFace);

		leftIv = (ImageView) findViewById(R.id.left);
		rightIv = (ImageView) findViewById(R.id.right);
		stamp = (ImageView) findViewById(R.id.stamp);
		// Allows up to two streams at once on the music stream. Key 1 in spMap holds the id
		// SoundPool returns for the win sound, which playSounds(1, ...) looks up.
		sp = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
		spMap = new HashMap<Integer, Integer>();
		spMap.put(1, sp.load(mContext, R.raw.win, 1));

		praise_iv_left = (ImageView) findViewById(R.id.praise_iv_left);
		praise_iv_right = (ImageView) findViewById(R.id.praise_iv_right);
		// The right button votes for entry 1 and the left for entry 0.
		praise_iv_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				goToWin(false);

			}
		});

		praise_iv_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				goToWin(true);
			}
		});

		showBack = (ImageView) findViewById(R.id.showBack);


		// Images go left to entry 0 and right to entry 1, while name1 and num1 take entry 1 and
		// name2 and num2 take entry 0. Each serial number gets a fixed suffix.
		if (angles != null && angles.size() == 2) {
			ImageLoaderUtil.getInstance(mContext).displayImageNoAlpha(
					"http://203.0.113.10:8080/ysp/" + angles.get(0).imagePath,
					leftIv);
			ImageLoaderUtil.getInstance(mContext).displayImageNoAlpha(
					"http://203.0.113.10:8080/ysp/" + angles.get(1).imagePath,
					rightIv);
			name1.setText(angles.get(1).name);
			name2.setText(angles.get(0).name);
			num1.setText(angles.get(1).serialNumber + "号");
			num2.setText(angles.get(0).serialNumber + "号");
		}
	}

	public void goToWin(boolean isLeft) {
		// Scales the stamp from 4x down to 1x about its centre over 200 ms.
		ScaleAnimation animation = new ScaleAnimation(4, 1, 4, 1,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animation.setDuration(200);
		animation
				.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation arg0) {
						// Both buttons are disabled as the stamp starts, so further taps cannot
						// start another vote or animation.
						playSounds(1, 1);
						praise_iv_left.setClickable(false);
						praise_iv_right.setClickable(false);
						showBack.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationRepeat(Animation arg0) {

					}

					@Override
					public void onAnimationEnd(Animation arg0) {
						// Message 0 reaches handler after 5000 ms and hides the stamp and
						// backdrop; the message's what value is not checked.
						handler.sendEmptyMessageDelayed(0, 5000);
					}
				});

		// Without two entries nothing happens: no button change, no stamp and no request. With
		// isLeft true, entry 0's id wins over entry 1's; otherwise the reverse.
		if (angles != null && angles.size() >= 2) {
			int winId, loseId;
			if (isLeft) {
				winId = angles.get(0).angelId;
				loseId = angles.get(1).angelId;
				praise_iv_left.setBackgroundResource(R.drawable.praise_on);
			} else {
				winId = angles.get(1).angelId;
				loseId = angles.get(0).angelId;
				praise_iv_right.setBackgroundResource(R.drawable.praise_on);
			}
			stamp.setVisibility(View.VISIBLE);
			stamp.startAnimation(animation);
			// Both callbacks ignore the reply, so the stamp and praise state show whether or not
			// the request succeeds.
			RequestingServer.angelCompete(mContext, winId, loseId,
					new RequestingServer.AsyncHttpGetDataListener() {

						@Override
						public void onSuccess(Object data) {

						}

						@Override
						public void onFailure(String content) {

						}
					});
		}
	}

	/**
	 * Created with no looper argument, so it binds to the thread that builds the view, and
	 * handleMessage runs there and can touch the views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			stamp.setVisibility(View.GONE);
			showBack.setVisibility(View.GONE);
		}
	};

	private SoundPool sp;
	private HashMap<Integer, Integer> spMap;

	/**
	 * Plays at the current music volume as a fraction of its maximum; for example, level 5 of 15
	 * gives 0.33 for both channels. SoundPool treats number as the loop count, so 1 plays the
	 * sound twice. sound must be a key in spMap, or get returns null and unboxing throws.
	 */
	public void playSounds(int sound, int number) {
		AudioManager am = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		float audioMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		float audioCurrentVolumn = am
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		float volumnRatio = audioCurrentVolumn / audioMaxVolumn;
		sp.play(spMap.get(sound), volumnRatio, volumnRatio, 0, number, 1);
	}

	/**
	 * Opens the detail activity and passes activityId under the key of the same name.
	 */
	public void startDetailActivity() {
		Intent intent = new Intent(mContext, YiAngleActivity.class);
		intent.putExtra("activityId", activityId);
		mContext.startActivity(intent);
	}
}
