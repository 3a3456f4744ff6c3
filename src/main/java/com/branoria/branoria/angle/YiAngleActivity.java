/*
 * Shows two entries fetched from the server side by side and lets a logged-in user pick one,
 * sending the pick to the server as a winner and loser pair. onCreate binds views, fixes the
 * shared Const.activityId, loads a sound and asks for the first pair; onResume refreshes the
 * comment and participant counts each time the screen returns to the foreground. A pick plays a
 * stamp animation that locks all four tap targets and plays the sound; three seconds after it
 * ends, the handler hides the stamp and overlay and unlocks the two images. The angles list is
 * shared state that the callbacks, the click handling and the pick logic all read, each checking
 * its size first.
 */
package com.branoria.branoria.angle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoria.branoria.BaseActivity;
import com.branoria.branoria.R;
import com.branoria.branoria.http.RequestingServer;
import com.branoria.branoria.util.ImageLoaderUtil;
import com.branoria.branoria.util.UserShare;
import com.branoria.branoria.util.UserUtil;
import com.branoria.branoria.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class YiAngleActivity extends BaseActivity{
	private TextView title,name1,num1,name2,num2,comment_tv,join_tv,nocontent_tv;
	private ImageView leftIv,rightIv,stamp,praise_iv_left,praise_iv_right,showBack;
	/**
	 * Holds the single sound played on a pick; spMap maps key 1 to the id that sp.load returned,
	 * and playSounds looks ids up by that key.
	 */
	private SoundPool sp;
	private HashMap<Integer, Integer> spMap;
	/**
	 * Last pair received; it stays null until a request succeeds and is replaced by each
	 * successful loadPair.
	 */
	private ArrayList<AngelBean> angles;
	private View rl_mid,mid2;
	/**
	 * Separates an empty first load, which swaps in the no-content view, from an empty later load,
	 * which only shows a toast.
	 */
	private boolean isFirst = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yiangel);
		// init must run first because the loadPair callback writes into views bound there and the
		// request reads the activityId that init sets.
		init();
		loadPair();
	}
	
	
	/**
	 * Asks for the next pair; any result that is not exactly two entries is handled as if there
	 * were none.
	 */
	private void loadPair(){
		RequestingServer.angelGetPair(this,Const.activityId, true, new RequestingServer.AsyncHttpGetDataListener(){
			@Override
			public void onSuccess(Object data) {
				angles = (ArrayList<AngelBean>) data;
				// A list of one or three entries lands here just like null does.
				if(angles==null||angles.size()!=2){
					// The flag flips on the first empty result, so only that one hides the middle
					// sections; later empty results leave the current pair on screen.
					if(isFirst){
						isFirst = false;
						rl_mid.setVisibility(View.GONE);
						mid2.setVisibility(View.GONE);
						nocontent_tv.setVisibility(View.VISIBLE);
					}else{
						Utils.getToast(mContext, "没有更多啦～").show();
					}
				}else{
					ImageLoaderUtil.getInstance(mContext).displayImageNoAlpha("http://203.0.113.10:8080/ysp/" + angles.get(0).imagePath, leftIv);
					ImageLoaderUtil.getInstance(mContext).displayImageNoAlpha("http://203.0.113.10:8080/ysp/" + angles.get(1).imagePath, rightIv);
					name1.setText(angles.get(1).name);
					name2.setText(angles.get(0).name);
					num1.setText(angles.get(1).serialNumber+"号");
					num2.setText(angles.get(0).serialNumber+ "号");
					rl_mid.setVisibility(View.VISIBLE);
					mid2.setVisibility(View.VISIBLE);
					// Resets both praise icons from the praise_on image that goToWin sets, and
					// makes the praise icons and images tappable again after the previous pick
					// locked them.
					praise_iv_left.setBackgroundResource(R.drawable.praise_selector);
					praise_iv_right.setBackgroundResource(R.drawable.praise_selector);
					praise_iv_left.setClickable(true);
					praise_iv_right.setClickable(true);
					leftIv.setClickable(true);
					rightIv.setClickable(true);
				}
			}

			@Override
			public void onFailure(String content) {}		
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		loadData();
	}
	
	private void loadData(){
		// Two independent requests; on failure each count shows 0, so comment_tv always ends up
		// holding a number that onClick can parse.
		RequestingServer.angelCommentsNums(mContext, Const.activityId, true, new RequestingServer.AsyncHttpGetDataListener(){
			@Override
			public void onSuccess(Object data) {
				int commentNums = (Integer) data;
				comment_tv.setText(String.valueOf(commentNums));
			}

			@Override
			public void onFailure(String content) {
				comment_tv.setText(String.valueOf(0));
			}			
		});
		RequestingServer.angelParticipateNums(mContext, Const.activityId, new RequestingServer.AsyncHttpGetDataListener(){
			@Override
			public void onSuccess(Object data) {
				int joinNum = (Integer) data;
				join_tv.setText(String.valueOf(joinNum));
			}
			@Override
			public void onFailure(String content) {
				join_tv.setText(String.valueOf(0));
			}
			
		});
	}
	
	private void init(){
		// A fixed id kept in Const; every request and intent extra in this class reads it, so it
		// has to be set before loadPair runs.
		Const.activityId = 20;
		rl_mid = findViewById(R.id.rl_mid);
		mid2 = findViewById(R.id.mid2);
		nocontent_tv = (TextView) findViewById(R.id.nocontent_tv);
		title = (TextView) findViewById(R.id.title);
		SpannableString ss = new SpannableString("选择您心目中的  益天使");
		// Indices 9 to 12 cover the last three characters of the title, which come after the two
		// spaces at indices 7 and 8; only that part turns red and larger.
		ss.setSpan(new ForegroundColorSpan(Color.RED), 9, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// dip2px turns 22 dp into pixels, so the enlarged text scales with screen density.
		ss.setSpan(new AbsoluteSizeSpan(Utils.dip2px(this, 22)), 9, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		title.setText(ss);
		name1 = (TextView) findViewById(R.id.name_tv);
		num1 = (TextView) findViewById(R.id.num_tv);
		name2 = (TextView) findViewById(R.id.name_l_tv);
		num2 = (TextView)findViewById(R.id.num_l_tv);
		Typeface typeFace =Typeface.createFromAsset(getAssets(),"fonts/fangzhengzhunyuan.ttf");  
		Typeface typeFace1 =Typeface.createFromAsset(getAssets(),"fonts/hkhbt.ttf");
		name1.setTypeface(typeFace1);
		num1.setTypeface(typeFace1);
		name2.setTypeface(typeFace1);
		num2.setTypeface(typeFace1);
		title.setTypeface(typeFace);
		leftIv = (ImageView)findViewById(R.id.left);
		rightIv = (ImageView)findViewById(R.id.right);
		stamp = (ImageView)findViewById(R.id.stamp);
		// The pool can play at most 2 streams at once, on the music stream.
		sp = new SoundPool(2, AudioManager.STREAM_MUSIC, 0); 
		spMap = new HashMap<Integer, Integer>();  
		spMap.put(1, sp.load(this, R.raw.win, 1));
		comment_tv = (TextView) findViewById(R.id.comment_tv);
		join_tv = (TextView) findViewById(R.id.join_tv);
		praise_iv_left = (ImageView)findViewById(R.id.praise_iv_left);
		praise_iv_right = (ImageView)findViewById(R.id.praise_iv_right);
		showBack = (ImageView) findViewById(R.id.showBack);
	}
	
	
	/**
	 * Each branch either fills intent or acts directly; the shared tail adds activityId and starts
	 * the intent, so a branch that leaves intent null opens nothing.
	 */
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.comment_iv:
			intent = new Intent(this, AngleCommentsActivity.class);
			// Relies on comment_tv holding the plain number that loadData wrote.
			int commentNum = Integer.parseInt(comment_tv.getText().toString());
			intent.putExtra("commentNum", commentNum);
			break;
		case R.id.activity_tv:
		case R.id.info_iv:
			intent = new Intent(this, AngleInfoActivity.class);
			intent.putExtra("activityId", Const.activityId);
			break;
		case R.id.left:
			// A tap on an image before a full pair has loaded leaves intent null and opens
			// nothing.
			if(angles!=null&&angles.size()==2){
				intent = new Intent(this, AngleAlbumActivity.class);
				// The left image shows angles.get(0), which matches goToWin(true) naming index 0
				// the winner.
				intent.putExtra("angel",angles.get(0));
			}
			break;
		case R.id.right:
			if(angles!=null&&angles.size()==2){
				intent = new Intent(this, AngleAlbumActivity.class);			
				intent.putExtra("angel",angles.get(1));
			}
			break;
		case R.id.praise_iv_right:
			goToWin(false);
			break;
		case R.id.praise_iv_left:
			goToWin(true);
			break;
		case R.id.next_btn:
			loadPair();
			break;
		case R.id.join_iv:
			// When the login check fails the method returns at once and skips the shared start
			// tail.
			if(UserShare.checkLogin(mContext)){
				intent = new Intent(this, AngelJoinActivity.class);
			}else{
				return;
			}
			break;
		case R.id.upload_iv:
			if(UserShare.checkLogin(mContext)){
				intent = new Intent(this, AngleUploadActivity.class);
			}else{
				return;
			}
			break;
		default:
			break;
		}
		if(intent != null){
			intent.putExtra("activityId", Const.activityId);
			startActivity(intent);
		}
	}
		
	/**
	 * Runs on the thread that created it, here the main thread, when the delayed message from
	 * onAnimationEnd arrives. It unlocks only the two images; the praise icons stay untappable
	 * until the next successful loadPair.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			stamp.setVisibility(View.GONE);
			showBack.setVisibility(View.GONE);
			leftIv.setClickable(true);
			rightIv.setClickable(true);
		}
	};
	
	/***
	 * 进行输赢计算
	 * @param left true:左侧，false：右侧
	 */
	public void goToWin(boolean left) {
		// A user who is not logged in gets no animation, no sound and no request.
		if(!UserShare.checkLogin(mContext))
			return;
		// Shrinks the stamp from 4x to normal size about its own center over 200 ms.
		ScaleAnimation stampAnimation = new ScaleAnimation(4.0F, 1.0F, 4.0F, 1.0F,
				Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		stampAnimation.setDuration(200L);
		stampAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				// Locks all four tap targets as soon as the animation begins, so a second pick
				// cannot start during the 200 ms animation or the following 3 s delay.
				playSounds(1, 1);
				praise_iv_left.setClickable(false);
				praise_iv_right.setClickable(false);
				leftIv.setClickable(false);
				rightIv.setClickable(false);
				showBack.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// The delay is timed from the end of the animation, so the images stay locked for
				// about 3.2 s in all.
				handler.sendEmptyMessageDelayed(0, 3000L);
			}
		});
		// With no loaded pair the animation is built but never started, so nothing gets locked.
		if(angles!=null && angles.size()>=2){
			int winner;
			int loser;
			// Left makes index 0 the winner; for example, ids 7 and 9 with left true send winner 7
			// and loser 9, and false sends winner 9 and loser 7.
			if(left){
				winner = angles.get(0).angelId;
				loser = angles.get(1).angelId;
				praise_iv_left.setBackgroundResource(R.drawable.praise_on);
			}else{
				winner = angles.get(1).angelId;
				loser = angles.get(0).angelId;
				praise_iv_right.setBackgroundResource(R.drawable.praise_on);
			}
			stamp.setVisibility(View.VISIBLE);
			stamp.startAnimation(stampAnimation);
			// The request is sent only after a second login check, and its outcome is not acted
			// on.
			if(UserUtil.checkLogin(mContext)){
				RequestingServer.angelCompete(mContext, winner, loser, new RequestingServer.AsyncHttpGetDataListener(){
					@Override
					public void onSuccess(Object data) {
					}

					@Override
					public void onFailure(String content) {
						
					}
					
				});
			}
		}
	}

	/***
	 * @param sound 声音资源
	 * @param number 播放次数
	 */
	public void playSounds(int sound, int number) {
		// Scales playback to the current music volume; for example, volume 6 out of a maximum of
		// 15 gives a ratio of 0.4 on both channels.
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		float audioMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC); // 返回当前AudioManager对象的最大音量值
		float audioCurrentVolumn = am.getStreamVolume(AudioManager.STREAM_MUSIC); // 返回当前AudioManager对象的音量值
		float volumnRatio = audioCurrentVolumn / audioMaxVolumn;
		// Only key 1 exists, so any other sound key makes spMap return null, and unboxing it
		// throws. SoundPool.play treats number as a loop count, where 0 plays the sound once.
		sp.play(spMap.get(sound), volumnRatio, volumnRatio, 0, number, 1.0f);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the pool's native resources; sp cannot play after this.
		sp.release();
	}
}
