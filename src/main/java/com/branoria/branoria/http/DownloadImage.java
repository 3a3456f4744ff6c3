/*
 * Downloads images into a cache folder on external storage and reports each saved file's path
 * through ImageListener. Each file is named by the MD5 hex of its URL. The constructor that takes
 * a path starts one AsyncTask at once. The two list constructors walk a list of Advertisement or
 * AngelBean items one at a time: each finished download, success or failure, starts the next.
 * After the last one, the items whose images decoded are saved through the matching SQLite helper.
 * Each list instance has only one download in flight, and its lists are mutable state shared
 * across those callbacks.
 */
package com.branoria.branoria.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.branoria.branoria.angle.AngelBean;
import com.branoria.branoria.bean.Advertisement;
import com.branoria.branoria.db.AngelBeanSQLiteHelper;
import com.branoria.branoria.weather.db.AdvertisementSQLiteHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class DownloadImage {
	private static final String CACHDIR = "BRANORIA";
	/**
	 * Pending advertisements, taken from the head. This is the caller's own list, so it is emptied
	 * as the walk proceeds.
	 */
	private List<Advertisement> list;
	/**
	 * Advertisements whose image decoded, each with its local path set. Only this list reaches the
	 * database.
	 */
	private List<Advertisement> afterList;
	private List<AngelBean> listAngelBean;
	private List<AngelBean> afterListAngelBean;
	private String path;
	private Context context;
	/**
	 * Stamped onto every AngelBean that downloads successfully, before it is saved.
	 */
	private String activityId;
	/**
	 * Starts the download during construction, so the listener must be ready here. onPostExecute
	 * calls the listener without a null check.
	 */
	public DownloadImage(Context context, String path, ImageListener listener) {
		this.path = path;
		this.context = context;
		DownloadAsyncTask downloadAsyncTask = new DownloadAsyncTask();
		downloadAsyncTask.setListener(listener);
		downloadAsyncTask.execute(path);
	}

	public DownloadImage(Context context, List<Advertisement> list) {
		this.list = list;
		this.context = context;
		afterList = new ArrayList<Advertisement>();
		getImage(context);
	}
	/**
	 * Same walk as the advertisement constructor, but for AngelBean items tagged with activityId.
	 */
	public DownloadImage(Context context,List<AngelBean> listAngelBean,String activityId) {
		this.listAngelBean = listAngelBean;
		this.context = context;
		this.activityId =activityId;
		afterListAngelBean = new ArrayList<AngelBean>();
		getImageAngelBean(context);
	}
	/**
	 * Takes the head of the list and starts its download. The next item is requested when that
	 * download ends. Once the list is empty, the collected items are saved.
	 */
	public void getImageAngelBean(Context context){
		if (!listAngelBean.isEmpty()) {
			AngelBean item = listAngelBean.get(0);
			downloadImageAngelBean(item);
			// The head is removed after its download starts. The listener runs later on the main
			// thread, so by then this item is already gone and the next call sees the following
			// one.
			listAngelBean.remove(0);
		} else {
			long beginTime =System.currentTimeMillis() ;
			AngelBeanSQLiteHelper.saveData(context, afterListAngelBean);
			System.out.println("活动="+(System.currentTimeMillis()-beginTime));
		}
	}
	public void downloadImageAngelBean(final AngelBean item) {
		// A nested instance built with the path constructor serves only to run one single-URL
		// task.
		new DownloadImage(context, item.imagePath, new ImageListener() {
			@Override
			public void onSuccess(String content) {
				item.localPath = content;
				item.activityId = activityId;
				afterListAngelBean.add(item);
				getImageAngelBean(context);
			}
			
			@Override
			public void onFailure(String content) {
				// An entry whose image fails is left out; the others are still saved.
				getImageAngelBean(context);
			}
		});
	}
	public void getImage(Context context) {
		System.out.println("--"+list.size());
		if (!list.isEmpty()) {
			Advertisement item = list.get(0);
			downloadImage(item);
			list.remove(0);
		} else {
			long beginTime =System.currentTimeMillis() ;
			AdvertisementSQLiteHelper.saveData(context, afterList);
			System.out.println("广告="+(System.currentTimeMillis()-beginTime));
		}
	}
	
	public void downloadImage(final Advertisement item) {
		new DownloadImage(context, item.getImagePath(), new ImageListener() {
			@Override
			public void onSuccess(String content) {
				item.setPath(content);
				afterList.add(item);
				getImage(context);
			}
			
			@Override
			public void onFailure(String content) {
				// An ad whose image fails is left out; the others are still saved.
				getImage(context);
			}
		});
	}

	
	/**
	 * 删除不在列表中的图片
	 */
	public static void beforeClearImage(List<String> list) {
		// Deletes each file in the cache folder whose absolute path is not exactly one of the
		// strings in list. Callers must pass absolute paths in the same form.
		File file = new File(getDirectory());
		File [] arrF = file.listFiles();
		for (File f : arrF) {
			if(!list.contains(f.getAbsolutePath())){
				f.delete();
			}
		}
	}

	public static interface ImageListener {
		public void onSuccess(String content);

		public void onFailure(String content);
	}

	/**
	 * The listener must be set before execute, because onPostExecute calls it unconditionally.
	 */
	public class DownloadAsyncTask extends AsyncTask<String, Void, String> {
		
		private ImageListener listener;
		
		/**
		 * @return the listener
		 */
		public ImageListener getListener() {
			return listener;
		}

		/**
		 * @param listener the listener to set
		 */
		public void setListener(ImageListener listener) {
			this.listener = listener;
		}

		@Override
		protected String doInBackground(String... params) {
			if(params[0] == null){
				return null;
			}
			
			String url = params[0];
			return downloadUrlToStream(url);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Success requires the result to decode as a bitmap, so non-image bytes such as an
			// error page are reported as failure. A null result decodes to null and also fails.
			Bitmap loadImage = BitmapFactory.decodeFile(result);
			if (loadImage != null) {
				listener.onSuccess(result);
			} else {
				listener.onFailure("");
			}
		}

		/**
		 * Returns 32 lowercase hex characters. A byte of -1 becomes 255, giving "ff". A byte of 10
		 * is below 0x10, so it gets a leading zero and becomes "0a" rather than "a".
		 */
		public String md5(String string) {
			byte[] hash;
			try {
				hash = MessageDigest.getInstance("MD5").digest(
						string.getBytes("UTF-8"));
			} catch (NoSuchAlgorithmException e) {
				throw new RuntimeException("Huh, MD5 should be supported?", e);
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException("Huh, UTF-8 should be supported?", e);
			}

			StringBuilder hex = new StringBuilder(hash.length * 2);
			for (byte b : hash) {
				if ((b & 0xFF) < 0x10)
					hex.append("0");
				hex.append(Integer.toHexString(b & 0xFF));
			}
			return hex.toString();
		}

		public void saveBitmap(String fileUrl, Bitmap bm) {
			File f = new File(fileUrl);
			f.mkdirs();
			if (f.exists()) {
				f.delete();
			}
			try {
				FileOutputStream out = new FileOutputStream(f);
				bm.compress(Bitmap.CompressFormat.PNG, 90, out);
				out.flush();
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Returns the cached or downloaded file's path, or null on an I/O error. An existing file
		 * that decodes is reused with no network access.
		 */
		public String downloadUrlToStream(final String urlAdress) {
			// The cache key is the MD5 of the URL exactly as passed, before any prefix is added.
			// The same relative path therefore always maps to the same file.
			String fileName = md5(urlAdress);
			String path = getDirectory();
			HttpURLConnection urlConnection = null;
			BufferedOutputStream out = null;
			BufferedInputStream in = null;
			File file = new File(path, fileName);
			int IO_BUFFER_SIZE = 8 * 1024;
			Bitmap image = BitmapFactory.decodeFile(path + "/" + fileName);
			if (image != null) {
				// 已缓存，直接使用本地文件
				return file.getAbsolutePath();
			} else {
				if (!file.exists()) {
					try {
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				try {
					final FileOutputStream outputStream = new FileOutputStream(
							file);

					String urlString = urlAdress;
					// 相对路径补全为服务器地址
					if(!TextUtils.isEmpty(urlString) && urlString.length()>5 && !"http:".equals(urlString.substring(0, 5))){
						urlString = "http://203.0.113.10:8080/ysp/"+urlString;
						
					}
					URL url = new URL(Urls.rewrite(urlString));
					urlConnection = (HttpURLConnection) url.openConnection();
					in = new BufferedInputStream(urlConnection.getInputStream(),
							IO_BUFFER_SIZE);
					out = new BufferedOutputStream(outputStream,
							IO_BUFFER_SIZE);
					byte[] data = new byte[1024];
					int count;
					// Copies in 1024-byte chunks until read returns -1 at end of stream.
					while ((count = in.read(data)) != -1) {
						out.write(data, 0, count);
					}

					// The finally block closes the buffered output before the method actually
					// returns. This flushes the last bytes into the file that the caller will
					// decode.
					return file.getPath();
				} catch (final IOException e) {
					e.printStackTrace();
				} finally {
					if (urlConnection != null) {
						urlConnection.disconnect();
					}
					try {
						if (out != null) {
							out.close();
						}
						if (in != null) {
							in.close();
						}
					} catch (final IOException error) {

					}
				}
				// Reached only after an IOException. The partly written or empty file stays on
				// disk and fails to decode on the next attempt, so the download is retried then.
				return null;
			}
		}
	}

	

	private static String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取根目录
		}
		// With no mounted card this is "", so the folder becomes "/BRANORIA".
		return sdDir != null ? sdDir.toString() : "";
	}

	/**
	 * Calls mkdirs on every call so the folder exists before files are listed or written. The
	 * returned path has no trailing slash.
	 */
	public static String getDirectory() {
		String fileName = getSDPath() + "/" + CACHDIR;
		File file = new File(fileName);
		file.mkdirs();
		return fileName;
	}

}
