package com.branoria.branoria.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.branoria.branoria.http.DownloadImage;

/**
 * Shows pictures in ImageViews. addTask fetches a server path (relative, or a whole URL) through
 * DownloadImage, which caches it on disk; addLocalTask shows a file. width and height bound the
 * decoded size (0: whole). A view that was handed another path meanwhile keeps that one.
 */
public class ImageLoader {
	private Context context;

	public ImageLoader(Context context) {
		this.context = context;
	}

	public void addTask(String path, ImageView imageView, int width, int height) {
		addTask(path, imageView, width, height, 0);
	}

	/** defaultRes (if not 0) shows until the picture is there, and stays if it fails. */
	public void addTask(final String path, final ImageView imageView, final int width, final int height, int defaultRes) {
		if (defaultRes != 0) {
			imageView.setImageResource(defaultRes);
		}
		imageView.setTag(path);
		if (TextUtils.isEmpty(path)) {
			return;
		}
		new DownloadImage(context, path, new DownloadImage.ImageListener() {
			@Override
			public void onSuccess(String content) {
				if (path.equals(imageView.getTag())) {
					show(content, imageView, width, height);
				}
			}

			@Override
			public void onFailure(String content) {
			}
		});
	}

	public void addLocalTask(String localPath, ImageView imageView, int width, int height) {
		imageView.setTag(localPath);
		show(localPath, imageView, width, height);
	}

	private void show(String file, ImageView imageView, int width, int height) {
		Bitmap bitmap = ImageUtils.decode(file, width, height);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
