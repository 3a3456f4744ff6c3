/*
 * Shows a paged comment list and lets a logged-in user post one, for topics and training dynamics
 * (type 0) or information items (other types). type picks the endpoints: type 0 sends activityId,
 * angleId and exerciseId, other types send only activityId. Paging is shared through start and
 * size: header refresh resets start to 0, footer refresh advances it by size, and onSuccess
 * replaces the list only when start is 0. Posting resets start to 0 and reloads, and finish hands
 * commentCount back to the caller as the result.
 */
package com.branoria.branoria.angle;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.branoria.branoria.BaseActivity;
import com.branoria.branoria.R;
import com.branoria.branoria.adapter.CommentListAdapter;
import com.branoria.branoria.bean.Comment;
import com.branoria.branoria.http.RequestingServer;
import com.branoria.branoria.util.UserShare;
import com.branoria.branoria.view.CustomRelativeLayout;
import com.branoria.branoria.view.MulticolumPullToRefreshView;

import java.util.ArrayList;

/**
 * 话题、训练动态评论
 */
public class AngleCommentsActivity extends BaseActivity implements RequestingServer.AsyncHttpGetDataListener, MulticolumPullToRefreshView.OnHeaderRefreshListener, MulticolumPullToRefreshView.OnFooterRefreshListener {
    private CommentListAdapter commentListAdapter;
    /**
     * -1 when the extra is absent; the value is sent to the server as is.
     */
    private int activityId = -1;
    private int angleId = -1;
    private EditText comment_edt;
    /**
     * Any value other than 0 takes the information path, but only 1 also refetches the count after
     * loading.
     */
    private int type;//type=1是资讯评论(为了与话题的评论兼容)
    private ArrayList<Comment> commentList;
    private MulticolumPullToRefreshView pull_refresh_view;
    private ListView listView;
    private FrameLayout layout_comment;
    private CustomRelativeLayout crl_layout;

