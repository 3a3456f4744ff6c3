package com.branoria.branoria;

import android.os.Bundle;

/**
 * The launcher: the login screen. Filled in by the login issue; for now only the shell that
 * UserShare, UserUtil and Utils.ReLogin start.
 */
public class LoginActivity extends BaseLoginActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
