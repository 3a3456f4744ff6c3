package com.branoria.branoria.angle;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.branoria.branoria.R;
import com.branoria.branoria.util.ImageUtils;

import java.io.File;

/**
 * A bottom popup: take a photo, pick one from the gallery, or cancel. It runs the camera or the
 * gallery itself and hands the picture back with result code 10002 and "MenuIndex" 1 (camera: a
 * file Uri, or the camera's own "data" bitmap) or 2 (gallery: its content Uri). Cancel returns
 * nothing.
 */
public class SelectPicPopupWindow extends Activity implements View.OnClickListener {
	public static final int RESULT_PICTURE = 10002;
	public static final int CAMERA = 1;
	public static final int GALLERY = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectpic_pop_windows_layout);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.BOTTOM);
		findViewById(R.id.btn_take_photo).setOnClickListener(this);
		findViewById(R.id.btn_pick_photo).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_take_photo:
			File photo = new File(ImageUtils.createCameraFile());
			photo.delete();
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
			startActivityForResult(camera, CAMERA);
			break;
		case R.id.btn_pick_photo:
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), GALLERY);
			break;
		default:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			Intent picture = data != null ? data : new Intent();
			File photo = new File(ImageUtils.createCameraFile());
			if (requestCode == CAMERA && photo.exists()) {
				picture.setData(Uri.fromFile(photo));
			}
			picture.putExtra("MenuIndex", requestCode);
			setResult(RESULT_PICTURE, picture);
		}
		finish();
	}
}
