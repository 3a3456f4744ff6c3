/*
 * Shows a tabbed screen that swaps fragments inside one container. Each fragment is added the
 * first time its tab is chosen, and after that it is only hidden and shown. A tab switch is one
 * transaction: hideFragement resets the four tab icons to their selector images and hides every
 * existing fragment, then the chosen goto method adds or shows its fragment, sets its highlighted
 * icon and commits. The fragment fields are shared state: onSaveInstanceState saves them by key
 * and initFragment reads them back, so recreation reuses the restored fragments. onCreate also
 * starts a service, registers for two broadcasts that refresh the activity tab, and starts a
 * background warning check that ends in a toast.
 */
package com.branoria.branoria;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.branoria.branoria.bean.Warn;
import com.branoria.branoria.bean.Warns;
import com.branoria.branoria.fragment.ActivityFragment;
import com.branoria.branoria.fragment.GoldFragment;
import com.branoria.branoria.fragment.HomeFragment;
import com.branoria.branoria.fragment.More;
import com.branoria.branoria.fragment.ShopFragment;
import com.branoria.branoria.fragment.ValidateFragment;
import com.branoria.branoria.http.RequestingServer;
import com.branoria.branoria.service.MyService;

public class HomeActivityBack extends BaseActivity {
    /**
     * This is the same page name HomeActivity uses, so the analytics agent records both screens
     * under one name.
     */
    public static final String TAG = "HomeActivity";
    private FragmentManager fragmentManager;
    /**
     * Tab icons only. Labels are looked up by id when a tab needs its text set.
     */
    private ImageView home_iv, me_iv, good_iv, nearby_iv;
    /**
     * Each fragment field stays null until that tab is first opened or restored, and every hide,
     * show and save step checks for null.
     */
    private HomeFragment homeFragment;
    private GoldFragment goldFragment;
    private ShopFragment shopFragment;
    private ActivityFragment nearbyFragment;
    private More meFragment;
    private ValidateFragment validateFragment;
    /**
     * Both registered actions reach this receiver, and either one refreshes the activity tab if
     * that tab has been created.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            if (nearbyFragment !=null){
                    nearbyFragment.refresh();
            }
        }
    };
    private boolean isRegister;

    //**********************友盟*********************
    @Override
    public void onResume() {
        // Page tracking starts here and ends in onPause under the same TAG, so each visible period
        // is reported as a start and end pair.
        super.onResume();
        MobclickAgent.onPageStart(TAG); //统计页面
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
        setContentView(R.layout.home_activity);
        // Each instance keeps its own manager.
        fragmentManager = getSupportFragmentManager();
        // The icons must be looked up before initFragment, because gotoHome, reached from there,
        // has hideFragement set all four.
        home_iv = (ImageView) findViewById(R.id.home_iv);
        me_iv = (ImageView) findViewById(R.id.me_iv);
        good_iv = (ImageView) findViewById(R.id.good_iv);
        nearby_iv = (ImageView) findViewById(R.id.nearby_iv);
        initFragment(savedInstanceState);

        // Update checks are allowed on any network type, not only on Wi-Fi.
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.update(this);

        // If the service is already running, startService only delivers a new start command, so
        // recreation does not start a second instance.
        startService(new Intent(HomeActivityBack.this, MyService.class));

        IntentFilter intentFilter = new IntentFilter("city");
        registerReceiver(broadcastReceiver, intentFilter);

        // Registering the same receiver with a second filter adds this action to it. The single
        // unregisterReceiver call in onDestroy removes both.
        IntentFilter intentFilter1 = new IntentFilter("refreshActivity");
        registerReceiver(broadcastReceiver, intentFilter1);

        // Returns at once, because the request runs on its own thread.
        checkWarn();

        // When the caller passes this extra, the preferential screen opens on top after setup,
        // once: not again when the screen is recreated.
        isRegister=getIntent().getBooleanExtra("isRegister",false);
        if(isRegister && savedInstanceState == null){
            Intent intent = new Intent(HomeActivityBack.this,PreferentialActivity.class);
            startActivity(intent);
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only fragments that exist are saved. The keys must match the ones initFragment reads.
        if (nearbyFragment != null) {
            fragmentManager.putFragment(outState, "activity", nearbyFragment);
        }
        if (validateFragment != null) {
            fragmentManager.putFragment(outState, "validate", validateFragment);
        }
        if (homeFragment != null) {
            fragmentManager.putFragment(outState, "home", homeFragment);
        }
        if (shopFragment != null) {
            fragmentManager.putFragment(outState, "shop", shopFragment);
        }
        if (meFragment != null) {
            fragmentManager.putFragment(outState, "me", meFragment);
        }
        if (goldFragment != null) {
            fragmentManager.putFragment(outState, "gold", goldFragment);
        }
    }

    private void initFragment(Bundle savedInstanceState) {
        Log.i("vivi", "initFragment");
        // On recreation the fields are pointed at the fragments the manager restored. Otherwise
        // the goto methods would add duplicate fragments into the same container.
        if (savedInstanceState != null) {
            Log.i("vivi", "savedInstanceState != null");
            homeFragment = (HomeFragment) fragmentManager.getFragment(savedInstanceState, "home");
            nearbyFragment = (ActivityFragment) fragmentManager.getFragment(savedInstanceState, "activity");
            meFragment = (More) fragmentManager.getFragment(savedInstanceState, "me");
            goldFragment= (GoldFragment) fragmentManager.getFragment(savedInstanceState,"gold");
        }
        // Home is selected both on first launch and after recreation, whatever tab was visible
        // before.
        gotoHome();
    }

    public void onClick(View v) {
        // A tab's icon and its surrounding layout route to the same goto method. Any other id does
        // nothing.
        switch (v.getId()) {
            case R.id.good_iv:
                gotoGold();
                break;
            case R.id.home_rl:
                gotoHome();
                break;
            case R.id.home_iv:
                gotoHome();
                break;
            case R.id.nearby_rl:
                gotoNearby();
                break;
            case R.id.nearby_iv:
                gotoNearby();
                break;
            case R.id.good_rl:
                gotoGold();
                break;
            case R.id.me_rl:
                gotoMe();
                break;
            case R.id.me_iv:
                gotoMe();
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // One call removes the receiver for both actions registered in onCreate.
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
        }
    }

    private void gotoNearby() {
        FragmentTransaction ft = fragmentManager
                .beginTransaction();
        // The hides and this tab's add or show go into one transaction, so after the commit only
        // this fragment is visible.
        hideFragement(ft);
        if (nearbyFragment == null) {
            nearbyFragment = new ActivityFragment();
            ft.add(R.id.fragmentRoot, nearbyFragment);
        } else {
            ft.show(nearbyFragment);
            // Called only when an existing fragment is shown again, not on its first add.
            nearbyFragment.show();
        }
        // The label text is written on each visit. Its color is not changed in this class.
        nearby_iv.setImageResource(R.drawable.b_activity_on);
        ((TextView) findViewById(R.id.nearby_tv)).setText("活动");
        ft.commit();
    }

    private void gotoHome() {
        try {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            hideFragement(ft);
            // The first visit adds the fragment. Later visits only show it, which keeps its views
            // and state.
            if (homeFragment == null) {
                homeFragment = new HomeFragment();
                ft.add(R.id.fragmentRoot, homeFragment);
            } else {
                ft.show(homeFragment);
            }
            ((TextView) findViewById(R.id.home_tv)).setText("首页");
            home_iv.setImageResource(R.drawable.b_home_on);
            ft.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Same pattern as the other tabs: hide all, add or show, then highlight the icon and commit.
     */
    private void gotoMe() {
        try {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            hideFragement(ft);
            if (meFragment == null) {
                meFragment = new More();
                ft.add(R.id.fragmentRoot, meFragment);
            } else {
                ft.show(meFragment);
            }

            me_iv.setImageResource(R.drawable.b_me_on);
            ft.commit();
        } catch (Exception e) {
        }
    }
    private void gotoGold() {
        try {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            hideFragement(ft);
            if (goldFragment == null) {
                goldFragment = new GoldFragment();
                ft.add(R.id.fragmentRoot, goldFragment);
            } else {
                ft.show(goldFragment);
            }
            good_iv.setImageResource(R.drawable.b_gold_on);
            ft.commit();
        } catch (Exception e) {
        }
    }
    /**
     * Call this on a fresh transaction before adding or showing the chosen fragment. It puts all
     * four icons back to their selector images and queues a hide for every fragment that exists.
     */
    public void hideFragement(FragmentTransaction transaction) {
        good_iv.setImageResource(R.drawable.b_gold_selector);
        me_iv.setImageResource(R.drawable.b_me_selector);
        home_iv.setImageResource(R.drawable.b_home_selector);
        nearby_iv.setImageResource(R.drawable.b_activity_selector);
        if (nearbyFragment != null) {
            transaction.hide(nearbyFragment);
        }
        if (meFragment != null) {
            transaction.hide(meFragment);
        }
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (validateFragment != null) {
            transaction.hide(validateFragment);
        }
        if (shopFragment != null) {
            transaction.hide(shopFragment);
        }
        if (goldFragment != null) {
            transaction.hide(goldFragment);
        }
    }

