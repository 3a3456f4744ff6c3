/*
 * Passes every size change to at most one listener, after RelativeLayout has handled it. Setting a
 * new listener replaces the old one, and null stops the reports.
 */
package com.branoria.branoria.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that reports its size changes, e.g. when the soft keyboard opens or closes.
 */
public class CustomRelativeLayout extends RelativeLayout {

	public interface OnSizeChangedListener {
		void onSizeChanged(int w, int h, int oldw, int oldh);
	}

	private OnSizeChangedListener listener;

	public CustomRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSizeChangedListener(OnSizeChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The listener is optional, so a resize before one is set is handled by RelativeLayout
		// alone.
		if (listener != null) {
			listener.onSizeChanged(w, h, oldw, oldh);
		}
	}
}
