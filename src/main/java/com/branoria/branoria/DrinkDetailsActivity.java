/*
 * Shows one item's full-width image and a buy or redeem button. The CityArray passed as the "data"
 * extra supplies a drawable id, and the view's height is set so the image keeps its aspect ratio
 * at screen width. The "type" extra picks the button label. A click only shows a toast about
 * lacking balance or gold; nothing is bought here.
 */
package com.branoria.branoria;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.umeng.analytics.MobclickAgent;
import com.branoria.branoria.bean.CityArray;
import com.branoria.branoria.util.Utils;

/**
 * 详情
 */
public class DrinkDetailsActivity extends Activity {
    private String TAG = "DrinkDetailsActivity";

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

    private View imageView;
    private CityArray data;
    private Button btn_buy;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drink_details);
        init();
    }

    private void init() {
        // The "data" extra is required, because init reads its image id straight away.
        data = (CityArray) getIntent().getSerializableExtra("data");
        imageView = findViewById(R.id.imageView);
        btn_buy = (Button) findViewById(R.id.btn_buy);
        WindowManager wm = this.getWindowManager();
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();
        // The drawable is decoded here only to read its pixel size; the view itself shows the
        // drawable as its background.
        Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(data.getImage2())).getBitmap();
        imageView.setBackgroundResource(data.getImage2());
        ViewGroup.LayoutParams linearParams = imageView.getLayoutParams();

        // scale the image height to the screen width
        float scale = (float) width / bitmap.getWidth();

        // Example: a screen width of 1080 and a bitmap of 540 by 800 give a scale of 2.0 and a
        // height of 1600.
        linearParams.height = (int) (bitmap.getHeight() * scale);
        imageView.setLayoutParams(linearParams);
        showBtn();
    }

    private void showBtn() {
        // A missing extra defaults to 0, which gives the redeem label. Any other value leaves the
        // layout's own text, and a click then does nothing.
        type = getIntent().getIntExtra("type", 0);
        if (1 == type) {
            btn_buy.setText(getString(R.string.buy_now));
        } else if (0 == type) {
            btn_buy.setText(getString(R.string.redeem));
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_buy:
                if (1 == type) {
                    Utils.getToast(getApplicationContext(), getString(R.string.lack_balance)).show();
                } else if (0 == type) {
                    Utils.getToast(getApplicationContext(), getString(R.string.gold_inadequate)).show();
                }
                break;
        }
    }
}
