/*
 * Shows the user's own discount code, lets it be shared, and lets a user without an inviter enter
 * someone else's code. init loads the user with getUser_2, wires the header share button and calls
 * showData. showData hides the entry area when the inviter id parses to a positive number. The OK
 * button runs setInviter, which checks the input locally before calling
 * RequestingServer.setInviter. On success it stores "1" through UserShare.modifymyCode and closes
 * the screen.
 */
package com.branoria.branoria;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.branoria.branoria.bean.User;
import com.branoria.branoria.http.RequestingServer;
import com.branoria.branoria.util.ShareUtil;
import com.branoria.branoria.util.UserShare;
import com.branoria.branoria.util.Utils;
import com.branoria.branoria.view.HeaderBar;

public class PreferentialActivity extends BaseActivity implements RequestingServer.AsyncHttpGetDataListener {
    public String TAG = "PreferentialActivity";
    public static final int CODE = 1;
    private User user;
    private HeaderBar header;
    private TextView discount_code_tv;// 优惠码
    private EditText code_et;// 优惠码输入框
    private View preferential_ll;// 优惠码布局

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
        setContentView(R.layout.activity_preferential);
        init();
    }

    private void init() {
        user = getUser_2();

        header = (HeaderBar) findViewById(R.id.header);
        header.setRight(-1, getString(R.string.share));
        header.getRightBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share text is preferential_share_text with the user's own code inserted,
                // sent with the app name and a fixed link.
                new ShareUtil(PreferentialActivity.this, getString(R.string.app_name),
                        String.format(getString(R.string.preferential_share_text), user.getMyCode()), "http://www.share-site.example/");
            }
        });
        header.setTitle(getString(R.string.discount));

        discount_code_tv = (TextView) findViewById(R.id.discount_code_tv);
        code_et = (EditText) findViewById(R.id.code_et);
        preferential_ll = findViewById(R.id.preferential_ll);

        showData();
    }

    private void showData() {
        if (user != null) {
            // 我的优惠码
            discount_code_tv.setText(user.getMyCode());
            // Starts at 0 and stays 0 when the inviter id is null or not a number, because
            // Integer.valueOf throws NumberFormatException for both. For example, "12" hides the
            // entry area, while "0", "" or "abc" keep it visible. INVISIBLE keeps the area's space
            // in the layout.
            int inviterId = 0;
            try {
                inviterId = Integer.valueOf(user.getInviterId());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (inviterId > 0) {
                preferential_ll.setVisibility(View.INVISIBLE);
            } else {
                preferential_ll.setVisibility(View.VISIBLE);
            }
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:// 确定
                setInviter();
                break;
        }
    }

    /**
     * 填写邀请人
     */
    private void setInviter() {
        String code = code_et.getText().toString();
        // Checks run in order: empty input first, then the user's own mobile number or own code.
        // Only input that passes both reaches the server, and the self-check is skipped when there
        // is no user.
        if (TextUtils.isEmpty(code)) {
            Utils.getToast(getApplicationContext(), getString(R.string.please_enter_coupon_code)).show();
        } else if (user != null && (code.equals(user.getMobile()) || code.equals(user.getMyCode()))) {// 不能输入自己的手机号或优惠码
            Utils.getToast(getApplicationContext(), getString(R.string.please_enter_coupon_code2)).show();
        } else {
            RequestingServer.setInviter(this, code, this);
        }
    }

    /**
     * Failure does nothing; the screen and the typed code remain.
     */
    @Override
    public void onFailure(String content) {
    }

    @Override
    public void onSuccess(Object data) {
        Utils.getToast(getApplicationContext(), getString(R.string.bonus_account)).show();
        UserShare.modifymyCode(PreferentialActivity.this, "1");
        finish();
    }
}
