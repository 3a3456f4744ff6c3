package com.branoria.branoria.view;

import android.content.Context;
import android.util.AttributeSet;

import com.aldenex.view.pulltorefresh.PullToRefreshLayout;

/**
 * Pull down to refresh and, while enabled, pull up to load more, around one content child (a
 * list). The same pull as PullToRefreshLayout, with header and footer listeners.
 */
public class MulticolumPullToRefreshView extends PullToRefreshLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(MulticolumPullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(MulticolumPullToRefreshView view);
	}

	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;

	public MulticolumPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		footerListener = listener;
	}

	/** Ends a refresh; does nothing when none runs. */
	public void onHeaderRefreshComplete() {
		engine().finish(true, -1);
	}

	/** Ends a load; does nothing when none runs. */
	public void onFooterRefreshComplete() {
		engine().finish(false, -1);
	}

	public void enableScroolUp() {
		engine().setPullUpEnabled(true);
	}

	public void disableScroolUp() {
		engine().setPullUpEnabled(false);
	}

	@Override
	protected void onPulled(boolean head) {
		if (head && headerListener != null) {
			headerListener.onHeaderRefresh(this);
		} else if (!head && footerListener != null) {
			footerListener.onFooterRefresh(this);
		}
	}
}
