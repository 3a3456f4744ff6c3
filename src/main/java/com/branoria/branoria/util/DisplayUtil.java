package com.branoria.branoria.util;

import android.content.Context;

/**
 * dp to pixels, as Utils.dip2px.
 */
public class DisplayUtil {
	public static int dip2px(Context context, int dpValue) {
		return Utils.dip2px(context, dpValue);
	}
}
