package com.branoria.branoria;

import android.os.Bundle;

/**
 * The "me" page opened from the home feed's avatar: the More fragment on its own screen.
 */
public class MyActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my);
	}
}
