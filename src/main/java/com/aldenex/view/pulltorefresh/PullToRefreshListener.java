/*
 * Placeholder refresh listener: each callback posts a delayed empty message on a new Handler and,
 * five seconds later, tells the layout that the refresh or load-more finished, passing 0.
 */
package com.aldenex.view.pulltorefresh;

import android.os.Handler;
import android.os.Message;

public class PullToRefreshListener implements PullToRefreshLayout.OnRefreshListener {

    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        // A Handler built this way binds to the calling thread's Looper, so the finish call runs
        // on that same thread.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                pullToRefreshLayout.refreshFinish(0);
            }
        }.sendEmptyMessageDelayed(0, 5000);
    }

    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                pullToRefreshLayout.loadmoreFinish(0);
            }
        }.sendEmptyMessageDelayed(0, 5000);
    }

}
