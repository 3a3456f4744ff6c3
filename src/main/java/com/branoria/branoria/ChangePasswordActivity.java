/*
 * Lets a signed-in user change their password. changePassword reads the three fields, checks them
 * in a fixed order and sends old and new passwords to the server only when every check passes,
 * with this activity as the listener. On success, a User result has its sk value saved through
 * UserShare, a success toast is shown and the screen closes. A failure callback does nothing, so
 * the screen stays open and the user can try again.
 */
package com.branoria.branoria;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;
import com.branoria.branoria.bean.User;
import com.branoria.branoria.http.RequestingServer;
import com.branoria.branoria.util.UserShare;
import com.branoria.branoria.util.Utils;

public class ChangePasswordActivity extends BaseLoginActivity implements RequestingServer.AsyncHttpGetDataListener {
    /**
     * Names this page in the analytics page start and end calls made in onResume and onPause.
     */
    private String TAG = "ChangePasswordActivity";

    /**
     * Page start and resume are reported together here, and onPause reports the matching end and
     * pause, so the two methods must stay paired.
     */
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

    private EditText old_password_et;
    private EditText new_password_et;
    private EditText confirm_password_et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        init();
    }

    private void init() {
        old_password_et = (EditText) findViewById(R.id.old_password_et);
        new_password_et = (EditText) findViewById(R.id.new_password_et);
        confirm_password_et = (EditText) findViewById(R.id.confirm_password_et);
    }

    /**
     * Each check shows one toast and returns, so only the first problem found is reported. Inputs
     * are trimmed first, so "  abcd " counts as the four-character "abcd".
     */
    private void changePassword() {
        String old_password = old_password_et.getText().toString().trim();
        String new_password = new_password_et.getText().toString().trim();
        String confirm_password = confirm_password_et.getText().toString().trim();

        if (TextUtils.isEmpty(old_password)) {
            Utils.getToast(getApplicationContext(), getString(R.string.please_enter_old_password)).show();
            return;
        }
        // An empty new password asks for the new password (it showed the old-password message).
        if (TextUtils.isEmpty(new_password)) {
            Utils.getToast(getApplicationContext(), getString(R.string.please_enter_new_password)).show();
            return;
        }
        // Bounds are inclusive on the trimmed text: "abc" (3) is rejected, "abcd" (4) and a
        // 20-character password pass, 21 characters is rejected.
        if (new_password.length() < 4 || new_password.length() > 20) {
            Utils.getToast(getApplicationContext(), getString(R.string.please_enter_password_error)).show();
            return;
        }
        if (TextUtils.isEmpty(confirm_password)) {
            Utils.getToast(getApplicationContext(), getString(R.string.please_confirm_password)).show();
            return;
        }
        // The case-sensitive comparison uses the trimmed values, so "abcd" and "abcd " match but
        // "abcd" and "ABCD" do not.
        if (!new_password.equals(confirm_password)) {
            Utils.getToast(getApplicationContext(), getString(R.string.password_error)).show();
            return;
        }
        RequestingServer.updatePassword(this, old_password, new_password, this);
    }

    /**
     * Only the ok_btn id acts; any other id falls through the switch with no effect.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_btn:
                changePassword();
                break;
        }
    }

    @Override
    public void onFailure(String content) {
    }

    @Override
    public void onSuccess(Object data) {
        // Only a User result refreshes the stored sk; any other result still counts as success and
        // closes the screen.
        if (data instanceof User) {
            UserShare.saveSk(this, ((User) data).getSk());
        }
        Utils.getToast(getApplicationContext(), getString(R.string.modify_success)).show();
        finish();
    }
}
