/*
 * Shows one activity item passed in the "activity" intent extra, keeps it current, and lets the
 * user join it or open related screens. onCreate reads the extra, binds the views in init and
 * fills them with refreshData. Each onResume fetches the item again by exerciseId and, on success,
 * replaces activityItem and refills the views. Joining, returning from comments and the server
 * fetch all write into the same activityItem, which the views mirror.
 */
package com.branoria.branoria;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.branoria.branoria.angle.AngleCommentsActivity;
import com.branoria.branoria.bean.ActivityItem;
import com.branoria.branoria.http.RequestingServer;
import com.branoria.branoria.util.ImageLoaderUtil;
import com.branoria.branoria.util.Utils;

public class ActivityDetailActivity extends BaseActivity{

	private TextView title;
	private ActivityItem activityItem;
	private TextView comment_iv,canyu_tv;
	private TextView title1_tv,time1_tv,address1_tv,contact1_tv;
	private ImageView activity_iv;
	private String TAG = "ActivityDetailActivity";
	
	@Override
	public void onResume() {
		super.onResume();
		// This runs after onCreate on first start, so the screen first shows the intent copy and
		// then the server copy; it also refetches when the user returns from other screens.
		getActivityDetail();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is null when the extra is absent; refreshData then leaves the views unfilled.
		activityItem=(ActivityItem) getIntent().getSerializableExtra("activity");
		setContentView(R.layout.activitydetail);
		init();
		refreshData();
		MobclickAgent.onEvent(this, "viewEvents");
		
	}
	
	public void init(){
		title = (TextView) findViewById(R.id.title);
		canyu_tv = (TextView) findViewById(R.id.canyu_tv);
		comment_iv = (TextView) findViewById(R.id.comment_iv);

		title1_tv = (TextView) findViewById(R.id.title1_tv);
		time1_tv = (TextView) findViewById(R.id.time1_tv);
		address1_tv = (TextView) findViewById(R.id.address1_tv);
		contact1_tv = (TextView) findViewById(R.id.contact1_tv);
		activity_iv = (ImageView) findViewById(R.id.activity_iv);
	}
	
	public void refreshData(){
		if (activityItem != null) {
			title.setText(activityItem.title);
			canyu_tv.setText(String.valueOf(activityItem.partakeCount));
			comment_iv.setText(String.valueOf(activityItem.commentCount));
			
			title1_tv.setText(activityItem.content);
			time1_tv.setText(activityItem.startDate);
			address1_tv.setText(activityItem.address);
			contact1_tv.setText(activityItem.linkman);
			
			// The image URL is a fixed server prefix followed by imagePath.
			ImageLoaderUtil.getInstance(mContext).displayImageNoAlpha("http://203.0.113.10:8080/ysp/"+activityItem.imagePath, activity_iv);
		}
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Dispatches taps by view id; the participant list screen and the comments screen both receive
	 * exerciseId.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.headr_back_iv:
			finish();
			break;
		case R.id.join_btn:
			joinActivity();
			break;
		case R.id.canjia_ll:
			Intent intent = new Intent(this, UserListActivity.class);
			intent.putExtra("exerciseId", activityItem.exerciseId);
			startActivity(intent);
			break;
		case R.id.comment_ll:
			Intent ce = new Intent(this, AngleCommentsActivity.class);
			ce.putExtra("exerciseId", activityItem.exerciseId);
			ce.putExtra("commentNum", activityItem.commentCount);
			// Request code 0 is not checked in onActivityResult, which handles any returned result
			// the same way.
			startActivityForResult(ce, 0);
			break;
			
		case R.id.launch_btn:
			Intent intent2 = new Intent(this, LaunchActivity.class);
			startActivity(intent2);
			break;
		}
	}

	public void joinActivity() {
		if(activityItem != null){
			RequestingServer.joinActivity
			(mContext, activityItem, new RequestingServer.AsyncHttpGetDataListener() {
				
				@Override
				public void onSuccess(Object data) {
					MobclickAgent.onEvent(ActivityDetailActivity.this, "participateActivities");
					Utils.getToast(mContext, "参与成功").show();
					// Increments the local count so the number updates without a refetch; the
					// "refreshActivity" broadcast lets other receivers reload.
					activityItem.partakeCount ++;
					canyu_tv.setText(String.valueOf(activityItem.partakeCount));
					Intent intent = new Intent("refreshActivity");
					sendBroadcast(intent);
				}
				
				@Override
				public void onFailure(String content) {
					
				}
			});
		}
	}
	
	public void getActivityDetail(){
		// Needs a non-null activityItem, since exerciseId is read from it before the request is
		// sent.
		RequestingServer.getActivityDetail(mContext, activityItem.exerciseId, new RequestingServer.AsyncHttpGetDataListener() {
			
			@Override
			public void onSuccess(Object data) {
				activityItem = (ActivityItem) data;
				refreshData();
			}
			
			@Override
			public void onFailure(String content) {
				
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A missing "commentCount" extra yields -1, which is then stored and shown.
		int 	commentNum = data.getIntExtra("commentCount", -1);
		activityItem.commentCount  = commentNum;
		comment_iv.setText(String.valueOf(commentNum));
	}
	
}
