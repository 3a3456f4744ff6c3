/*
 * Provides a reusable header with a back icon that closes the host activity, a title, and one
 * right-hand control that is either an image or a text button. setRight picks which of the two
 * becomes the right control and stores it. The hide, show and getter methods then act on that
 * stored view, so setRight must run before them.
 */
package com.branoria.branoria.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branoria.branoria.R;

public class HeaderBar extends RelativeLayout {

	private ImageView headr_right_iv;
	public ImageView headr_back_iv;
	private Button headr_right_btn;
	private TextView headr_title_iv;
	private View headr_right;

	public HeaderBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public HeaderBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public HeaderBar(Context context) {
		super(context);
		initView(context);
	}

	public void initView(Context context) {
		View v = LayoutInflater.from(context).inflate(R.layout.header, null);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(v, lp);
		headr_back_iv = (ImageView) v.findViewById(R.id.headr_back_iv);
		headr_title_iv = (TextView) v.findViewById(R.id.headr_title_iv);
		headr_right_btn = (Button) v.findViewById(R.id.headr_right_btn);
		headr_right_iv = (ImageView) v.findViewById(R.id.headr_right_iv);
		// myClickListener is a field initializer, which runs before the constructor body, so it is
		// already set when initView uses it here.
		headr_back_iv.setOnClickListener(myClickListener);
		headr_right_btn.setVisibility(View.GONE);
		headr_right_iv.setVisibility(View.GONE);
	}

	@SuppressLint("NewApi")
	public void setRight(int res, String title) {
		// A null or empty title selects the image; any text selects the button.
		if (TextUtils.isEmpty(title)) {
			headr_right = headr_right_iv;
			headr_right_iv.setImageResource(res);
			headr_right_iv.setVisibility(View.VISIBLE);
		} else {
			headr_right = headr_right_btn;
			// A res of -1 gives the button a fully transparent background instead of a drawable.
			if (res == -1) {
				headr_right_btn.setBackgroundColor(Color.parseColor("#00000000"));
			} else {
				headr_right_btn.setBackgroundResource(res);
			}
			headr_right_btn.setText(title);
			headr_right_btn.setVisibility(View.VISIBLE);
		}
	}

	public void setRightHide() {
		headr_right.setVisibility(View.GONE);
	}

	public void setRightShow() {
		headr_right.setVisibility(View.VISIBLE);
	}

	public View getRightBtn() {
		return headr_right;
	}

	public void setTitle(String title) {
		headr_title_iv.setVisibility(View.VISIBLE);
		headr_title_iv.setText(title);
	}

	public void backGone() {
		// INVISIBLE keeps the icon's space, so the title does not shift.
		headr_back_iv.setVisibility(View.INVISIBLE);
	}

	private View.OnClickListener myClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The back icon casts the context to Activity, which fails for any other context.
			switch (v.getId()) {
			case R.id.headr_back_iv:
				((Activity)getContext()).finish();
				break;

			default:
				break;
			}
		}
	};
	

}
