/*
 * Builds a filter bar of three TitleView dropdowns, for category, distance and sort order, above a
 * ListView, and fills each with fixed option strings in init. Clicking a header dismisses the
 * other two and toggles its own, and rl_filter dismisses all three.
 */
package com.branoria.branoria.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.branoria.branoria.R;
import com.branoria.branoria.adapter.NearbyAdapter;
import com.branoria.branoria.view.TitleView;

import java.util.ArrayList;

public class MeFragment extends Fragment implements View.OnClickListener {


    private ListView goodsListView;
    private View layout;
    private Context mContext;
    private ArrayList<String> types;
    private TitleView rl_nearby;
    private TitleView rl_sort;
    private TitleView rl_type;
    private ArrayList<String> sort;

    private NearbyAdapter nearbyAdapter;
    private ArrayList<String> nearby;
    public String TAG = "MeFragment";

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout = inflater.inflate(R.layout.nearby, container, false);
        mContext = getActivity();
        // init finds every view through layout, so it must run after the inflate above.
        init();
        return layout;
    }

    public void init() {

        // The option lists are built before they are passed to each TitleView's initData below.
        types = new ArrayList<String>();
        nearby = new ArrayList<String>();
        sort = new ArrayList<String>();
        types.add("全部");
        types.add("美食");
        types.add("电影");
        types.add("商店");
        types.add("KTV");

        nearby.add("1公里");
        nearby.add("3公里");
        nearby.add("10公里");
        nearby.add("50公里");
        sort.add("智能排序");
        sort.add("销量排序");

        rl_type = (TitleView) layout.findViewById(R.id.rl_type);
        // Each header gets its label text before its options are set.
        rl_type.setText("全部分类");
        rl_type.initData(types);
        rl_type.setOnClickListener(this);
        rl_nearby = (TitleView) layout.findViewById(R.id.rl_nearby);
        rl_nearby.setText("附近");
        rl_nearby.initData(nearby);
        rl_nearby.setOnClickListener(this);
        rl_sort = (TitleView) layout.findViewById(R.id.rl_sort);
        rl_sort.setText("排序");
        rl_sort.initData(sort);
        rl_sort.setOnClickListener(this);
        goodsListView = (ListView) layout.findViewById(R.id.listView);
        goodsListView.setAdapter(nearbyAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_type:
                // The other two dropdowns are closed before this one toggles, so two lists are
                // never toggled open together by these clicks.
                rl_nearby.dismiss();
                rl_sort.dismiss();
                rl_type.toggle();
                break;
            case R.id.rl_nearby:
                rl_type.dismiss();
                rl_sort.dismiss();
                rl_nearby.toggle();
                break;
            case R.id.rl_sort:
                rl_nearby.dismiss();
                rl_type.dismiss();
                rl_sort.toggle();
                break;
            case R.id.rl_filter:
                // Unlike the headers, this closes all three dropdowns and toggles none.
                rl_type.dismiss();
                rl_sort.dismiss();
                rl_nearby.dismiss();
                break;
        }
    }
}
