package com.branoria.branoria.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.branoria.branoria.http.DownloadImage;

/**
 * Files for the camera and the crop, in the image folder of DownloadImage, and a decode scaled
 * down to the screen's size.
 */
public class ImageUtils {
	/** The largest side a decoded picture keeps. */
	private static final int MAX_SIDE = 800;

	/** Always the same file: the camera writes it and the crop reads it back. */
	public static String createCameraFile() {
		return DownloadImage.getDirectory() + "/camera.jpg";
	}

	/** A new file for each crop. */
	public static String createFile() {
		return DownloadImage.getDirectory() + "/crop_" + System.currentTimeMillis() + ".jpg";
	}

	public static Bitmap fitSizeImg(String path) {
		return decode(path, MAX_SIDE, MAX_SIDE);
	}

	/** Decodes the file sampled down to about width x height; 0 keeps that side whole. */
	public static Bitmap decode(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while ((width > 0 && options.outWidth / (sample * 2) >= width)
				|| (height > 0 && options.outHeight / (sample * 2) >= height)) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
