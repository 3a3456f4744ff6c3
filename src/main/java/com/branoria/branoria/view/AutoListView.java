package com.branoria.branoria.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.aldenex.view.pulltorefresh.PullEngine;
import com.branoria.branoria.R;

/**
 * A list with a pull-down refresh header at position 0 and a footer that loads the next page by
 * itself when scrolled into view while it holds rows (an emptied list loads by its refresh alone).
 * setResultSize takes the number of rows held: 0 shows "no data", a count that is not a whole
 * number of pages (or that a load did not raise) shows "all loaded".
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}

	private static final int PAGE = 10;
	private static final int MORE = 0, LOADING = 1, FULL = 2, NO_DATA = 3;

	private final View head, foot;
	private final PullEngine engine;
	private OnRefreshListener onRefreshListener;
	private OnLoadListener onLoadListener;
	private int footState = LOADING;
	private int lastSize;
	private boolean loaded;

	public AutoListView(Context context) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		head = inflater.inflate(R.layout.refresh_head, this, false);
		foot = inflater.inflate(R.layout.listview_footer, this, false);
		addHeaderView(head, null, false);
		addFooterView(foot, null, false);
		engine = new PullEngine(this, new PullEngine.Host() {
			@Override
			public boolean canPullDown() {
				return getFirstVisiblePosition() == 0
						&& (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
			}

			@Override
			public boolean canPullUp() {
				return false;
			}

			@Override
			public void onPull(int offset) {
				head.setPadding(0, offset - engine.distance(), 0, 0);
			}

			@Override
			public void onStart(boolean isHead) {
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh();
				}
			}
		}, head, null);
		head.setPadding(0, -engine.distance(), 0, 0);
		showFoot(LOADING);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public void setOnLoadListener(OnLoadListener listener) {
		onLoadListener = listener;
	}

	public void onRefreshComplete() {
		engine.finish(true, -1);
	}

	public void onLoadComplete() {
		loaded = true;
	}

	/** Sets the footer from the number of rows now held. */
	public void setResultSize(int size) {
		if (size == 0) {
			showFoot(NO_DATA);
		} else if (size % PAGE != 0 || loaded && size == lastSize) {
			showFoot(FULL);
		} else {
			showFoot(MORE);
		}
		loaded = false;
		lastSize = size;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (engine.onTouch(ev)) {
			ev.setAction(MotionEvent.ACTION_CANCEL);
		}
		super.dispatchTouchEvent(ev);
		return true;
	}

	@Override
	public void onScroll(AbsListView view, int first, int visible, int total) {
		if (footState == MORE && first + visible >= total && total > getHeaderViewsCount() + getFooterViewsCount()
				&& onLoadListener != null) {
			showFoot(LOADING);
			onLoadListener.onLoad();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	private void showFoot(int state) {
		footState = state;
		foot.findViewById(R.id.more).setVisibility(state == MORE ? VISIBLE : GONE);
		foot.findViewById(R.id.loading).setVisibility(state == LOADING ? VISIBLE : GONE);
		foot.findViewById(R.id.loadFull).setVisibility(state == FULL ? VISIBLE : GONE);
		foot.findViewById(R.id.noData).setVisibility(state == NO_DATA ? VISIBLE : GONE);
	}
}
