/*
 * The constructor builds the popup once from the layout, the title and the items. The caller then
 * shows it, reads getCurrentItem and attaches its own click listener to getBtn_submit, since this
 * class handles no clicks itself. The wheel's value is an index into items from 0 to items.length
 * - 1, and the wheel does not wrap.
 */
package com.branoria.branoria.wheeldialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.branoria.branoria.R;

import java.util.Arrays;

/**
 * A popup at the bottom of the screen: a title, a wheel of the items and a submit button.
 */
public class Select {
	private final PopupWindow popup;
	private final String[] items;
	private final NumberPicker wheel;
	private final View btn_submit;

	public Select(Activity context, String title, String[] items) {
		View view = LayoutInflater.from(context).inflate(R.layout.select_job_experience, null);
		popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.items = items;
		((TextView) view.findViewById(R.id.tv_title)).setText(title);
		wheel = (NumberPicker) view.findViewById(R.id.job_experience_wv);
		wheel.setDisplayedValues(items);
		wheel.setMinValue(0);
		// items needs at least one entry so that the maximum is 0 or more; with 3 items the values
		// are 0, 1 and 2.
		wheel.setMaxValue(items.length - 1);
		wheel.setWrapSelectorWheel(false);
		// Blocking descendant focus keeps the wheel's inner text field from taking focus, so the
		// soft keyboard does not open for typing.
		wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		btn_submit = view.findViewById(R.id.submit);
		// A background drawable together with outside touch lets a tap outside the popup dismiss
		// it.
		popup.setBackgroundDrawable(new ColorDrawable(0));
		popup.setOutsideTouchable(true);
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		popup.showAtLocation(parent, gravity, x, y);
	}

	public void dismiss() {
		popup.dismiss();
	}

	/** Turns the wheel to the item with this label; an unknown label leaves it. */
	public void setDefaultValue(String label) {
		// indexOf compares with equals, so the label must match exactly, and with duplicate labels
		// the first one wins.
		int index = Arrays.asList(items).indexOf(label);
		if (index >= 0) {
			wheel.setValue(index);
		}
	}

	public View getBtn_submit() {
		return btn_submit;
	}

	public int getCurrentItem() {
		return wheel.getValue();
	}
}
