/*
 * Shows a city picker: a list of cities loaded from the server, headed by a view with the located
 * current city and up to nine popular-city buttons. onCreate requests the list in init and then
 * starts a location client. Each location fix stores the city name and matches it against
 * itemList, and each list load matches the last stored name, so whichever arrives second fills in
 * the current city. Picking a list row, a popular button or the current city saves that city
 * through CityShare, broadcasts a "city" intent, returns it as the result and closes the screen.
 */
package com.branoria.branoria;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.umeng.analytics.MobclickAgent;
import com.branoria.branoria.adapter.CityAdapter;
import com.branoria.branoria.bean.City;
import com.branoria.branoria.http.RequestingServer;
import com.branoria.branoria.util.CityShare;
import com.branoria.branoria.util.PinyinComparator;
import com.branoria.branoria.util.Utils;
import com.branoria.branoria.view.HeaderBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CityActivity extends BaseActivity implements View.OnClickListener,
        RequestingServer.AsyncHttpGetDataListener {
    public static final int CODE = 0;
    private String TAG = "CityActivity";

    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    private ListView listView;
    private CityAdapter adapter;
    private List<City> itemList;
    private List<City> itemHotList;
    private View heaberView;
    /**
     * Rows of the popular-city block; onSuccess shows row 1 for up to 3 hot cities, rows 1 and 2
     * for up to 6, and all three for up to 9.
     */
    private View popular_cities_ll;
    private View popular_cities_ll_1;
    private View popular_cities_ll_2;
    private View popular_cities_ll_3;
    /**
     * The nine popular buttons in order 1 to 9; button i shows itemHotList.get(i).
     */
    private List<Button> btnList;
    private Button btn_popular_cities_1;
    private Button btn_popular_cities_2;
    private Button btn_popular_cities_3;
    private Button btn_popular_cities_4;
    private Button btn_popular_cities_5;
    private Button btn_popular_cities_6;
    private Button btn_popular_cities_7;
    private Button btn_popular_cities_8;
    private Button btn_popular_cities_9;
    private View current_city_ll;
    private TextView name_tv;
    /**
     * Last city name reported by the location listener, null until the first fix.
     */
    private String cityName;
    /**
     * Stays null until a fix and the loaded list give a match; while null, tapping the
     * current-city row shows a toast instead of saving.
     */
    private City currentCity;
    private HeaderBar header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);
        init();
        setLocationOption();
    }

    private void init() {
        btnList = new ArrayList<>();
        heaberView = getLayoutInflater().inflate(R.layout.item_heaber_city, null);
        popular_cities_ll = heaberView.findViewById(R.id.popular_cities_ll);
        popular_cities_ll_1 = heaberView.findViewById(R.id.popular_cities_ll_1);
        popular_cities_ll_2 = heaberView.findViewById(R.id.popular_cities_ll_2);
        popular_cities_ll_3 = heaberView.findViewById(R.id.popular_cities_ll_3);

        btn_popular_cities_1 = (Button) heaberView.findViewById(R.id.btn_popular_cities_1);
        btn_popular_cities_2 = (Button) heaberView.findViewById(R.id.btn_popular_cities_2);
        btn_popular_cities_3 = (Button) heaberView.findViewById(R.id.btn_popular_cities_3);
        btn_popular_cities_4 = (Button) heaberView.findViewById(R.id.btn_popular_cities_4);
        btn_popular_cities_5 = (Button) heaberView.findViewById(R.id.btn_popular_cities_5);
        btn_popular_cities_6 = (Button) heaberView.findViewById(R.id.btn_popular_cities_6);
        btn_popular_cities_7 = (Button) heaberView.findViewById(R.id.btn_popular_cities_7);
        btn_popular_cities_8 = (Button) heaberView.findViewById(R.id.btn_popular_cities_8);
        btn_popular_cities_9 = (Button) heaberView.findViewById(R.id.btn_popular_cities_9);
        btnList.add(btn_popular_cities_1);
        btnList.add(btn_popular_cities_2);
        btnList.add(btn_popular_cities_3);
        btnList.add(btn_popular_cities_4);
        btnList.add(btn_popular_cities_5);
        btnList.add(btn_popular_cities_6);
        btnList.add(btn_popular_cities_7);
        btnList.add(btn_popular_cities_8);
        btnList.add(btn_popular_cities_9);

        current_city_ll = heaberView.findViewById(R.id.current_city_ll);
        name_tv = (TextView) heaberView.findViewById(R.id.name_tv);
        header = (HeaderBar) findViewById(R.id.header);
        header.setTitle(getString(R.string.select_city2));
        listView = (ListView) findViewById(R.id.listView);
        itemList = new ArrayList<>();
        // The adapter starts on an empty list. onSuccess then replaces itemList and passes the new
        // list to setItemList, so the click handler below reads the same list the adapter shows.
        adapter = new CityAdapter(this, itemList);
        listView.addHeaderView(heaberView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the header view
                if (position < 1) {
                    return;
                }
                // For example, tapping position 1 picks itemList.get(0), the first city after
                // sorting.
                saveCity(itemList.get(position - 1));
            }
        });
        getData();
        current_city_ll.setOnClickListener(this);
    }

    /**
     * One "city" intent is both broadcast to any receivers and set as the RESULT_OK result for the
     * caller. It carries no extras, so a reader must load the chosen city from CityShare.
     */
    private void saveCity(City data) {
        CityShare.saveCity(this, data);
        Intent intent = new Intent("city");
        sendBroadcast(intent);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.current_city_ll:
                selectCurrentCity();
                break;
        }
    }

    private void getData() {
        RequestingServer.cities(this, this);
    }

    @Override
    public void onFailure(String content) {
    }

    /**
     * Binds button i to hot city i and makes it visible. The tag carries the City, so the click
     * handler needs no index. Requires i to be below both list sizes, which the loop in onSuccess
     * ensures.
     */
    private void setItemHot(int i) {
        btnList.get(i).setText(itemHotList.get(i).getName());
        btnList.get(i).setTag(itemHotList.get(i));
        btnList.get(i).setVisibility(View.VISIBLE);
        btnList.get(i).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCity((City) v.getTag());
            }
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(Object data) {
        itemHotList = new ArrayList<City>();
        // The loaded data must be a List<City>; the cast is not checked.
        itemList = (List<City>) data;
        // The current city is matched against the fresh list before sorting, using whatever name
        // the last location fix stored.
        setCurrentCity();

        // Every button and row is reset first, so a reload that finds fewer hot cities leaves no
        // earlier ones showing.
        for (Button button : btnList) {
            button.setVisibility(View.INVISIBLE);
        }
        popular_cities_ll_1.setVisibility(View.GONE);
        popular_cities_ll_2.setVisibility(View.GONE);
        popular_cities_ll_3.setVisibility(View.GONE);
        for (City item : itemList) {
            // The sort letter is the first pinyin character in upper case, e.g. "beijing" gives
            // "B"; an empty pinyin gives "#", which PinyinComparator sorts apart from the letters.
            item.setSortLetters(TextUtils.isEmpty(item.getPinyin()) ? "#"
                    : item.getPinyin().substring(0, 1).toUpperCase());
        }
        // CityAdapter's letter headers need the list in letter order, and the hot buttons follow it.
        Collections.sort(itemList, new PinyinComparator());
        for (City item : itemList) {
            // Only the exact string "true" marks a hot city; any other value, including null, does
            // not. Each hot city is bound to the next button, as far as the 9 buttons go.
            if ("true".equals(item.getHot()) && itemHotList.size() < btnList.size()) {
                itemHotList.add(item);
                setItemHot(itemHotList.size() - 1);
            }
        }
        adapter.setItemList(itemList);
        // For example, 5 hot cities show rows 1 and 2. Buttons 6 to 9 stay INVISIBLE, so they keep
        // their space and row 2 keeps its layout. The count can never pass 9 because the loop
        // above stops at the button count.
        if (itemHotList.size() == 0) {
            popular_cities_ll.setVisibility(View.GONE);
        } else if (itemHotList.size() <= 3) {
            popular_cities_ll.setVisibility(View.VISIBLE);
            popular_cities_ll_1.setVisibility(View.VISIBLE);
        } else if (itemHotList.size() <= 6) {
            popular_cities_ll.setVisibility(View.VISIBLE);
            popular_cities_ll_1.setVisibility(View.VISIBLE);
            popular_cities_ll_2.setVisibility(View.VISIBLE);
        } else if (itemHotList.size() <= 9) {
            popular_cities_ll.setVisibility(View.VISIBLE);
            popular_cities_ll_1.setVisibility(View.VISIBLE);
            popular_cities_ll_2.setVisibility(View.VISIBLE);
            popular_cities_ll_3.setVisibility(View.VISIBLE);
        }
    }

    private void selectCurrentCity() {
        if (currentCity != null) {
            saveCity(currentCity);
        } else {
            Utils.getToast(getApplicationContext(), getString(R.string.not_positioned_city)).show();
        }
    }

    private void setCurrentCity() {
        // Runs from both the list load and the location callback; the header name only changes
        // when a match is found, so a failed match keeps the last name shown.
        currentCity = CityShare.currentCity(cityName, itemList);
        if (currentCity != null) {
            name_tv.setText(currentCity.getName());
        }
    }

    /** 百度定位 */
    private LocationClient mLocationClient;
    public MyLocationListenner mMyLocationListener;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the location client started in onCreate, so the periodic fixes end once the screen
        // is gone.
        mLocationClient.stop();
    }

    private void setLocationOption() {
        // The listener must be registered before start so the first fix is not missed;
        // InitLocation applies the options between the two steps.
        mLocationClient = new LocationClient(this);
        mMyLocationListener = new MyLocationListenner();
        mLocationClient.registerLocationListener(mMyLocationListener);
        InitLocation();
        mLocationClient.start();
    }

    private void InitLocation() {
        LocationClientOption option = new LocationClientOption();
        // gcj02 is the coordinate type, and a scan span of 5000 ms asks for a fix about every five
        // seconds. setIsNeedAddress(true) asks for address details, which is where getCity gets
        // its name.
        option.setCoorType("gcj02");
        option.setScanSpan(5000);
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
    }

    /**
     * 实现定位回调监听
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Called on every periodic fix, so the current-city name is re-matched and refreshed
            // for as long as the screen is open.
            cityName = location.getCity();
            setCurrentCity();
        }
    }
}
