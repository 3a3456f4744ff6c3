package com.branoria.branoria.util;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * The platform date picker dialog under the name LaunchActivity uses.
 */
public class MyDatePickerDialog extends DatePickerDialog {
	public MyDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
		super(context, callBack, year, monthOfYear, dayOfMonth);
	}
}
