/*
 * Runs a title-less, dialog-style screen that offers two choices and returns the chosen one to the
 * caller. The int extra "type" selects which string arrays fill the labels; only type 0 is
 * handled. Type 0 hides the title row and loads select_image_array for the labels and
 * dialog_value_array for the returned values. Tapping an item returns RESULT_OK with "value" from
 * valueArray and "key" set to that item's label.
 */
package com.branoria.branoria;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

public class SelectActivity extends Activity {
    public String TAG = "SelectActivity";
    private Button itme1_btn;
    private Button itme2_btn;
    private View layout;
    private View layout2;
    private View title_rl;
    private TextView title_tv;

    private int type;// 类型

    public static final int SEX_CODE = 4;
    public static final int HUN_CODE = 5;
    public static final int AVATER_CODE = 6;
    private String[] array;
    private String[] valueArray;
    private String id;
    private boolean isHasCollection;

    @Override
    public void onResume() {
        super.onResume();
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
        // Must run before setContentView, because window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_select);
        init();
    }

    public void init() {
        id = getIntent().getStringExtra("id");

        layout = findViewById(R.id.layout);
        layout2 = findViewById(R.id.layout2);
        title_rl = findViewById(R.id.title_rl);
        title_tv = (TextView) findViewById(R.id.title_tv);
        itme1_btn = (Button) findViewById(R.id.itme1_btn);
        itme2_btn = (Button) findViewById(R.id.itme2_btn);

        // Alpha 100 of 255 gives a translucent black backdrop.
        layout2.setBackgroundColor(Color.argb(100, 0, 0, 0));
        // 类型
        type = getIntent().getIntExtra("type", 0);
        setType();
    }

    /**
     * 设置类型
     */
    private void setType() {
        // Only type 0 fills array and valueArray, and 0 is also the default when the extra is
        // missing. The labels below read both arrays, so callers must pass 0.
        switch (type) {
            case 0:
                title_rl.setVisibility(View.GONE);
                array = getResources().getStringArray(R.array.select_image_array);
                valueArray = getResources().getStringArray(R.array.dialog_value_array);
                break;
        }
        // array supplies the title at index 0 and the two button labels at 1 and 2. valueArray
        // must hold at least two entries, paired with those labels.
        title_tv.setText(array[0]);
        itme1_btn.setText(array[1]);
        itme2_btn.setText(array[2]);
    }

    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.itme1_btn:
                intent.putExtra("value", valueArray[0]);
                intent.putExtra("key", array[1]);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.itme2_btn:
                intent.putExtra("value", valueArray[1]);
                intent.putExtra("key", array[2]);
                setResult(RESULT_OK, intent);
                finish();
                break;
            // Taps on the content layout are swallowed so they do not reach default. Cancel and
            // any other view routed here finish without setResult, so the caller sees
            // RESULT_CANCELED.
            case R.id.layout:
                break;
            case R.id.cancel_btn:
                finish();
                break;
            default:
                finish();
                break;
        }
    }
}
