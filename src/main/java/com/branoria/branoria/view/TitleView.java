/*
 * Builds its own centred label and a drop-down list whose adapter initData refills. toggle opens
 * the popup under this view or closes it. Tapping a row stores its position, copies the row's text
 * to the label and closes the popup. After every open or close the arrow is set again from whether
 * the popup is showing, so it follows the popup's state.
 */
package com.branoria.branoria.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branoria.branoria.R;

import java.util.ArrayList;

/**
 * A filter label with an arrow that opens a drop-down of options; picking one shows it as the
 * label and getItem() gives its index (-1 before any pick).
 */
public class TitleView extends RelativeLayout implements AdapterView.OnItemClickListener {
	private final TextView tv;
	private final PopupWindow popup;
	private final ArrayAdapter<String> adapter;
	/**
	 * Stays -1 until a row is tapped; initData leaves it as it is when the rows are replaced.
	 */
	private int selectIndex = -1;

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(CENTER_IN_PARENT);
		addView(tv, lp);
		View pop = LayoutInflater.from(context).inflate(R.layout.pop_listview, null);
		ListView list = (ListView) pop.findViewById(R.id.listView_classification);
		adapter = new ArrayAdapter<String>(context, R.layout.item_filter, new ArrayList<String>());
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		popup = new PopupWindow(pop, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The popup is not showing yet, so this sets the closed arrow.
		showArrow();
	}

	public void setText(String text) {
		tv.setText(text);
	}

	public void initData(ArrayList<String> datas) {
		adapter.clear();
		adapter.addAll(datas);
	}

	public int getItem() {
		return selectIndex;
	}

	public void toggle() {
		if (popup.isShowing()) {
			dismiss();
		} else {
			// The arrow is updated only after the popup shows, so isShowing reads true and the
			// open arrow is chosen.
			popup.showAsDropDown(this);
			showArrow();
		}
	}

	public void dismiss() {
		popup.dismiss();
		showArrow();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		selectIndex = position;
		tv.setText(adapter.getItem(position));
		// dismiss also resets the arrow, so a pick leaves the label with the closed arrow.
		dismiss();
	}

	private void showArrow() {
		tv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				popup.isShowing() ? R.drawable.down : R.drawable.down_normal, 0);
	}
}
