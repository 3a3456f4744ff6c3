/*
 * Pages an adapter's views vertically by keeping Items only for the window curItem-1..curItem+1,
 * which populate rebuilds whenever setAdapter, setCurrentItem or a data-set change moves curItem.
 * onLayout places each child at its item position times the pager height. Scrolling is the view's
 * own scrollY: setCurrentItem, onSizeChanged and a data-set change put it at curItem * height, a
 * drag moves it directly, and the Scroller animates it to a page in computeScroll. Touch handling
 * is split: dispatchTouchEvent feeds the velocity tracker, onInterceptTouchEvent takes over a
 * mainly vertical move past the touch slop, and onTouchEvent scrolls and picks the page on
 * release.
 */
package android.support.v4.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * Stand-in for the third-party vertical pager that the lock screen imports under this name; it is
 * not part of support-v4 and no registry serves it. Own code that keeps support-v4's PagerAdapter
 * contract: the current page and its two neighbours are asked of the adapter (startUpdate,
 * instantiateItem, destroyItem, setPrimaryItem, finishUpdate, isViewFromObject, getItemPosition on
 * notifyDataSetChanged), laid out full size one below the other, and a vertical drag pages with a
 * Scroller: a fling, or a drag past half a page, moves to the next or previous page and fires
 * ViewPager.OnPageChangeListener.onPageSelected. Vertical only: no caller asks for an orientation.
 */
public class DirectionalViewPager extends ViewGroup {

	private static class Item {
		Object object;
		int position;
	}

	private static final int SCROLL_MILLIS = 300;

