package com.branoria.branoria;

import android.app.Activity;

/**
 * A shell so the screens that start it compile; filled in by the wallet issue (receive by QR).
 */
public class ReceivablesActivity extends Activity {
}
