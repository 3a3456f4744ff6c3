package com.aldenex.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.branoria.branoria.R;

/**
 * Pull down to refresh, pull up to load more. In XML it holds one child, the content: a Pullable
 * view says when a pull may begin, any other view when it cannot scroll further that way. The
 * refresh_head and load_more views are added above and below it.
 */
public class PullToRefreshLayout extends FrameLayout {

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	private OnRefreshListener listener;
	private View head, content, foot;
	private PullEngine engine;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** True while a pull or its spring back is under way. */
	public static boolean isMoving() {
		return PullEngine.moving;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	/** Ends a refresh: 0 = succeed, 1 = fail. */
	public void refreshFinish(int refreshResult) {
		engine.finish(true, refreshResult);
	}

	/** Ends a load: 0 = succeed, 1 = fail. */
	public void loadmoreFinish(int refreshResult) {
		engine.finish(false, refreshResult);
	}

	protected PullEngine engine() {
		return engine;
	}

	/** Called when a pull is released past the threshold. */
	protected void onPulled(boolean head) {
		if (listener == null) {
			return;
		}
		if (head) {
			listener.onRefresh(this);
		} else {
			listener.onLoadMore(this);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		content = getChildAt(0);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		head = inflater.inflate(R.layout.refresh_head, this, false);
		foot = inflater.inflate(R.layout.load_more, this, false);
		addView(head, 0);
		addView(foot);
		engine = new PullEngine(this, new PullEngine.Host() {
			@Override
			public boolean canPullDown() {
				return content instanceof Pullable ? ((Pullable) content).canPullDown()
						: !content.canScrollVertically(-1);
			}

			@Override
			public boolean canPullUp() {
				return content instanceof Pullable ? ((Pullable) content).canPullUp()
						: !content.canScrollVertically(1);
			}

			@Override
			public void onPull(int offset) {
				requestLayout();
			}

			@Override
			public void onStart(boolean head) {
				onPulled(head);
			}
		}, head, foot);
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
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int y = engine.offset();
		int w = r - l;
		int h = content.getMeasuredHeight();
		head.layout(0, y - head.getMeasuredHeight(), w, y);
		content.layout(0, y, w, y + h);
		foot.layout(0, y + h, w, y + h + foot.getMeasuredHeight());
	}
}