	private final ArrayList<Item> items = new ArrayList<Item>();
	private final Scroller scroller;
	private final int touchSlop;
	private final int minFlingVelocity;
	private final VelocityTracker velocityTracker = VelocityTracker.obtain();
	private PagerAdapter adapter;
	private int curItem;
	private ViewPager.OnPageChangeListener listener;
	private int scrollState = ViewPager.SCROLL_STATE_IDLE;
	private boolean dragging;
	private float initialX, initialY, lastY;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataSetChanged();
		}

		@Override
		public void onInvalidated() {
			dataSetChanged();
		}
	};

	public DirectionalViewPager(Context context) {
		this(context, null);
	}

	public DirectionalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context, new DecelerateInterpolator());
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
	}

	public void setAdapter(PagerAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
			this.adapter.startUpdate(this);
			for (Item item : items) {
				this.adapter.destroyItem(this, item.position, item.object);
			}
			this.adapter.finishUpdate(this);
			items.clear();
		}
		this.adapter = adapter;
		curItem = 0;
		scroller.abortAnimation();
		scrollTo(0, 0);
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
			populate();
		}
	}

	public PagerAdapter getAdapter() {
		return adapter;
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	public int getCurrentItem() {
		return curItem;
	}

	/** Scrolls smoothly once the pager has been laid out, as ViewPager does. */
	public void setCurrentItem(int item) {
		setCurrentItem(item, getHeight() > 0);
	}

	public void setCurrentItem(int item, boolean smoothScroll) {
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		item = Math.max(0, Math.min(item, adapter.getCount() - 1));
		boolean changed = item != curItem;
		curItem = item;
		populate();
		int y = item * getHeight();
		if (smoothScroll && getHeight() > 0 && y != getScrollY()) {
			scroller.startScroll(0, getScrollY(), 0, y - getScrollY(), SCROLL_MILLIS);
			setScrollState(ViewPager.SCROLL_STATE_SETTLING);
			invalidate();
		} else {
			scroller.abortAnimation();
			scrollTo(0, y);
			setScrollState(ViewPager.SCROLL_STATE_IDLE);
		}
		if (changed && listener != null) {
			listener.onPageSelected(item);
		}
	}

	/** Keeps pages curItem-1..curItem+1 and drops the rest. */
	private void populate() {
		if (adapter == null) {
			return;
		}
		int first = Math.max(0, curItem - 1);
		int last = Math.min(adapter.getCount() - 1, curItem + 1);
		adapter.startUpdate(this);
		for (int i = items.size() - 1; i >= 0; i--) {
			Item item = items.get(i);
			if (item.position < first || item.position > last) {
				items.remove(i);
				adapter.destroyItem(this, item.position, item.object);
			}
		}
		for (int position = first; position <= last; position++) {
			if (itemAt(position) == null) {
				Item item = new Item();
				item.position = position;
				item.object = adapter.instantiateItem(this, position);
				items.add(item);
			}
		}
		Item current = itemAt(curItem);
		if (current != null) {
			adapter.setPrimaryItem(this, curItem, current.object);
		}
		adapter.finishUpdate(this);
		requestLayout();
	}

	private void dataSetChanged() {
		adapter.startUpdate(this);
		for (int i = items.size() - 1; i >= 0; i--) {
			Item item = items.get(i);
			int position = adapter.getItemPosition(item.object);
			if (position == PagerAdapter.POSITION_NONE) {
				items.remove(i);
				adapter.destroyItem(this, item.position, item.object);
			} else if (position != PagerAdapter.POSITION_UNCHANGED) {
				if (item.position == curItem) {
					curItem = position;
				}
				item.position = position;
			}
		}
		adapter.finishUpdate(this);
		curItem = Math.max(0, Math.min(curItem, adapter.getCount() - 1));
		populate();
		scroller.abortAnimation();
		scrollTo(0, curItem * getHeight());
	}

	private Item itemAt(int position) {
		for (Item item : items) {
			if (item.position == position) {
				return item;
			}
		}
		return null;
	}

	private Item itemFor(View child) {
		for (Item item : items) {
			if (adapter.isViewFromObject(child, item.object)) {
				return item;
			}
		}
		return null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidth, childHeight);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			Item item = itemFor(child);
			int top = item == null ? 0 : item.position * height;
			child.layout(0, top, r - l, top + height);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		scroller.abortAnimation();
		scrollTo(0, curItem * h);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			velocityTracker.clear();
		}
		velocityTracker.addMovement(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			initialX = ev.getX();
			initialY = lastY = ev.getY();
			// A touch during the settle animation catches the page where it is.
			dragging = !scroller.isFinished();
			if (dragging) {
				scroller.abortAnimation();
				setScrollState(ViewPager.SCROLL_STATE_DRAGGING);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				startDragIfVertical(ev);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (adapter == null || adapter.getCount() == 0) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			initialX = ev.getX();
			initialY = lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				startDragIfVertical(ev);
			}
			if (dragging) {
				int delta = (int) (lastY - ev.getY());
				lastY -= delta;
				int max = (adapter.getCount() - 1) * getHeight();
				scrollTo(0, Math.max(0, Math.min(max, getScrollY() + delta)));
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging && getHeight() > 0) {
				dragging = false;
				velocityTracker.computeCurrentVelocity(1000);
				float velocity = velocityTracker.getYVelocity();
				int page = getScrollY() / getHeight();
				float offset = (getScrollY() - page * getHeight()) / (float) getHeight();
				boolean next = Math.abs(velocity) > minFlingVelocity ? velocity < 0 : offset > 0.5f;
				setCurrentItem(next ? page + 1 : page, true);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				setCurrentItem(curItem, true);
			}
			break;
		}
		return true;
	}

	private void startDragIfVertical(MotionEvent ev) {
		float dy = Math.abs(ev.getY() - initialY);
		if (dy > touchSlop && dy > Math.abs(ev.getX() - initialX)) {
			dragging = true;
			lastY = ev.getY();
			ViewParent parent = getParent();
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
			setScrollState(ViewPager.SCROLL_STATE_DRAGGING);
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(0, scroller.getCurrY());
			invalidate();
		} else if (scrollState == ViewPager.SCROLL_STATE_SETTLING) {
			setScrollState(ViewPager.SCROLL_STATE_IDLE);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (listener != null && getHeight() > 0) {
			int page = t / getHeight();
			int pixels = t - page * getHeight();
			listener.onPageScrolled(page, pixels / (float) getHeight(), pixels);
		}
	}

	private void setScrollState(int state) {
		if (state != scrollState) {
			scrollState = state;
			if (listener != null) {
				listener.onPageScrollStateChanged(state);
			}
		}
	}
}
