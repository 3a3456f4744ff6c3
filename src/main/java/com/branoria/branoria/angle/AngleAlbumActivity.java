/*
 * Shows one activity's photo album as a grid of half-screen-wide cells. The AngelBean comes from
 * the "angel" extra; its angelId drives the album request, whose result replaces angel.album and
 * refreshes the adapter. Tapping a cell opens the details screen with the whole bean and the
 * tapped position. The screen width is measured first because each cell's size derives from it.
 */
package com.branoria.branoria.angle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.branoria.branoria.BaseActivity;
import com.branoria.branoria.R;
import com.branoria.branoria.bean.Picture;
import com.branoria.branoria.http.RequestingServer;
import com.branoria.branoria.util.ImageLoaderUtil;
import com.branoria.branoria.util.Utils;

import java.util.ArrayList;

/**
 * 活动相册
 */
public class AngleAlbumActivity extends BaseActivity implements RequestingServer.AsyncHttpGetDataListener, AdapterView.OnItemClickListener {
    private GridView gv;
    private AngelBean angel;
    private Context context;
    private int windowWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        angel = (AngelBean) getIntent().getSerializableExtra("angel");
        setContentView(R.layout.activity_angel_album);

        initWindowWH();
        init();
        getDatas();
    }

    private void getDatas() {
        // Skipped when the extra is missing.
        if (angel != null) RequestingServer.angelAlbums(this, angel.angelId, 0, 10, this);
    }

    private void init() {
        gv = (GridView) findViewById(R.id.gv);
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.headr_back_iv:
                finish();
                break;
        }

    }

    BaseAdapter adapter = new BaseAdapter() {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new view is inflated on every call; convertView is not reused.
            View view = LayoutInflater.from(context).inflate(R.layout.item_album, parent, false);
            ImageView iv = (ImageView) view.findViewById(R.id.image);
            /**
             * 设置高度
             */
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Example: on a 1080px-wide screen, if dip2px gives 45 for 15 and 240 for 80, a cell
            // is 540 - 45 = 495 wide and 990 - 240 = 750 tall.
            params.width = windowWidth / 2 - Utils.dip2px(context, 15);
            params.height = params.width * 2 - Utils.dip2px(context, 80);
            view.setLayoutParams(params);
            ImageLoaderUtil.getInstance(context).displayImageNoAlpha(angel.album.get(position).url, iv);

            return view;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public int getCount() {
            // Count follows the album list, or 0 when it is null, so the grid fills in after
            // onSuccess.
            return angel.album != null ? angel.album.size() : 0;
        }
    };


    private void initWindowWH() {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(mDisplayMetrics);
        windowWidth = mDisplayMetrics.widthPixels;
    }

    @Override
    public void onSuccess(Object data) {
        // The bean now carries the loaded pictures, which is what onItemClick forwards.
        angel.album = (ArrayList<Picture>) data;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(String content) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, AngleAlbumDetailsActivity.class);
        // The whole bean, album included, is serialized into the Intent.
        intent.putExtra("angel", angel);
        intent.putExtra("index", position);
        startActivity(intent);
    }
}
