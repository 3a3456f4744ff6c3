/*
 * Runs a capture loop. onCreate starts the camera app writing to the file that
 * ImageUtils.createCameraFile names, and onActivityResult reads that same file back, shows it and
 * tries to decode it. A failed decode starts the camera again, and a cancelled camera ends the
 * screen. The SoundPool built in onCreate is used only on a successful read and is released in
 * onDestroy.
 */
package com.branoria.branoria;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.branoria.branoria.util.ImageUtils;
import com.branoria.branoria.util.Utils;
import com.branoria.branoria.view.HeaderBar;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONObject;

import java.io.File;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫: reads a payee's QR code (ReceivablesActivity's) from the picture the camera app takes, beeps
 * and opens ScanResultsActivity with the userId, nickname and phone_number it holds. An unreadable
 * picture asks the camera for another; leaving the camera app leaves this screen.
 */
public class QRCodeActivity extends BaseTransfersActivity {
	/**
	 * Request code that marks the camera's reply in onActivityResult.
	 */
	private static final int CAMERA = 1;
	/**
	 * Copied from the decoded JSON into extras of the same names; a missing key gives optString's
	 * default instead of an exception.
	 */
	private static final String[] KEYS = { "userId", "nickname", "phone_number" };
	private SoundPool sp;
	private int beep;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrcode);
		((HeaderBar) findViewById(R.id.header)).setTitle(getString(R.string.scan_two_dimensional_code));
		// SoundPool.load is asynchronous, so loading the beep at creation gives it time to be
		// ready before the first successful scan.
		sp = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		beep = sp.load(this, R.raw.beep, 1);
		takePicture();
	}

	private void takePicture() {
		File photo = new File(ImageUtils.createCameraFile());
		// Deleting the old file first keeps a picture from an earlier capture from being read back
		// as this one.
		photo.delete();
		Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
		startActivityForResult(camera, CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != CAMERA) {
			return;
		}
		// Any result other than OK, such as backing out of the camera, ends this screen rather
		// than retrying.
		if (resultCode != Activity.RESULT_OK) {
			finish();
			return;
		}
		// The picture is read from the EXTRA_OUTPUT file, not from data, and is scaled by
		// ImageUtils.fitSizeImg before decoding.
		Bitmap picture = ImageUtils.fitSizeImg(ImageUtils.createCameraFile());
		((ImageView) findViewById(R.id.preview_view)).setImageBitmap(picture);
		JSONObject payee = decode(picture);
		if (payee == null) {
			Utils.getToast(getApplicationContext(), getString(R.string.scan_error)).show();
			// No retry limit applies; only leaving the camera stops the loop.
			takePicture();
			return;
		}
		sp.play(beep, 1, 1, 0, 0, 1);
		Intent intent = new Intent(this, ScanResultsActivity.class);
		for (String key : KEYS) {
			intent.putExtra(key, payee.optString(key));
		}
		startActivity(intent);
		finish();
	}

	/** The payee a picture's QR code names, or null when it holds none. */
	private static JSONObject decode(Bitmap picture) {
		try {
			int w = picture.getWidth(), h = picture.getHeight();
			// One ARGB int per pixel in row-major order, the form RGBLuminanceSource takes; a 1000
			// by 800 picture needs 800,000 ints.
			int[] pixels = new int[w * h];
			picture.getPixels(pixels, 0, w, 0, 0, w, h);
			Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
			// Asks ZXing to spend more time searching the image in exchange for more reads.
			hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
			String text = new QRCodeReader().decode(
					new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))), hints).getText();
			JSONObject payee = new JSONObject(text);
			// Every failure becomes null: no code found, text that is not JSON, or JSON without
			// userId. The caller treats null as unreadable.
			return payee.has("userId") ? payee : null;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the pool that onCreate made; each screen instance owns its own.
		sp.release();
	}
}
