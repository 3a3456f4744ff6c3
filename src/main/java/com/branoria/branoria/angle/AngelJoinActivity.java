/*
 * Shows three activity lists, newest, hottest and search, as LatestAngel fragments stacked in one
 * container, switching by hide and show so each keeps what it has loaded. A tab's index is its
 * position in fragments and its fragment tag, which lets restore() reuse fragments the fragment
 * manager kept across recreation. init must run before btnCxchange because it looks up the buttons
 * and search views that btnCxchange changes. The search tab swaps the collapsed search entry for
 * the input field and raises the keyboard; the search button hands the typed keyword to the search
 * fragment and reloads it.
 */
package com.branoria.branoria.angle;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.branoria.branoria.BaseActivity;
import com.branoria.branoria.R;
import com.branoria.branoria.fragment.LatestAngel;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动列表
 *
 */
public class AngelJoinActivity extends BaseActivity {


    /**
     * These type strings are given to each LatestAngel and mirrored into sortCode when its tab is
     * picked.
     */
    public static final String SEQUENCE_NEW = "new";
    public static final String SEQUENCE_HOT = "hot";
    public static final String SEQUENCE_SEARCH = "search";
    private View btn_rl;
    private Button btn_hottest;
    private Button btn_newest;
    /**
     * Index of the fragment now shown; switchfragement hides this one before showing another.
     */
    private int mcurrentindex;
    /**
     * Order matters: position 0, 1, 2 is the tab index and also the tag "0", "1", "2".
     */
    public List<Fragment> fragments = new ArrayList<Fragment>();

    private LatestAngel newestA;
    private LatestAngel hotestA;
    private LatestAngel searchA;
    private String sortCode;
    private View search_rl;
    private EditText edt_search;
    private View search_l;
    private View search_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_angel);
        init();
        // init already set mcurrentindex to 0, so this call commits nothing; btnCxchange(0) then
        // sets the newest-tab button look.
        exchange(0);
        btnCxchange(0);
    }

    private void init() {
        btn_rl = findViewById(R.id.btn_rl);
        btn_hottest = (Button) findViewById(R.id.btn_hottest);
        btn_newest = (Button) findViewById(R.id.btn_newest);

        // Tags here must match those used when adding, or a restored fragment is missed and a
        // duplicate created.
        newestA = restore(0, SEQUENCE_NEW);
        hotestA = restore(1, SEQUENCE_HOT);
        searchA = restore(2, SEQUENCE_SEARCH);

        fragments.add(newestA);
        fragments.add(hotestA);
        fragments.add(searchA);

        /**
         * 默认显示最新
         */
        FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
        // A restored fragment is already in the container; adding it again would throw.
        if (!fragments.get(0).isAdded()) {
            trx.add(R.id.layout, fragments.get(0), "0");
        }
        // After a recreation the other tabs' restored lists show again: hide them behind 最新.
        for (int i = 1; i < fragments.size(); i++) {
            if (fragments.get(i).isAdded()) {
                trx.hide(fragments.get(i));
            }
        }
        trx.show(fragments.get(0)).commit();
        mcurrentindex = 0;

        search_l = findViewById(R.id.search_l);
        search_ll = findViewById(R.id.search_ll);
        edt_search = (EditText) findViewById(R.id.edt_search);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.headr_back_iv:
                finish();
                break;
            case R.id.btn_newest:
                btnCxchange(0);
                break;
            case R.id.btn_hottest:
                btnCxchange(1);
                break;
            case R.id.search_l:
                btnCxchange(2);
                break;
            case R.id.btn_exchange_search:
                // Taken as typed, even when empty; the search fragment reloads with it.
                String keyword = edt_search.getText().toString();
                searchA.setKeyword(keyword);
                searchA.loadData();
                break;
        }
    }

    /**
     * Maps tab 0, 1 or 2 to its sort code, button backgrounds and search-bar state, then switches
     * fragments; only tab 2 shows the expanded field search_ll instead of the collapsed entry
     * search_l.
     */
    private void btnCxchange(int v) {
        switch (v) {
            case 0:// 最新
                sortCode = SEQUENCE_NEW;
                btn_hottest.setBackgroundResource(R.drawable.hotest_unselect);
                btn_newest.setBackgroundResource(R.drawable.newest_select);
                search_l.setVisibility(View.VISIBLE);
                search_ll.setVisibility(View.GONE);
                break;
            case 1:// 最热
                sortCode = SEQUENCE_HOT;
                btn_hottest.setBackgroundResource(R.drawable.hotest_select);
                btn_newest.setBackgroundResource(R.drawable.newest_unselect);
                search_l.setVisibility(View.VISIBLE);
                search_ll.setVisibility(View.GONE);
                break;
            case 2:// 搜索
                sortCode = SEQUENCE_SEARCH;
                btn_hottest.setBackgroundResource(R.drawable.hotest_unselect);
                btn_newest.setBackgroundResource(R.drawable.newest_unselect);
                search_l.setVisibility(View.GONE);
                search_ll.setVisibility(View.VISIBLE);
                edt_search.requestFocus();//　获取焦点
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Focus is requested first so the keyboard opens for edt_search.
                imm.showSoftInput(edt_search, 0);
                break;
        }
        exchange(v);
    }

    /**
     * Only 0 to 2 pass through, so switchfragement never indexes outside fragments from here.
     */
    private void exchange(int index) {
        switch (index) {
            case 0:
                switchfragement(0);
                break;
            case 1:
                switchfragement(1);
                break;
            case 2:
                switchfragement(2);
                break;
        }
    }

    /** The list the fragment manager restored under this tab's tag, else a new one. */
    private LatestAngel restore(int index, String type) {
        // Whatever is stored under this tag is taken to be a LatestAngel.
        LatestAngel restored = (LatestAngel) getSupportFragmentManager().findFragmentByTag(String.valueOf(index));
        return restored != null ? restored : new LatestAngel(type);
    }

    /**
     * Expects id 0 to 2. Example: first switch from 0 to 2 hides newest, adds search under tag "2"
     * and shows it; later switches only hide and show. The same id commits nothing.
     */
    public void switchfragement(int id) {
        if (mcurrentindex != id) {
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            trx.hide(fragments.get(mcurrentindex));
            if (!fragments.get(id).isAdded()) {
                trx.add(R.id.layout, fragments.get(id), String.valueOf(id));
            }
            trx.show(fragments.get(id)).commit();
        }
        mcurrentindex = id;
    }
}
