/*
 * Shows a bottom-bar screen whose tabs swap fragments inside one container. Each fragment is
 * created the first time its tab is chosen, and after that it is only hidden and shown. Every tab
 * switch uses one transaction: hideFragement resets all tab icons and text colors and hides every
 * existing fragment, then the chosen goto method adds or shows its own fragment, highlights its
 * tab and commits. The fragment fields are the shared state: onSaveInstanceState stores them by
 * key and initFragment reads them back, so a recreated screen reuses the restored fragments.
 * onCreate also starts a service, listens for two broadcasts that refresh the activity tab, and
 * runs a background warning check that ends in a toast.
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

public class HomeActivity extends BaseActivity {
    public static final String TAG = "HomeActivity";
    private FragmentManager fragmentManager;
    /**
     * Tab bar views. hideFragement resets all six to the unselected look, and each goto method
     * then highlights its own tab.
     */
    private ImageView home_iv, good_iv, nearby_iv;
    private TextView home_tv,good_tv, nearby_tv;
    /**
     * One field per tab fragment. Each stays null until its fragment is first added or restored,
     * so every hide, show and save step checks for null first.
     */
    private HomeFragment homeFragment;
    private GoldFragment goldFragment;
    private ShopFragment shopFragment;
    private ActivityFragment nearbyFragment;
    private More meFragment;
    private ValidateFragment validateFragment;
    /**
     * One receiver serves both registered actions, so either broadcast refreshes the activity tab.
     * Nothing happens if that tab has not been opened yet.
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
        // Page tracking starts here and ends in onPause under the same TAG, so the analytics agent
        // can pair the start and end of each visible period.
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
        // These lookups must come before initFragment, because gotoHome, which it calls, runs
        // hideFragement, and that writes to all six views.
        home_iv = (ImageView) findViewById(R.id.home_iv);
        good_iv = (ImageView) findViewById(R.id.good_iv);
        nearby_iv = (ImageView) findViewById(R.id.nearby_iv);
        home_tv = (TextView) findViewById(R.id.home_tv);
        good_tv= (TextView) findViewById(R.id.good_tv);
        nearby_tv= (TextView) findViewById(R.id.nearby_tv);
        initFragment(savedInstanceState);

        // Update checks run on any network type, not only on Wi-Fi.
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.update(this);

        // If the service is already running, startService only delivers a new start command, so
        // recreating the screen does not start a second instance.
        startService(new Intent(HomeActivity.this, MyService.class));

        IntentFilter intentFilter = new IntentFilter("city");
        registerReceiver(broadcastReceiver, intentFilter);

        // Registering the same receiver object with a second filter adds this action to it. The
        // single unregisterReceiver call in onDestroy removes both actions.
        IntentFilter intentFilter1 = new IntentFilter("refreshActivity");
        registerReceiver(broadcastReceiver, intentFilter1);

        // Returns at once, because the network request runs on a new thread.
        checkWarn();

        // The caller sets this extra, and the preferential screen then opens on top of this one,
        // once: not again when the screen is recreated.
        isRegister=getIntent().getBooleanExtra("isRegister",false);
        if(isRegister && savedInstanceState == null){
            Intent intent = new Intent(HomeActivity.this,PreferentialActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only fragments that were actually created are stored. These keys must match the ones
        // initFragment reads back.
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
        // On recreation the manager has already restored the fragments, so the fields are pointed
        // at those instances. Without this, the goto methods would add second copies on top of the
        // restored ones.
        if (savedInstanceState != null) {
            Log.i("vivi", "savedInstanceState != null");
            homeFragment = (HomeFragment) fragmentManager.getFragment(savedInstanceState, "home");
            nearbyFragment = (ActivityFragment) fragmentManager.getFragment(savedInstanceState, "activity");
            meFragment = (More) fragmentManager.getFragment(savedInstanceState, "me");
            goldFragment= (GoldFragment) fragmentManager.getFragment(savedInstanceState,"gold");
        }
        // Always selects the home tab, on first launch and after recreation alike, whichever tab
        // was visible before.
        gotoHome();
    }

    public void onClick(View v) {
        // A tab's icon and its surrounding layout both lead to the same goto method. Any other id
        // is ignored.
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
        // Hides every fragment in the same transaction, so after the commit only the chosen tab is
        // visible.
        hideFragement(ft);
        if (nearbyFragment == null) {
            nearbyFragment = new ActivityFragment();
            ft.add(R.id.fragmentRoot, nearbyFragment);
        } else {
            ft.show(nearbyFragment);
            // Called only when the tab is shown again. A newly added fragment does not get this
            // call.
            nearbyFragment.show();
        }
        nearby_iv.setImageResource(R.drawable.activity_on);
        ((TextView) findViewById(R.id.nearby_tv)).setText("荟玩");
        // The color is set on every visit, because hideFragement has just reset it to white.
        nearby_tv.setTextColor(getResources().getColor(R.color.yellow_n));
        ft.commit();
    }

    private void gotoHome() {
        try {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            hideFragement(ft);
            // The first visit adds the fragment. Later visits only show it, which keeps its state
            // and views.
            if (homeFragment == null) {
                homeFragment = new HomeFragment();
                ft.add(R.id.fragmentRoot, homeFragment);
            } else {
                ft.show(homeFragment);
            }
            ((TextView) findViewById(R.id.home_tv)).setText("发现");
            home_iv.setImageResource(R.drawable.find_on);
            home_tv.setTextColor(getResources().getColor(R.color.yellow_n));
            // The commit applies the queued hides and the show together.
            ft.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Unlike the other tabs, nothing is highlighted here, so while this fragment shows, every tab
     * keeps the reset look from hideFragement.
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

            ft.commit();
        } catch (Exception e) {
        }
    }
    /**
     * Highlights only the icon and the text color. The label text is left as the layout sets it.
     */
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
            good_iv.setImageResource(R.drawable.caifu_on);
            good_tv.setTextColor(getResources().getColor(R.color.yellow_n));
            ft.commit();
        } catch (Exception e) {
        }
    }
    /**
     * Must be called on a fresh transaction before the chosen fragment is added or shown. It
     * resets every tab icon and label color to the unselected look and queues a hide for each
     * fragment that exists.
     */
    public void hideFragement(FragmentTransaction transaction) {
        good_iv.setImageResource(R.drawable.b_gold_selector_new);
        good_tv.setTextColor(getResources().getColor(R.color.white));
        nearby_tv.setTextColor(getResources().getColor(R.color.white));
        home_tv.setTextColor(getResources().getColor(R.color.white));
        home_iv.setImageResource(R.drawable.b_home_selector_new);
        nearby_iv.setImageResource(R.drawable.b_activity_selector_new);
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
        // The request is started from a worker thread, and its result reaches the screen only
        // through handler.
        new Thread() {
            @Override
            public void run() {
                RequestingServer.warnming(mContext, new RequestingServer.AsyncHttpGetDataListener() {
                    @Override
                    public void onSuccess(Object data) {
                        Warns warns = (Warns) data;
                        // A missing response or a missing item list shows nothing.
                        if (warns == null || warns.item == null) {
                            return;
                        }
                        for (Warn w : warns.item) {
                            // Only entries with both this name and this status are shown. Each
                            // becomes its own message, so several matches give several toasts in a
                            // row.
                            if ("ysp".equals(w.name) && "display".equals(w.status)) {
                                Message message = Message.obtain();
                                message.obj = w;
                                handler.sendMessage(message);
                            }
                        }
                    }

                    // On failure nothing is shown and no retry is made.
                    @Override
                    public void onFailure(String content) {

                    }
                });
            }
        }.start();
    }

    /**
     * Built with the no-argument constructor while the activity is constructed, so it is bound to
     * the main thread's looper. handleMessage therefore runs there, where a toast can be shown.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // A message without a warn object is ignored.
            Warn w = (Warn) msg.obj;
            if (w != null)
                Toast.makeText(mContext, w.msg, Toast.LENGTH_SHORT).show();
        }
    };

}
