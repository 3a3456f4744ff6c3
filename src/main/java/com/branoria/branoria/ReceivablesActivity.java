/*
 * Draws the stored user's payee QR code once, when the screen is created. The three user fields
 * become a JSON string, QRCodeWriter encodes it into a SIZE by SIZE bit matrix, and each cell is
 * copied into a pixel array that becomes the bitmap. Any exception on the way is printed and
 * leaves the image view as laid out.
 */
package com.branoria.branoria;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import com.branoria.branoria.bean.User;
import com.branoria.branoria.util.UserShare;
import com.branoria.branoria.view.HeaderBar;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;

import java.util.EnumMap;
import java.util.Map;

/**
 * 收款: shows the stored user's own QR code for a payer to scan (QRCodeActivity). The code holds
 * JSON text with the extras ScanResultsActivity takes: userId, nickname and phone_number.
 */
public class ReceivablesActivity extends BaseActivity {
	/**
	 * Edge in pixels of both the matrix requested and the bitmap built from it; the loops read
	 * exactly SIZE by SIZE cells.
	 */
	private static final int SIZE = 480;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receivables);
		((HeaderBar) findViewById(R.id.header)).setTitle(getString(R.string.my_two_dimensional_code));
		User user = UserShare.getUser(this);
		try {
			String text = new JSONObject().put("userId", user.getUserId()).put("nickname", user.getName())
					.put("phone_number", user.getMobile()).toString();
			Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
			// UTF-8 lets non-ASCII nicknames be encoded as bytes the scanner can turn back into
			// the same text.
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			// Quiet border of 2 modules around the code.
			hints.put(EncodeHintType.MARGIN, 2);
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE, hints);
			int[] pixels = new int[SIZE * SIZE];
			for (int y = 0; y < SIZE; y++) {
				for (int x = 0; x < SIZE; x++) {
					// Row-major placement: cell (5, 2) goes to index 2 * 480 + 5 = 965.
					pixels[y * SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			((ImageView) findViewById(R.id.code_iv))
					.setImageBitmap(Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888));
		} catch (Exception e) {
			// With no stored user the getter calls throw, end up here, and the screen shows no
			// code.
			e.printStackTrace();
		}
	}
}
