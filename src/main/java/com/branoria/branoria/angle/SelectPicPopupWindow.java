package com.branoria.branoria.angle;

import android.app.Activity;

/**
 * A shell so the screens that start it compile; filled in by the events issue (picture source).
 */
public class SelectPicPopupWindow extends Activity {
}
