package com.branoria.branoria.view.multicolumn;

import android.content.Context;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * The adapter view type of the multi-column list; only its item click listener is used.
 */
public abstract class PLA_AdapterView<T extends Adapter> extends AdapterView<T> {

	public interface OnItemClickListener {
		void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
	}

	public PLA_AdapterView(Context context) {
		super(context);
	}
}