    public void checkWarn() {
        // The request is started on a worker thread, and only handler brings its result to the
        // screen.
        new Thread() {
            @Override
            public void run() {
                RequestingServer.warnming(mContext, new RequestingServer.AsyncHttpGetDataListener() {
                    @Override
                    public void onSuccess(Object data) {
                        Warns warns = (Warns) data;
                        // Shows nothing when the response or its item list is missing.
                        if (warns == null || warns.item == null) {
                            return;
                        }
                        for (Warn w : warns.item) {
                            // Each entry matching both the name and the status is sent as a
                            // separate message, so several matches give several toasts.
                            if ("ysp".equals(w.name) && "display".equals(w.status)) {
                                Message message = Message.obtain();
                                message.obj = w;
                                handler.sendMessage(message);
                            }
                        }
                    }

                    // Failures are silent and are not retried.
                    @Override
                    public void onFailure(String content) {

                    }
                });
            }
        }.start();
    }

    /**
     * Created while the activity is constructed, so it is bound to the main thread's looper.
     * handleMessage runs there, where the toast can be shown.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // A message that carries no warn object shows nothing.
            Warn w = (Warn) msg.obj;
            if (w != null)
                Toast.makeText(mContext, w.msg, Toast.LENGTH_SHORT).show();
        }
    };

}
