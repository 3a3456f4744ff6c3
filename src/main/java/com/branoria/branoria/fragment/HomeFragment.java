/*
 * Shows two swipeable goods lists, recommended and all, in a ViewPager, each described by a
 * LoadInfo that pairs a server URL with its goods list, AutoListView and adapter. Pull-to-refresh
 * and load-more from either list call loadData, which works on the tab at currentIndex and
 * requests pages of size goods through RequestingServer. Selecting a page updates currentIndex,
 * recolors the tab labels, slides the cursor image and loads the new tab if it is still empty. A
 * "city" broadcast only sets isChanged; the next onResume then empties both lists and reloads.
 * Tapping the city label or the user icon opens another activity.
 */
package com.branoria.branoria.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.branoria.branoria.CityActivity;
import com.branoria.branoria.GoodDetailActivity;
import com.branoria.branoria.MyActivity;
import com.branoria.branoria.R;
import com.branoria.branoria.adapter.ListViewAdapter;
import com.branoria.branoria.adapter.ViewPagerAdapter;
import com.branoria.branoria.bean.City;
import com.branoria.branoria.bean.Goods;
import com.branoria.branoria.http.RequestingServer;
import com.branoria.branoria.util.CityShare;
import com.branoria.branoria.util.Utils;
import com.branoria.branoria.view.AutoListView;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment implements View.OnClickListener,AutoListView.OnRefreshListener,AutoListView.OnLoadListener,AdapterView.OnItemClickListener{

    int offset = 0;// 动画图片偏移量
    /**
     * Page the cursor last moved to, used as the start point of the next cursor animation;
     * currentIndex, updated alongside it, is what picks the LoadInfo to load.
     */
    int currIndex = 0;// 当前页卡编号
    int bmpW;// 横线图片宽度
    int screenW;// 屏幕宽度
    View tuijian_rl, all_rl;
    ImageView img_cursor;

    ViewPagerAdapter pagerAdapter;
    ViewPager viewPager;
    private TextView city_tv;
    /**
     * Index 0 is the recommended tab and 1 the all tab, matching the ViewPager pages because views
     * is filled in the same order.
     */
    private ArrayList<LoadInfo> infos;
    private View layout;
    private Context mContext;
    private View user_iv;
    /**
     * Number of goods asked for per request, on both refresh and load more.
     */
    private int size = 10;
    public String TAG = "HomeFragment";
    private int currentIndex = 0;

    /**
     * Any "city" broadcast only sets isChanged; here, once a city is stored, both tabs are emptied
     * and the current one reloads at once (initData fetches only an empty tab), the other when it
     * is shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        City city = CityShare.getCity(mContext);
        if (city != null) {
            city_tv.setText(city.getName());
            if (isChanged) {
                isChanged = false;
                for (LoadInfo info : infos) {
                    info.goodsList.clear();
                    info.listViewAdapter.setData(info.goodsList);
                }
                initData();
            }
        }
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout = inflater.inflate(R.layout.home, container, false);
        mContext = getActivity();
        init();
        return layout;
    }

    /**
     * Fetches from offset 0 only when the current tab holds no goods, so returning to a tab that
     * already loaded does not fetch again.
     */
    private void initData() {
        LoadInfo info = infos.get(currentIndex);
        int start = info.goodsList.size();
        if (start <= 0) {
            loadData(0);
        }
    }

    // what: 0 = refresh, 1 = load more
    private void loadData(final int what) {
        // info is taken when the request starts, so a late response still fills the tab that asked
        // for it even if the user has since swiped to the other one.
        LoadInfo info = infos.get(currentIndex);
        // Refresh asks from offset 0; load more asks from the current count, e.g. 20 goods shown
        // gives start 20 and the next 10.
        int start = what == 0 ? 0 : info.goodsList.size();
        String url = info.url;
        RequestingServer.getGoodsList(mContext, url, start, size, new RequestingServer.AsyncHttpGetDataListener() {
            @Override
            public void onSuccess(Object data) {
                ArrayList<Goods> goodsList = (ArrayList<Goods>) data;
                // A null or empty page leaves the list untouched; only a non-empty page replaces
                // it on refresh or is appended on load more.
                if (goodsList != null && goodsList.size() > 0) {
                    if (info.goodsList == null) {
                        info.goodsList = new ArrayList<Goods>();
                    }
                    // The list is cleared only after new goods arrive, so a refresh that returns
                    // nothing keeps the old goods on screen.
                    if (what == 0) {
                        info.goodsList.clear();
                    }
                    info.goodsList.addAll(goodsList);
                    info.listViewAdapter.setData(info.goodsList);
                }

                // Both outcomes must end that tab's pending refresh or load state and report the
                // current list size, otherwise the list stays in its loading state.
                switch (what) {
                    case 0:
                        info.autoListView.onRefreshComplete();
                        break;
                    case 1:
                        info.autoListView.onLoadComplete();
                        break;
                }
                info.autoListView.setResultSize(info.goodsList.size());
            }

            @Override
            public void onFailure(String content) {
                switch (what) {
                    case 0:
                        info.autoListView.onRefreshComplete();
                        break;
                    case 1:
                        info.autoListView.onLoadComplete();
                        break;
                }
                info.autoListView.setResultSize(info.goodsList.size());
            }
        });
    }

    @Override
    public void onRefresh() {
        loadData(0);
    }

    @Override
    public void onLoad() {
        loadData(1);
    }

    /**
     * One per tab; goodsList is the same list handed to the adapter's constructor, and every
     * change to it is followed by setData.
     */
    class LoadInfo {
        String url;
        List<Goods> goodsList = new ArrayList<Goods>();
        AutoListView autoListView;
        ListViewAdapter listViewAdapter;

    }

    /**
     * layout must already be inflated, since every view here is found through it; each list routes
     * refresh, load and item clicks back to this fragment.
     */
    public void init() {
        initTextView();
        initImageView();
        infos = new ArrayList<LoadInfo>();
        LoadInfo info = new LoadInfo();
        info.url = "http://203.0.113.10:8080/ysp/api/mall/recommendGoods";
        user_iv=layout.findViewById(R.id.user_iv);
        info.autoListView = new AutoListView(mContext);
        info.listViewAdapter = new ListViewAdapter(mContext, info.goodsList);
        info.autoListView.setAdapter(info.listViewAdapter);
        info.autoListView.setOnRefreshListener(this);
        info.autoListView.setOnItemClickListener(this);
        info.autoListView.setOnLoadListener(this);

        infos.add(info);
        info = new LoadInfo();
        info.url = "http://203.0.113.10:8080/ysp/api/mall/allGoods";
        info.autoListView = new AutoListView(mContext);
        info.listViewAdapter = new ListViewAdapter(mContext, info.goodsList);
        info.autoListView.setAdapter(info.listViewAdapter);
        info.autoListView.setOnItemClickListener(this);
        info.autoListView.setOnRefreshListener(this);
        info.autoListView.setOnLoadListener(this);
        infos.add(info);

        // currentIndex is still 0 here, so only the recommended tab is fetched at start; the all
        // tab loads the first time it is selected.
        initData();

        views = new ArrayList<View>();
        views.add(infos.get(0).autoListView);
        views.add(infos.get(1).autoListView);
        pagerAdapter = new ViewPagerAdapter(views);
        viewPager = (ViewPager) layout.findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // The listener's step size one is computed when it is constructed, so initImageView must
        // have set offset and bmpW before this line.
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        user_iv.setOnClickListener(this);
        city_tv = (TextView) layout.findViewById(R.id.city_tv);
        city_tv.setOnClickListener(this);

    }

    List<View> views;

    private void initImageView() {
        img_cursor = (ImageView) layout.findViewById(R.id.cursor);

        // The drawable is decoded only to read its pixel width for the cursor math.
        bmpW = BitmapFactory.decodeResource(getResources(),
                R.drawable.title_chen).getWidth();

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenW = dm.widthPixels; // 获取分辨率宽度
        // Worked example: a 1080 px screen and a 100 px bitmap give (270 - 100) / 2 = 85.
        offset = (screenW / 4 - bmpW) / 2;
        // 设置动画初始位置
        img_cursor.setTranslationX(screenW / 2 - bmpW - Utils.dip2px(getActivity(), 20.0F)); // 屏幕宽的1/2-图片的宽就是开始的位置
        ((TextView) layout.findViewById(R.id.tuijian_tv)).setTextColor(mContext.getResources().getColor(R.color.yellow_n));

    }

    private void initTextView() {
        tuijian_rl = layout.findViewById(R.id.tuijian_rl);
        all_rl = layout.findViewById(R.id.all_rl);
        all_rl.setOnClickListener(listener);
        tuijian_rl.setOnClickListener(listener);
    }

    /**
     * Tapping a tab header only changes the page; the pager's onPageSelected then recolors,
     * animates and loads.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tuijian_rl:
                    viewPager.setCurrentItem(0);
                    break;
                case R.id.all_rl:
                    viewPager.setCurrentItem(1);
                    break;

            }
        }
    };

    /**
     * 页卡切换监听
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * 一个图片的滚动位移量
         */
        private int one = offset * 2 + bmpW - Utils.dip2px(mContext, 10.0F);

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // Must be set before initData below, which loads the tab at currentIndex.
            currentIndex = position;
            if (position == 0) {
                ((TextView) layout.findViewById(R.id.tuijian_tv)).setTextColor(mContext.getResources().getColor(R.color.yellow_n));
                ((TextView) layout.findViewById(R.id.all_tv)).setTextColor(mContext.getResources().getColor(R.color.white));
            } else {
                ((TextView) layout.findViewById(R.id.all_tv)).setTextColor(mContext.getResources().getColor(R.color.yellow_n));
                ((TextView) layout.findViewById(R.id.tuijian_tv)).setTextColor(mContext.getResources().getColor(R.color.white));
            }

            // Moves the cursor from the old page's slot to the new one; with one = 260, going from
            // page 0 to 1 slides it from 0 to 260 px past its initial translation.
            Animation animation = new TranslateAnimation(currIndex * one, one * position, 0, 0);
            // Updated only after the animation is built, because the start point needs the
            // previous page.
            currIndex = position;
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(200);
            img_cursor.startAnimation(animation);
            initData();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // The receiver is registered on the activity context and removed in onDestroy.
        IntentFilter intentFilter = new IntentFilter("city");

        mContext.registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any failure to unregister, such as a receiver that was never registered, is ignored.
        try {
            mContext.unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.city_tv:
                Intent intent1 = new Intent(mContext, CityActivity.class);
                mContext.startActivity(intent1);
                break;
            case R.id.user_iv:
                Intent intent2 = new Intent(mContext, MyActivity.class);
                mContext.startActivity(intent2);
                break;
        }
    }

    /**
     * Set by the receiver and reset only in onResume, so a broadcast that arrives while the
     * fragment is visible takes effect at its next resume.
     */
    private boolean isChanged = false;
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            isChanged = true;
        }
    };

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        try {
            LoadInfo info = infos.get(currentIndex);
            // The goods index is the clicked position minus one; any exception, such as an index
            // out of range, drops the click silently.
            Goods goods = info.goodsList.get(i - 1);
            Intent intent = new Intent(mContext, GoodDetailActivity.class);
            intent.putExtra("goods", goods);
            mContext.startActivity(intent);
        } catch (Exception e) {
        }
    }
}
