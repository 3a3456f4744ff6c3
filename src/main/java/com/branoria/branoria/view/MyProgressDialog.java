package com.branoria.branoria.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.branoria.branoria.R;

/**
 * A modal spinner shown while a request runs. It shows only over a live activity; hide() takes
 * its window down like dismiss() (unless the activity is gone with it), and show() may be called
 * again afterwards.
 */
public class MyProgressDialog extends Dialog {
	private final Context context;

	public MyProgressDialog(Context context, boolean cancelable) {
		super(context, R.style.MyDialogStyle);
		this.context = context;
		setContentView(R.layout.loadingbar);
		setCancelable(cancelable);
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void show() {
		if (context instanceof Activity && !((Activity) context).isFinishing()) {
			super.show();
		}
	}

	@Override
	public void hide() {
		dismiss();
	}

	@Override
	public void dismiss() {
		if (isShowing() && !((Activity) context).isDestroyed()) {
			super.dismiss();
		}
	}
}
