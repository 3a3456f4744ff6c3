package com.branoria.branoria;

import android.app.Activity;

/**
 * A shell so the screens that start it compile; filled in by the settings issue.
 */
public class SetActivity extends Activity {
}
