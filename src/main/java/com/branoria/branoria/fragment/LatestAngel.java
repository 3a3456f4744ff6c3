/*
 * Shows one list type of entries (AngelBean) in a MutiScrollView, fetched page by page from
 * RequestingServer.angelListParticipate with a start offset and a page size of 10. The fragment is
 * its own listener: onSuccess appends each page and resets the view when start is 0, and the
 * scroll view's loadMore callback asks for the next page. Child taps open the entry's album,
 * toggle its like, or open its comments, whose result updates the holder tapped last. The "search"
 * type loads nothing at start; setKeyword resets state for a new query.
 */
package com.branoria.branoria.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;
import com.branoria.branoria.R;
import com.branoria.branoria.angle.AngelBean;
import com.branoria.branoria.angle.AngleAlbumActivity;
import com.branoria.branoria.angle.AngleCommentsActivity;
import com.branoria.branoria.angle.Const;
import com.branoria.branoria.http.RequestingServer;
import com.branoria.branoria.view.MutiScrollView;
import com.branoria.branoria.view.multicolumn.PLA_AdapterView;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class LatestAngel extends Fragment implements View.OnClickListener, RequestingServer.AsyncHttpGetDataListener, PLA_AdapterView.OnItemClickListener, MutiScrollView.CallBack {
    /**
     * Holds the instance made by the latest newInstance call; each call replaces it.
     */
    private static LatestAngel newFragment;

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

    public static LatestAngel newInstance(String type) {

        newFragment = new LatestAngel(type);

        return newFragment;
    }

    private MutiScrollView mutiScrollView;
    private ArrayList<AngelBean> angelBeans = new ArrayList<AngelBean>();
    private String type = "new";
    private String keyword = "";

    /** For the system, which recreates the fragment and hands back its arguments. */
    public LatestAngel() {
    }

    /**
     * keyword is not put into the arguments, so only type is restored from them in onCreate.
     */
    public LatestAngel(String type, String keyword) {
        this(type);
        this.keyword = keyword;
    }

    /**
     * Storing type in the arguments lets onCreate restore it even when the system builds the
     * fragment through the no-argument constructor.
     */
    public LatestAngel(String type) {
        this.type = type;
        Bundle args = new Bundle();
        args.putString("type", type);
        setArguments(args);
    }

    /**
     * Clears the entries and their views and starts again from offset 0; it does not reload.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        angelBeans.clear();
        start = 0;
        mutiScrollView.removeImageView();
    }

    /**
     * Offset of the next request; a response while it is 0 replaces the current entries instead of
     * adding to them.
     */
    private int start = 0;
    private int size = 10;
    public String TAG = "LatestAngel";

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getString("type");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mutiScrollView = (MutiScrollView) inflater.inflate(R.layout.activity_latest_angel, container, false);
        mutiScrollView.setCallBack(this);
        return mutiScrollView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init(getView());
    }

    private void init(View view) {
        // A search list waits for a keyword; loadData is public so the first search page can be
        // requested after setKeyword.
        if (!"search".equals(type)) {
            loadData();
        }
    }


    @Override
    public void onClick(View view) {
    }

    public void loadData() {
        RequestingServer.angelListParticipate(getActivity(), Const.activityId, type, keyword, start, size, this);
    }

    /**
     * A failed page leaves the entries and start as they are.
     */
    @Override
    public void onFailure(String content) {

    }

    @Override
    public void onSuccess(Object data) {
        if (data != null) {
            if (start == 0) {
                angelBeans.clear();
                mutiScrollView.removeImageView();
            }
            ArrayList<AngelBean> angelBs = (ArrayList<AngelBean>) data;
            // This local size shadows the page-size field and holds the count before appending;
            // with 10 entries and start 10 a new page of 10 calls loadMoreImages(10, 10, ...) with
            // 20 entries.
            int size = angelBeans.size();
            angelBeans.addAll(size, angelBs);
            mutiScrollView.loadMoreImages(start, size, angelBeans);
        }
    }

    @Override
    public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
        // Opens the album without extras, unlike the detail icon in onChildClick, which passes the
        // entry.
        Intent intent = new Intent(getActivity(), AngleAlbumActivity.class);
        startActivity(intent);
    }

    @Override
    public void loadMore() {
        // Asks for more only when the count is a multiple of 10, i.e. the last page was full: 20
        // entries request from offset 20, 23 stop; with 0 entries it requests from offset 0.
        if (angelBeans != null && angelBeans.size() % 10 == 0) {
            this.start = angelBeans.size();
            loadData();
        }
    }

    /**
     * Holder of the child tapped most recently; onActivityResult writes the returned comment count
     * into it.
     */
    MutiScrollView.ViewHolder viewHolder;

    @Override
    public void onChildClick(View view) {
        // The tapped child's tag must be a ViewHolder, whose angelBean decides which entry the
        // action applies to.
        viewHolder = (MutiScrollView.ViewHolder) view.getTag();
        final AngelBean angelBean = viewHolder.angelBean;
        switch (view.getId()) {
            case R.id.product_detail_iv:
                //详情界面
                Intent intent = new Intent(getActivity(), AngleAlbumActivity.class);
                intent.putExtra("angel", angelBean);
                getActivity().startActivity(intent);
                break;
            case R.id.zan_iv:
                // Flipped before the request so it carries the new state, and flipped back if it
                // fails. The count and icon change only in onSuccess, on this entry's holder.
                final MutiScrollView.ViewHolder holder = viewHolder;
                angelBean.isLike = !angelBean.isLike;
                RequestingServer.angelLike(getActivity(), angelBean.angelId, angelBean.isLike, new RequestingServer.AsyncHttpGetDataListener() {
                    @Override
                    public void onSuccess(Object data) {
                        if (angelBean.isLike) {
                            angelBean.praiseCount++;
                            holder.zan_iv.setImageResource(R.drawable.praise_on);
                        } else {
                            angelBean.praiseCount--;
                            holder.zan_iv.setImageResource(R.drawable.praise_normal);
                        }
                        holder.zan_tv.setText(String.valueOf(angelBean.praiseCount));
                        holder.angelBean.praiseCount = angelBean.praiseCount;
                        holder.angelBean.isLike = angelBean.isLike;
                        view.setTag(holder);
                    }

                    @Override
                    public void onFailure(String content) {
                        angelBean.isLike = !angelBean.isLike;
                    }
                });
                break;
            case R.id.review_iv:
                Intent intent2 = new Intent(getActivity(), AngleCommentsActivity.class);
                intent2.putExtra("activityId", Const.activityId);
                intent2.putExtra("angleId", angelBean.angelId);
                intent2.putExtra("commentNum", angelBean.commentCount);
                // Request code 0 is not checked in onActivityResult; any result carrying data
                // updates viewHolder.
                startActivityForResult(intent2, 0);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // No result data leaves the count unchanged. A missing extra falls back to the current
        // commentCount. The entrant keeps the returned count for its next opening.
        if (data != null) {
            // viewHolder is null until some child has been tapped, and then nothing is updated.
            if (viewHolder != null) {
                int commentCount = data.getIntExtra("commentCount", viewHolder.angelBean.commentCount);
                viewHolder.review_tv.setText(String.valueOf(commentCount));
                viewHolder.angelBean.commentCount = commentCount;
            }
        }
    }
}
