/*
 * Shows the nickname and phone number of a payee passed in as extras. On confirm it opens
 * TransfersActivity with the same "phone_number", "nickname" and "userId" extras; back closes the
 * screen.
 */
package com.branoria.branoria;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.branoria.branoria.view.HeaderBar;

public class ScanResultsActivity extends BaseTransfersActivity {
    public String TAG = "ScanResultsActivity";
    private HeaderBar header;
    private TextView name_tv;// 收款人名称
    private TextView phone_number_tv;// 电话号码
    private String nickname;
    private String phone_number;
    private String userId;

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
        setContentView(R.layout.activity_scan_results);

        init();
    }

    private void init() {
        // Missing extras come back as null. The text views then show nothing, and the null is
        // passed on to TransfersActivity.
        nickname = getIntent().getStringExtra("nickname");
        phone_number = getIntent().getStringExtra("phone_number");
        userId = getIntent().getStringExtra("userId");

        name_tv = (TextView) findViewById(R.id.name_tv);
        phone_number_tv = (TextView) findViewById(R.id.phone_number_tv);

        header = (HeaderBar) findViewById(R.id.header);
        header.setTitle(getString(R.string.scan_results));

        // 显示
        name_tv.setText(nickname);
        phone_number_tv.setText(phone_number);
    }

    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_ok:// 确定
                // This screen is not finished, so leaving TransfersActivity returns here.
                intent = new Intent(ScanResultsActivity.this, TransfersActivity.class);
                intent.putExtra("phone_number", phone_number);
                intent.putExtra("nickname", nickname);
                intent.putExtra("userId", userId);
                startActivity(intent);
                break;
            case R.id.btn_back:// 返回
                finish();
                break;
        }
    }
}
