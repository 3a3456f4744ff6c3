/*
 * Lets the user edit marital status, yearly income, children, child age, house and car through
 * wheel pickers shown at the bottom of the screen, then saves the changes to the server. Each
 * picker's submit writes the choice into the adapter's User and into a matching pending field,
 * then reveals the header's right button. Tapping that button sends the pending fields through
 * RequestingServer.updateInfo. onSuccess stores them locally through UserShare, clears them and
 * hides the button again. onActivityResult also updates name, email or weixin on the adapter's
 * user for request codes 0, 4 and 5.
 */
package com.branoria.branoria;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.branoria.branoria.adapter.PersonalMoreAdapter;
import com.branoria.branoria.bean.User;
import com.branoria.branoria.http.RequestingServer;
import com.branoria.branoria.util.UserShare;
import com.branoria.branoria.util.Utils;
import com.branoria.branoria.view.HeaderBar;
import com.branoria.branoria.wheeldialog.Select;

public class PersonalMoreActivity extends BaseActivity implements RequestingServer.AsyncHttpGetDataListener {
    /**
     * Analytics page name; this screen reports under "PersonalActivity", not under its own class
     * name.
     */
    public String TAG = "PersonalActivity";
    private HeaderBar header;
    private ListView listView;
    private ImageView avater_iv;// 头像
    private View headerView;
    private PersonalMoreAdapter adapter;
    private Select select;
    private Select selectannualIncome;//选择年收入
    private Select selectAgeOfChild;//选择孩子年龄
    /**
     * Pending values since the last successful save. Each one stays null until its picker is
     * submitted and is reset to null in onSuccess, so updateInfo and modifyProfile get null for
     * fields that were not touched.
     */
    private String married;
    private String incomeOfYear;
    private String hasChild;
    private String ageOfChild;
    private String hasHouse;
    private String hasCar;

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here pairs with onPageEnd in onPause under the same TAG.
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
        setContentView(R.layout.activity_personal_more);
        init();
    }

    private void init() {
        header = (HeaderBar) findViewById(R.id.header);
        header.setTitle(getString(R.string.more_information));
        // The right header button is the save action. It starts hidden and is shown after a picker
        // submit or an accepted activity result, so it appears only once something has been
        // edited.
        header.setRight(-1, getResources().getString(R.string.carry_out));
        header.getRightBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the six pending fields in their fixed argument slots and null in every
                // other slot. The reply comes back to this activity's onSuccess or onFailure.
                RequestingServer.updateInfo(PersonalMoreActivity.this, null, null, null, null, null, null,
                        null, null, married, incomeOfYear, hasChild, ageOfChild, hasHouse, hasCar, null,PersonalMoreActivity.this);
            }
        });
        header.setRightHide();

        listView = (ListView) findViewById(R.id.listView);
        adapter = new PersonalMoreAdapter(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Positions include the header view at 0, so row n is adapter item n - 1; that is
                // why position 2 opens a picker titled with getItem(1). Position 0 and anything
                // above 6 do nothing.
                switch (position) {
                    case 1:// 是否结婚
                        selectWhether(0);
                        break;
                    case 2:// 年收入
                        selectannualIncome();
                        break;
                    case 3:// 有无孩子
                        selectWhether(1);
                        break;
                    case 4:// 孩子年龄
                        selectAgeOfChild();
                        break;
                    case 5:// 房产
                        selectWhether(2);
                        break;
                    case 6:// 车产
                        selectWhether(3);
                        break;
                    default:
                        break;
                }
            }
        });
        headerView = getLayoutInflater().inflate(R.layout.item_avater, null);
        avater_iv = (ImageView) headerView.findViewById(R.id.avater_iv);
        // 隐藏头像
        avater_iv.setVisibility(View.GONE);
        // The header is added before setAdapter, which older Android versions require for
        // addHeaderView. It holds the avatar row with the image hidden, and it shifts every row
        // position by one.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // Clears the stored user, sends the exit broadcast, then opens LoginActivity; this
            // screen itself is not finished here.
            case R.id.exit_login_btn:// 退出登陆
                // 清空用户信息
                UserShare.clearUser(this);
                // 发送退出广播
                Intent intent = new Intent("com.kg.exit.BaseActivity.broadcast");
                sendBroadcast(intent);
                // 打开登陆界面
                intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled. Request codes 0, 4 and 5 copy the "content" extra into name,
        // email or weixin on the adapter's user and reveal the save button; other codes are
        // ignored.
        if (resultCode == RESULT_OK) {
            User user = adapter.getUser();
            switch (requestCode) {
                case 0:// 修改账号名称
                    user.setName(data.getStringExtra("content"));
                    adapter.setUser(user);
                    header.setRightShow();
                    break;
                case 4:// 修改邮箱名称
                    user.setEmail(data.getStringExtra("content"));
                    adapter.setUser(user);
                    header.setRightShow();
                    break;
                case 5:// 微信
                    user.setWeixin(data.getStringExtra("content"));
                    adapter.setUser(user);
                    header.setRightShow();
                    break;
            }
        }
    }

    /**
     * 选择年收入
     */
    private void selectannualIncome() {
        selectannualIncome = new Select(PersonalMoreActivity.this, adapter.getItem(1), getResources()
                .getStringArray(R.array.annual_income));
        if(adapter.getUser()!=null){
            if(!TextUtils.isEmpty(adapter.getUser().getIncomeOfYear())){
                // Preselects the wheel with the display text that Utils.getAnnualIncome derives
                // from the stored value. This is skipped when there is no user or the stored value
                // is empty.
                selectannualIncome.setDefaultValue(Utils.getAnnualIncome(mContext,adapter.getUser().getIncomeOfYear()));
            }
        }
        selectannualIncome.showAtLocation(findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
        selectannualIncome.getBtn_submit().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User user = adapter.getUser();
                // Stores the picked wheel index as a decimal string on both the pending field and
                // the adapter's user; for example, the third entry gives "2".
                incomeOfYear = selectannualIncome.getCurrentItem()+"";
                user.setIncomeOfYear(incomeOfYear);
                adapter.setUser(user);
                header.setRightShow();
                selectannualIncome.dismiss();
            }
        });
    }
    /**
     * 选择孩子年龄
     */
    private void selectAgeOfChild() {
        selectAgeOfChild = new Select(PersonalMoreActivity.this, adapter.getItem(3), getResources().getStringArray(R.array.children_ages));
        if(adapter.getUser()!=null){
            if(!TextUtils.isEmpty(adapter.getUser().getAgeOfChild())){
                // Same preselection as for income, using Utils.getChildrenAges to turn the stored
                // value into the wheel's text.
                selectAgeOfChild.setDefaultValue(Utils.getChildrenAges(mContext,adapter.getUser().getAgeOfChild()));
            }
        }
        selectAgeOfChild.showAtLocation(findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
        selectAgeOfChild.getBtn_submit().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User user = adapter.getUser();
                ageOfChild = selectAgeOfChild.getCurrentItem()+"";
                user.setAgeOfChild(ageOfChild);
                adapter.setUser(user);
                header.setRightShow();
                selectAgeOfChild.dismiss();
            }
        });
    }
    /**
     * index 0 to 3 selects married, hasChild, hasHouse or hasCar. Marriage uses Whether_array and
     * getWhether with false; the other three use Whether_array2 with true. The shared select field
     * is replaced on every call, so the submit listener acts on the picker just shown.
     */
    private void selectWhether(final int index) {
        String title = "";
        String defaultStr = "";

        switch (index) {
            case 0:
                title = adapter.getItem(0);
                defaultStr = Utils.getWhether(mContext, adapter.getUser().getMarried(),false);
                select = new Select(PersonalMoreActivity.this, title, getResources().getStringArray(R.array.Whether_array));
                break;
            case 1:
                title = adapter.getItem(2);
                defaultStr = Utils.getWhether(mContext, adapter.getUser().getHasChild(),true);
                select = new Select(PersonalMoreActivity.this, title, getResources().getStringArray(R.array.Whether_array2));
                break;
            case 2:
                title = adapter.getItem(4);
                defaultStr = Utils.getWhether(mContext, adapter.getUser().getHasHouse(),true);
                select = new Select(PersonalMoreActivity.this, title, getResources().getStringArray(R.array.Whether_array2));
                break;
            case 3:
                title = adapter.getItem(5);
                defaultStr = Utils.getWhether(mContext, adapter.getUser().getHasCar(),true);
                select = new Select(PersonalMoreActivity.this, title, getResources().getStringArray(R.array.Whether_array2));
                break;
        }
        if (!TextUtils.isEmpty(defaultStr)) {
            select.setDefaultValue(defaultStr);
        }
        select.showAtLocation(findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
        select.getBtn_submit().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User user = adapter.getUser();
                String value = "";
                // Item 0 maps to "true" and item 1 to "false"; any other item leaves the value as
                // an empty string.
                if (select.getCurrentItem() == 0)
                    value = "true";
                else if (select.getCurrentItem() == 1)
                    value = "false";
                // The captured index decides which field is written, so the adapter's user and the
                // pending field for updateInfo change together.
                switch (index) {
                    case 0:// 是否结婚
                        user.setMarried(value);
                        married = value;
                        break;
                    case 1:// 是否有孩子
                        user.setHasChild(value);
                        hasChild = value;
                        break;
                    case 2:// 是否有房产
                        user.setHasHouse(value);
                        hasHouse = value;
                        break;
                    case 3:// 是否有车
                        user.setHasCar(value);
                        hasCar = value;
                        break;
                }
                adapter.setUser(user);
                header.setRightShow();
                select.dismiss();
            }
        });

    }
    /**
     * Nothing happens on failure. The pending values and the visible save button remain, so
     * tapping it again resends the same fields.
     */
    @Override
    public void onFailure(String content) {
    }

    @Override
    public void onSuccess(Object data) {
        Utils.getToast(getApplicationContext(), getString(R.string.modify_success)).show();
        // Writes the pending values into the local profile before they are cleared; reversing
        // these steps would store nulls. After clearing, a later save sends only fields edited
        // after this one.
        UserShare.modifyProfile(PersonalMoreActivity.this,married,incomeOfYear,hasChild,ageOfChild,hasHouse,hasCar);
        married = null;
        incomeOfYear = null;
        hasChild = null;
        ageOfChild = null;
        hasHouse = null;
        hasCar = null;
        header.setRightHide();
    }

}
