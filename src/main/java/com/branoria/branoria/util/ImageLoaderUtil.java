package com.branoria.branoria.util;

import android.content.Context;
import android.widget.ImageView;

/**
 * Shows a picture by URI: "file://" paths from the disk, others from the server through
 * ImageLoader.
 */
public class ImageLoaderUtil {
	private static final String FILE = "file://";
	private ImageLoader imageLoader;

	private ImageLoaderUtil(Context context) {
		imageLoader = new ImageLoader(context.getApplicationContext());
	}

	/** A light object over the caller's application; the cache is DownloadImage's folder. */
	public static ImageLoaderUtil getInstance(Context context) {
		return new ImageLoaderUtil(context);
	}

	public void displayImageNoAlpha(String uri, ImageView imageView) {
		if (uri != null && uri.startsWith(FILE)) {
			imageLoader.addLocalTask(uri.substring(FILE.length()), imageView, 0, 0);
		} else {
			imageLoader.addTask(uri, imageView, 0, 0);
		}
	}
}
