/*
 * Edits one piece of text passed in by the caller and sends it back. init reads the title, content
 * and length extras, shows the content with the cursor at its end, and wires the header's right
 * button. When that button is pressed, the text is checked against the length limit. If accepted,
 * it is returned as the content extra with RESULT_OK and the screen closes.
 */
package com.branoria.branoria;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.branoria.branoria.util.Utils;
import com.branoria.branoria.view.HeaderBar;

/**
 * 用户个人信息修改界面：编辑一项文本内容并返回结果
 * 
 */
public class ModifyInformationActivity extends BaseActivity {

	private HeaderBar header;
	public static final int CODE = 4;
	public static final int EMAIL_CODE = 4;
	public static final int WEIXIN_CODE = 5;
	private EditText content_et;
	private TextView tips_tv;
	private String title;
	private String content;
	private int length;
	public static final int NICKNAME_CODE = 0; // 昵称

	public String TAG = "ModifyInformationActivity";

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(this);

	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_information);
		init();

	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void init() {
		// A length of 0, the default when the extra is missing, turns the length check off.
		length = getIntent().getIntExtra("length", 0);
		title = getIntent().getStringExtra("title");
		content = getIntent().getStringExtra("content");
		content_et = ((EditText) findViewById(R.id.content_et));
		tips_tv = ((TextView) findViewById(R.id.tips_tv));
		header = (HeaderBar) findViewById(R.id.header);
		header.setTitle(title);
		// A null or empty content extra leaves the field blank.
		content_et.setText((content == null || content.isEmpty()) ? ""
				: content);
		Editable etext = content_et.getText();
	    int position = etext.length();
	    // Puts the cursor after the last character so typing continues at the end.
	    Selection.setSelection(etext, position);
		header.setRight(-1, getResources().getString(R.string.carry_out));
		header.getRightBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String content = content_et.getText().toString();
				System.out.println(content.getBytes().length);
				// The limit counts bytes in the default charset, which is UTF-8 on Android, and
				// allows length * 3: with length 10 that is 30 bytes, so 10 Chinese characters or
				// 30 ASCII letters. Empty text always passes.
				if (!TextUtils.isEmpty(content) && length > 0
						&& content.getBytes().length > length * 3) {
					Utils.getToast(
							getApplicationContext(),
							String.format(
									getString(R.string.text_length),length))
							.show();
					return;
				}
				setResult(RESULT_OK, new Intent().putExtra("content", content));
				finish();
			}
		});
	}
}
