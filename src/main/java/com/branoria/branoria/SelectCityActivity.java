/*
 * Lets the user pick a city and returns its index in CityUtil.cityNameArray as the "cityId" extra.
 * The current city arrives as "cityId" (default 1) and is named in the title. Ten buttons show
 * array entries 0 to 9, and the located-city button is fixed to entry 1. onClick always sets
 * RESULT_OK and finishes, whichever view was clicked.
 */
package com.branoria.branoria;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.branoria.branoria.util.CityUtil;

public class SelectCityActivity extends BaseActivity {
    public String TAG = "SelectCityActivity";
    public static final int CODE = 1;
    private int currentCityId;
    private TextView title_tv;// 当前选择的城市
    private Button btn_location_city;// 定位的城市
    private Button btn_city_1;
    private Button btn_city_2;
    private Button btn_city_3;
    private Button btn_city_4;
    private Button btn_city_5;
    private Button btn_city_6;
    private Button btn_city_7;
    private Button btn_city_8;
    private Button btn_city_9;
    private Button btn_city_10;

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking under TAG starts here and ends in onPause.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this); // 基础指标统计
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);
        init();
    }

    private void init() {
        // Defaults to 1 when the extra is absent. The value indexes cityNameArray directly, so it
        // must be a valid index.
        currentCityId = getIntent().getIntExtra("cityId", 1);

        title_tv = (TextView) findViewById(R.id.title_tv);// 当前选择的城市

        btn_location_city = (Button) findViewById(R.id.btn_location_city);// 定位的城市
        btn_city_1 = (Button) findViewById(R.id.btn_city_1);
        btn_city_2 = (Button) findViewById(R.id.btn_city_2);
        btn_city_3 = (Button) findViewById(R.id.btn_city_3);
        btn_city_4 = (Button) findViewById(R.id.btn_city_4);
        btn_city_5 = (Button) findViewById(R.id.btn_city_5);
        btn_city_6 = (Button) findViewById(R.id.btn_city_6);
        btn_city_7 = (Button) findViewById(R.id.btn_city_7);
        btn_city_8 = (Button) findViewById(R.id.btn_city_8);
        btn_city_9 = (Button) findViewById(R.id.btn_city_9);
        btn_city_10 = (Button) findViewById(R.id.btn_city_10);

        showData();
    }

    private void showData() {
        // For example, cityId 3 puts cityNameArray[3] into the current_city format string.
        title_tv.setText(String.format(getString(R.string.current_city),
                CityUtil.cityNameArray[currentCityId]));

        // The located-city button is fixed to entry 1, the same city as btn_city_2, and returns 1.
        // No location lookup happens in this code.
        btn_location_city.setText(CityUtil.cityNameArray[1]);// 定位的城市

        // Button n shows entry n - 1, so the array needs at least ten names. onClick returns the
        // same n - 1; for example, btn_city_4 shows and returns index 3.
        btn_city_1.setText(CityUtil.cityNameArray[0]);
        btn_city_2.setText(CityUtil.cityNameArray[1]);
        btn_city_3.setText(CityUtil.cityNameArray[2]);
        btn_city_4.setText(CityUtil.cityNameArray[3]);
        btn_city_5.setText(CityUtil.cityNameArray[4]);
        btn_city_6.setText(CityUtil.cityNameArray[5]);
        btn_city_7.setText(CityUtil.cityNameArray[6]);
        btn_city_8.setText(CityUtil.cityNameArray[7]);
        btn_city_9.setText(CityUtil.cityNameArray[8]);
        btn_city_10.setText(CityUtil.cityNameArray[9]);

    }

    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btn_location_city:// 定位的城市
                intent.putExtra("cityId", 1);
                break;
            case R.id.btn_city_1:// 城市 1
                intent.putExtra("cityId", 0);
                break;
            case R.id.btn_city_2:// 城市 2
                intent.putExtra("cityId", 1);
                break;
            case R.id.btn_city_3:// 城市 3
                intent.putExtra("cityId", 2);
                break;
            case R.id.btn_city_4:// 城市 4
                intent.putExtra("cityId", 3);
                break;
            case R.id.btn_city_5:// 城市 5
                intent.putExtra("cityId", 4);
                break;
            case R.id.btn_city_6:// 城市 6
                intent.putExtra("cityId", 5);
                break;
            case R.id.btn_city_7:// 城市 7
                intent.putExtra("cityId", 6);
                break;
            case R.id.btn_city_8:// 城市 8
                intent.putExtra("cityId", 7);
                break;
            case R.id.btn_city_9:// 城市 9
                intent.putExtra("cityId", 8);
                break;
            case R.id.btn_city_10:// 城市 10
                intent.putExtra("cityId", 9);
                break;

        }
        // Every click ends with RESULT_OK, including views not matched above; in that case the
        // intent carries no cityId.
        setResult(RESULT_OK, intent);
        finish();
    }
}
