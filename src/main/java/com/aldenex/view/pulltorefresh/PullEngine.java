package com.aldenex.view.pulltorefresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoria.branoria.R;

/**
 * The pull rule shared by PullToRefreshLayout, MulticolumPullToRefreshView and AutoListView: a
 * drag past the top (head) or the bottom (foot) of the content pulls by half the finger's travel;
 * released past the head's height it starts the job once and holds there until finish(), which
 * shows the result for a second (or none, for a negative result) and springs back. The head and
 * foot are the refresh_head and load_more views; either may be null.
 */
public class PullEngine {

	/** What the view hosting the pull provides. */
	public interface Host {
		boolean canPullDown();

		boolean canPullUp();

		/** Places head, content and foot for a pull of offset px (above 0: head shown). */
		void onPull(int offset);

		/** The pull was released past the threshold: refresh (head) or load more. */
		void onStart(boolean head);
	}

	static final int PULL = 0, RELEASE = 1, BUSY = 2, SUCCEED = 3, FAIL = 4;
	private static final int[][] IDS = {
			{ R.id.pull_icon, R.id.refreshing_icon, R.id.state_iv, R.id.state_tv },
			{ R.id.pullup_icon, R.id.loading_icon, R.id.loadstate_iv, R.id.loadstate_tv } };
	private static final int[][] TEXTS = {
			{ R.string.pull_to_refresh, R.string.release_to_refresh, R.string.refreshing,
					R.string.refresh_succeed, R.string.refresh_fail },
			{ R.string.pullup_to_load, R.string.release_to_load, R.string.loading,
					R.string.load_succeed, R.string.load_fail } };
	private static final int[][] RESULTS = {
			{ R.drawable.refresh_succeed, R.drawable.refresh_failed },
			{ R.drawable.load_succeed, R.drawable.load_failed } };

	static volatile boolean moving;

	private final View view;
	private final Host host;
	private final View[] sides;
	private final int dist, slop;
	private float offset, lastY, downY;
	private boolean dragging, head = true, upEnabled = true;
	private int state = PULL;
	private ValueAnimator anim;

	public PullEngine(View view, Host host, View headView, View footView) {
		this.view = view;
		this.host = host;
		sides = new View[] { headView, footView };
		headView.measure(0, 0);
		dist = headView.getMeasuredHeight();
		slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
	}

	public int offset() {
		return (int) offset;
	}

	public int distance() {
		return dist;
	}

	public void setPullUpEnabled(boolean enabled) {
		upEnabled = enabled;
	}

	/** Returns true while the gesture pulls, so the host can cancel it for its content. */
	public boolean onTouch(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = downY = ev.getY();
			if (anim != null && state != SUCCEED && state != FAIL) {
				anim.cancel();
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(ev.getY() - downY) < slop) {
				lastY = ev.getY();
				return false;
			}
			float dy = (ev.getY() - lastY) / 2;
			lastY = ev.getY();
			boolean idle = state < BUSY;
			if (!idle && state != BUSY) {
				return dragging;
			}
			if (offset > 0 || offset == 0 && dy > 0 && (idle || state == BUSY && head)
					&& host.canPullDown()) {
				head = true;
				setOffset(Math.max(0, offset + dy));
			} else if (offset < 0 || offset == 0 && dy < 0 && upEnabled
					&& (idle || state == BUSY && !head) && host.canPullUp()) {
				head = false;
				setOffset(Math.min(0, offset + dy));
			} else {
				return dragging;
			}
			dragging = true;
			moving = true;
			if (state < BUSY) {
				show(Math.abs(offset) >= dist ? RELEASE : PULL);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!dragging) {
				return false;
			}
			dragging = false;
			boolean start = state == RELEASE;
			if (start) {
				show(BUSY);
			}
			if (state != BUSY) {
				springTo(0);
			} else if (Math.abs(offset) > dist) {
				springTo(head ? dist : -dist);
			} else {
				moving = false;
			}
			if (start) {
				host.onStart(head);
			}
			return true;
		}
		return dragging;
	}

	/**
	 * Ends the job of one side: shows result 0 (succeed) or 1 (fail) for a second, or nothing for
	 * a negative one, then springs back. Does nothing unless that side is busy.
	 */
	public void finish(boolean headSide, int result) {
		if (state != BUSY || head != headSide) {
			return;
		}
		if (result < 0) {
			show(PULL);
			springTo(0);
			return;
		}
		show(result == 0 ? SUCCEED : FAIL);
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				springTo(0);
			}
		}, 1000);
	}

	private void setOffset(float value) {
		offset = value;
		host.onPull((int) value);
	}

	private void springTo(float target) {
		if (anim != null) {
			anim.cancel();
		}
		moving = true;
		anim = ValueAnimator.ofFloat(offset, target).setDuration(200);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator a) {
				setOffset((Float) a.getAnimatedValue());
			}
		});
		anim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator a) {
				moving = false;
				if (offset == 0 && state != BUSY) {
					show(PULL);
				}
			}
		});
		anim.start();
	}

	private void show(int to) {
		state = to;
		int side = head ? 0 : 1;
		View v = sides[side];
		if (v == null) {
			return;
		}
		View arrow = v.findViewById(IDS[side][0]);
		arrow.setVisibility(to < BUSY ? View.VISIBLE : View.GONE);
		arrow.setRotation(to == RELEASE ? 180 : 0);
		v.findViewById(IDS[side][1]).setVisibility(to == BUSY ? View.VISIBLE : View.GONE);
		ImageView result = (ImageView) v.findViewById(IDS[side][2]);
		result.setVisibility(to > BUSY ? View.VISIBLE : View.GONE);
		if (to > BUSY) {
			result.setImageResource(RESULTS[side][to - SUCCEED]);
		}
		((TextView) v.findViewById(IDS[side][3])).setText(TEXTS[side][to]);
	}
}