    /**
     * start is the paging offset; footer refreshes move it 0, 10, 20 and so on.
     */
    private int size = 10;
    private int start = 0;
    private TextView commentNum;
    /**
     * Seeded from the extra, updated from a send result or commentNums, and returned in finish.
     */
    private int commentCount;
    /**
     * -1 marks a topic comment, which changes the success message.
     */
    private int exerciseId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_angel_comments);
        type = getIntent().getIntExtra("type", 0);
        commentList = new ArrayList<Comment>();
        commentNum = (TextView) findViewById(R.id.commentNum);
        commentCount = this.getIntent().getIntExtra("commentNum", 0);
        commentNum.setText("共" + commentCount + "条评论");
        angleId = this.getIntent().getIntExtra("angleId", -1);
        activityId = this.getIntent().getIntExtra("activityId", -1);
        exerciseId = this.getIntent().getIntExtra("exerciseId", -1);

        layout_comment = (FrameLayout) findViewById(R.id.layout_comment);
        comment_edt = (EditText) findViewById(R.id.comment_edt);

        pull_refresh_view = (MulticolumPullToRefreshView) findViewById(R.id.pull_refresh_view);
        pull_refresh_view.setOnHeaderRefreshListener(this);
        pull_refresh_view.setOnFooterRefreshListener(this);

        commentListAdapter = new CommentListAdapter(this);
        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(commentListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
            }
        });

        /**
         * 处理键盘事件的跳转
         */
        crl_layout = (CustomRelativeLayout) findViewById(R.id.crl_layout);
        crl_layout.setOnSizeChangedListener(new CustomRelativeLayout.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                // A zero old size is the first layout, not a keyboard change, so it is skipped.
                if (oldw == 0 || oldh == 0) return;
                // The height grows or stays when the keyboard hides, and the input box hides with
                // it.
                if (oldh <= h) {//软键盘收起时隐藏评论输入框
                    layout_comment.setVisibility(View.GONE);
                }
            }
        });

        getDatas();
        // The same event is logged on opening and after each successful type 0 post.
        MobclickAgent.onEvent(this, "postComment");
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.headr_back_iv:
                finish();
                break;
            case R.id.comment_iv:
                // The input box and keyboard appear only when checkLogin passes.
                if (UserShare.checkLogin(mContext)) {
                    layout_comment.setVisibility(View.VISIBLE);
                    comment_edt.requestFocus();//　获取焦点
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.showSoftInput(comment_edt, 0);
                }
                break;
            case R.id.btn_send:
                if (type == 0) {
                    sendComment();
                } else {
                    sendInformationComment();
                }
                break;
        }
    }

    private void sendComment() {
        String content = comment_edt.getText().toString();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(mContext, "请输入评论内容", Toast.LENGTH_SHORT).show();
            return;
        } else {
            RequestingServer.angelSendComment(mContext, activityId, angleId, exerciseId, comment_edt.getText().toString(), new RequestingServer.AsyncHttpGetDataListener() {
                @Override
                public void onSuccess(Object data) {
                    // Topic comments await review, so the reload right after may not show them.
                    if (exerciseId == -1) { //页面进入为话题评论
                        Toast.makeText(getBaseContext(), "评论成功，待审核通过后，即可显示。", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getBaseContext(), "评论成功", Toast.LENGTH_SHORT).show();
                    }
                    MobclickAgent.onEvent(AngleCommentsActivity.this, "postComment");
                    start = 0; // the reload starts from the first page, which shows the new comment
                    getDatas();
                    // When present, the result is taken as the new total count.
                    if (data != null) {
                        commentCount = (Integer) data;
                        commentNum.setText("共" + commentCount + "条评论");
                    }
                }

                @Override
                public void onFailure(String content) {
                    Toast.makeText(getBaseContext(), "评论未成功！", Toast.LENGTH_SHORT).show();
                    // Failure clears the text here; on success onSuccess clears it after the
                    // reload.
                    comment_edt.setText("");
                }
            });
        }


    }


    /**
     * 资讯评论
     */
    private void sendInformationComment() {
        String content = comment_edt.getText().toString();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(mContext, "请输入评论内容", Toast.LENGTH_SHORT).show();
            return;
        } else {
            RequestingServer.comment(mContext, activityId, comment_edt.getText().toString(), new RequestingServer.AsyncHttpGetDataListener() {
                @Override
                public void onSuccess(Object data) {
                    Toast.makeText(getBaseContext(), "评论成功", Toast.LENGTH_SHORT).show();
                    // No count comes from this call; onSuccess refetches it through loadData for
                    // type 1.
                    start = 0;
                    getDatas();
                }

                @Override
                public void onFailure(String content) {
                    Toast.makeText(getBaseContext(), "评论未成功！", Toast.LENGTH_SHORT).show();
                    comment_edt.setText("");
                }
            });

        }


    }

    /**
     * Both endpoints deliver to this activity's onSuccess and onFailure with the current start and
     * size.
     */
    public void getDatas() {
        if (type == 0) {
            RequestingServer.angelListComments(mContext, activityId, angleId, exerciseId, start, size, this);
            System.out.println("11111111111111");
        } else {
            System.out.println("222222222222222");
            RequestingServer.listcomments(mContext, activityId, start, size, this);
        }
    }

    @Override
    public void finish() {
        Intent data = new Intent();
        data.putExtra("commentCount", commentCount);
        setResult(RESULT_OK, data);
        super.finish();
    }

    @Override
    public void onSuccess(Object data) {
        // Both indicators are closed because either refresh may have started this request.
        pull_refresh_view.onHeaderRefreshComplete();
        pull_refresh_view.onFooterRefreshComplete();
        if (data != null) {
            // start 0 means the first page, so the list is replaced; later pages append.
            if (start == 0) commentList.clear();
            ArrayList<Comment> list = (ArrayList<Comment>) data;
            // An empty page turns off pull-up loading. Example: 0 comments at start 20 stops
            // further footer refreshes until a non-empty page arrives.
            if (!list.isEmpty()) {
                pull_refresh_view.enableScroolUp();
            } else {
                pull_refresh_view.disableScroolUp();
            }
            commentList.addAll(list);
            commentListAdapter.setCommentList(commentList);
            if (start == 0) listView.setSelection(0);
            // Any successful load, even a plain refresh, clears and hides the input box.
            comment_edt.setText("");
            layout_comment.setVisibility(View.GONE);
            // Information comments refetch the count separately because comment() results are
            // ignored.
            if (type == 1) loadData();
        }
    }

    @Override
    public void onFailure(String content) {
        pull_refresh_view.onHeaderRefreshComplete();
        pull_refresh_view.onFooterRefreshComplete();
        layout_comment.setVisibility(View.GONE);
    }

    @Override
    public void onFooterRefresh(MulticolumPullToRefreshView view) {
        // Example: start 0 with size 10 asks next for offset 10.
        start = start + size;
        getDatas();
    }

    @Override
    public void onHeaderRefresh(MulticolumPullToRefreshView view) {
        start = 0;
        getDatas();
    }

    private void loadData() {
        RequestingServer.commentNums(this, activityId, false, new RequestingServer.AsyncHttpGetDataListener() {
            @Override
            public void onSuccess(Object data){
                // Only an Integer result updates the label; anything else leaves the old count.
                if (data instanceof Integer) {
                    commentCount = (Integer) data;
                    commentNum.setText("共" + commentCount + "条评论");
                }
            }

            @Override
            public void onFailure(String content) {

            }
        });
    }
}
