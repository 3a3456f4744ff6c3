package com.branoria.branoria.angle;

import android.app.Activity;

/**
 * Shell so that YiAngleActivity, which the lock screen's angel page opens, compiles; the
 * angel-contest issue fills it (the photo source chooser).
 */
public class SelectPicPopupWindow extends Activity {
}
