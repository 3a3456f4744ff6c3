/*
 * Hosts the main screen, where three bottom buttons switch between GoldFragment, HomeFragment and
 * More. These sit in fragments at indexes 0, 1 and 2, which line up with views, btnBg and
 * btnBgDown. onCreate starts the update check and MyService, attaches only the first fragment, and
 * runs checkWarn on a new thread. Later fragments are added the first time they are shown and are
 * then switched by hiding and showing, with mcurrentindex tracking the visible one.
 */
package com.branoria.branoria;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.branoria.branoria.bean.Warn;
import com.branoria.branoria.bean.Warns;
import com.branoria.branoria.fragment.GoldFragment;
import com.branoria.branoria.fragment.HomeFragment;
import com.branoria.branoria.fragment.More;
import com.branoria.branoria.http.RequestingServer;
import com.branoria.branoria.service.MyService;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {

	private RelativeLayout layout;
	public List<Fragment> fragments = new ArrayList<Fragment>();
	public Fragment currentFragement;
	/**
	 * Index of the visible fragment and the selected button; setSelectMarke and switchfragement
	 * both read it.
	 */
	private int mcurrentindex; // 当前元素下标

	private Button earnings_btn;
	private Button duihuan_btn;
	private Button gengduo_btn;
	private ArrayList<View> views;
	/**
	 * Normal and selected backgrounds, indexed like views and fragments.
	 */
	private int[] btnBg = new int[]{
			R.drawable.shouyi, R.drawable.change_off, R.drawable.gengduo};// 按钮背景数组
	private int[] btnBgDown = new int[]{
			R.drawable.shouyi2, R.drawable.change_on, R.drawable.gengduo2};// 被选中的底部按钮背景数组
	
	public String TAG = "MainActivity";

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(this);

	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main2);
		init();
		initStart();
		initValicodeSDK();

		fragments.add(new GoldFragment());
		fragments.add(new HomeFragment());
		fragments.add(More.newInstance());

		// Only fragment 0 is added here; the others are added the first time switchfragement shows
		// them.
		currentFragement = fragments.get(0);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.layout, fragments.get(0)).show(fragments.get(0))
				.commit();

		mcurrentindex = 0;

		checkWarn();
	}

	private void initValicodeSDK() {
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void init() {
		// The update check runs on any network, not only Wi-Fi.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
		// 开启推送后台服务
		startService(new Intent(MainActivity.this, MyService.class));
		earnings_btn = (Button) findViewById(R.id.earnings_btn);
		duihuan_btn = (Button) findViewById(R.id.duihuan_btn);
		gengduo_btn = (Button) findViewById(R.id.gengduo_btn);

		layout = (RelativeLayout) this.findViewById(R.id.layout);

		views = new ArrayList<View>();
		views.add(earnings_btn);
		views.add(duihuan_btn);
		views.add(gengduo_btn);
	}
	
	/**
	 * 设置被选中按钮效果
	 * 
	 * @param arg
	 */
	public void setSelectMarke(int arg) {
		// Compares against mcurrentindex before switchfragement updates it, so it must be called
		// first; in the reverse order the index would already match and the backgrounds would not
		// change.
		if (arg != mcurrentindex) {
			for (int i = 0; i < views.size(); i++) {
				if (i != arg) {
					views.get(i).setBackgroundResource(btnBg[i]);
				} else {
					views.get(i).setBackgroundResource(btnBgDown[i]);
				}
			}
		}

	}

	/**
	 * 功能：将传入的id对应fragment显示在中间居中区域
	 * 
	 * @param id
	 */
	public void switchfragement(int id) {
		if (mcurrentindex != id) {
			FragmentTransaction trx = getSupportFragmentManager()
					.beginTransaction();
			// Hides rather than removes, so the old fragment keeps its views and state.
			trx.hide(fragments.get(mcurrentindex));

			if (!fragments.get(id).isAdded()) {
				trx.add(R.id.layout, fragments.get(id));
			}
			trx.show(fragments.get(id)).commit();

		}
		mcurrentindex = id;

	}
	
	private void initStart(){
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.earnings_btn:
			setSelectMarke(0);
			switchfragement(0);
			break;
		case R.id.duihuan_btn:
			setSelectMarke(1);
			switchfragement(1);
			break;
		case R.id.gengduo_btn:
			setSelectMarke(2);
			switchfragement(2);
			break;
		}
	}

	/**
	 * Created as a field on the main thread with no Looper argument, so messages sent from the
	 * warning callback are handled on the main thread, where the AlertDialog can be shown.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Warn w = (Warn) msg.obj;
			if (w != null) {
				new AlertDialog.Builder(mContext).setTitle(w.name)
						.setMessage(w.msg).show();
			}
		}
	};
	
	/**
	 * 功能：检查是否有警告
	 */
	public void checkWarn() {

		new Thread() {
			public void run() {
				RequestingServer.warnming(mContext,
						new RequestingServer.AsyncHttpGetDataListener() {

							@Override
							public void onSuccess(Object data) {
								Warns warns = (Warns) data;
								if (warns != null && warns.item != null) {
									for (Warn w : warns.item) {
										// Only warnings named ysp with status display are shown;
										// each match posts its own message, so several matches
										// open several dialogs.
										if ("ysp".equals(w.name)&&"display".equals(w.status)) {
											Message message=Message.obtain();
											message.obj=w;
											handler.sendMessage(message);
										}
									}
								}
							}

							@Override
							public void onFailure(String content) {
							}
						});
			};
		}.start();

	}
}
