package com.branoria.branoria.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.aldenex.view.pulltorefresh.Pullable;

/**
 * A list that, inside a scroller (which leaves its height open), lays out all its rows at full
 * height whatever height its layout params ask; given a height, it scrolls as a plain list and
 * lets a pull begin at either end.
 */
public class MyListView extends ListView implements Pullable {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean canPullDown() {
		return !canScrollList(-1);
	}

	@Override
	public boolean canPullUp() {
		return !canScrollList(1);
	}
}
