package com.branoria.branoria.angle;

import android.app.Activity;

/**
 * Shell so that YiAngleActivity, which the lock screen's angel page opens, compiles; the
 * angel-contest issue fills it (the album photo viewer).
 */
public class AngleAlbumDetailsActivity extends Activity {
}
