/*
 * Collects a name, personal info and up to eight album images for an activity entry, then submits
 * them to the server. If checkLogin passes, onCreate loads any existing entry into the fields and
 * into imageUrl. The grid shows an add cell at position 0 while fewer than eight images exist, so
 * grid positions are one higher than list indexes. Picked or captured images go through uploadImg
 * and are added to both imageUrl and newUrl. Tapping an image opens a delete / set cover / view
 * dialog that acts on currentSelect, and upload sends newUrl plus cover with this activity as the
 * listener.
 */
package com.branoria.branoria.angle;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.MediaColumns;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.branoria.branoria.BaseActivity;
import com.branoria.branoria.R;
import com.branoria.branoria.bean.Picture;
import com.branoria.branoria.http.RequestingServer;
import com.branoria.branoria.util.ImageLoaderUtil;
import com.branoria.branoria.util.Utils;
import com.branoria.branoria.view.MyProgressDialog;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class AngleUploadActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, RequestingServer.AsyncHttpGetDataListener {

	private GridView gv;
	private String picturePath;
	private int windowWidth;
	private EditText name_edt;
	private EditText info_edt;
	private String name;
	private String infomation;
	public final static int REQUEST_POP_MENU_CODE = 10002;
	private Context context;
	private MyProgressDialog dialog;
	/**
	 * Grid position of the last tapped image cell, or -1 before any tap; it is a position, not a
	 * list index, and is shifted down by one while the add cell is shown.
	 */
	private int currentSelect = -1;
	/**
	 * URL of the image chosen as cover; null means upload falls back to the first image.
	 */
	private String cover;
	/**
	 * Every image shown in the grid, whether loaded from the server or uploaded here; newUrl holds
	 * only this session's uploads, and only those are sent on submit.
	 */
	private ArrayList<Picture> imageUrl = new ArrayList<Picture>();
	private ArrayList<Picture> newUrl = new ArrayList<Picture>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		context = this;
		// One progress dialog shared by image uploads and the final submit, shown before each
		// request and hidden in its callbacks.
		dialog = new MyProgressDialog(context, false);
		setContentView(R.layout.activity_angel_upload);
		// Sets windowWidth, which getView needs to size cells, before the grid lays out its items.
		initWindowWH();
		init();

		initData();
	}

	private void initData() {
		if (checkLogin()) {
			RequestingServer.angelGetInfomation(AngleUploadActivity.this,
					Const.activityId, getUser_2().userId,
					new RequestingServer.AsyncHttpGetDataListener() {

						@Override
						public void onSuccess(Object data) {
							AngelBean angelBean = (AngelBean) data;
							if (angelBean != null) {
								name_edt.setText(angelBean.name);
								name_edt.setEnabled(false);
								info_edt.setText(angelBean.information);
								// Replaces the list with the server album, while newUrl keeps its
								// own entries.
								imageUrl = angelBean.album;
								adapter.notifyDataSetChanged();
							}

						}

						@Override
						public void onFailure(String content) {

						}
					});
		}
	}

	private void init() {
		gv = (GridView) findViewById(R.id.gv);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(this);

		name_edt = (EditText) findViewById(R.id.name);
		info_edt = (EditText) findViewById(R.id.persional_info);

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headr_back_iv:
			finish();
			break;
		case R.id.canjia_btn:
			upload();
			break;
		}

	}

	/**
	 * Checks the name, then the info, then that at least one image exists; each failure shows a
	 * toast and returns before any request is sent.
	 */
	private void upload() {
		name = name_edt.getText().toString();
		infomation = info_edt.getText().toString();
		if (TextUtils.isEmpty(name)) {
			Utils.getToast(mContext, "请填入姓名").show();
			return;
		}
		if (TextUtils.isEmpty(infomation)) {
			Utils.getToast(mContext, "请填入个人信息").show();
			return;
		}
		if (imageUrl.size() <= 0) {
			Utils.getToast(mContext, "请上传图片").show();
			return;
		}
		if (imageUrl.size() > 0) {
			dialog.show();
			// The cover is the image set as cover, else the first image in the grid.
			if (cover == null) {
				cover = imageUrl.get(0).url;
			}
			RequestingServer.angelParticipate(mContext, Const.activityId, name,
					infomation, newUrl, cover, this);
		}
	}

	private void initWindowWH() {
		WindowManager manager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(mDisplayMetrics);
		// Width in pixels, used to fit four cells across the screen.
		windowWidth = mDisplayMetrics.widthPixels;
	}

	public void uploadImg(String path) {
		dialog.show();
		ArrayList<String> localImg = new ArrayList<String>();
		localImg.add(path.substring("file://".length(), path.length()));
		RequestingServer.uploadImage(context, localImg,
				new RequestingServer.AsyncHttpGetDataListener() {

					@Override
					public void onSuccess(Object data) {
						dialog.hide();
						if (data != null) {
							// The upload listener is expected to deliver a list of URL strings.
							ArrayList<String> urls = (ArrayList<String>) data;
							for (String url : urls) {
								Picture picture = new Picture();
								// The server returns relative paths; each is stored with the
								// base that angelParticipate cuts off again, and added to both lists.
								picture.url = "http://203.0.113.1:8080/ysp/" + url;
								imageUrl.add(picture);
								newUrl.add(picture);
							}
							adapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFailure(String content) {
						dialog.hide();

					}
				});
	}

	BaseAdapter adapter = new BaseAdapter() {

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public int getCount() {
			// For example, 3 images give 4 cells (add cell plus 3), and 8 images give 8 cells with
			// no add cell.
			int size = imageUrl.size();
			if (size < 8)
				return size + 1;
			else
				return imageUrl.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh view is inflated on every call; convertView is not reused.
			View view = LayoutInflater.from(context).inflate(
					R.layout.item_grid, parent, false);
			ImageView iv = (ImageView) view.findViewById(R.id.image);
			ImageView image_default = (ImageView) view
					.findViewById(R.id.image_default);
			ImageView image_bg = (ImageView) view.findViewById(R.id.image_bg);
			ViewGroup.LayoutParams params = view.getLayoutParams();
			// Each square cell is a quarter of the screen width less 15 as converted by
			// Utils.dip2px; on a 1080 pixel screen that is 270 pixels less the margin.
			params.width = windowWidth / 4 - Utils.dip2px(context, 15);
			params.height = params.width;
			view.setLayoutParams(params);
			int size = imageUrl.size();
			// While fewer than 8 images, the first cell is the "add" button
			if (size < 8 && position == 0) {
				image_default.setVisibility(View.VISIBLE);
				iv.setVisibility(View.GONE);
				image_bg.setVisibility(View.VISIBLE);
			} else {
				// With eight images there is no add cell, so the position indexes the list
				// directly; otherwise it is reduced by one.
				if (size == 8) {
					ImageLoaderUtil.getInstance(context)
							.displayImageNoAlpha(imageUrl.get(position).url, iv);
				} else {
					ImageLoaderUtil.getInstance(context)
							.displayImageNoAlpha(imageUrl.get(position - 1).url, iv);
				}
			}
			return view;
		}
	};


	/**
	 * Item order in R.array.select_photo_opt decides the action: 0 delete, 1 set cover, 2 view
	 * large.
	 */
	private void setImageOptDialog() {
		String[] items = getResources().getStringArray(
				R.array.select_photo_opt);
		final AlertDialog dlg = new AlertDialog.Builder(this)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						switch (item) {
						case 0: // 删除
							if (currentSelect != -1) {
								final Picture picture;
								// Converts the grid position to a list index the same way getView
								// does.
								if (imageUrl.size() < 8) {
									picture = imageUrl.get(currentSelect - 1);
									imageUrl.remove(currentSelect - 1);
								} else {
									picture = imageUrl.get(currentSelect);
									imageUrl.remove(currentSelect);
								}
								// Also dropped from newUrl so a deleted new image is not
								// submitted.
								newUrl.remove(picture);
								// Clearing the cover makes upload fall back to the first remaining
								// image.
								if (picture.url.equals(cover)) {
									cover = null;
								}
								adapter.notifyDataSetChanged();
								if (picture != null) {
									// A server delete request goes out only when angelImageId is
									// not -1.
									if (picture.angelImageId != -1) {
										RequestingServer.deleteImage(
												mContext,
												picture.angelImageId,
												new RequestingServer.AsyncHttpGetDataListener() {

													@Override
													public void onSuccess(
															Object data) {
														Utils.getToast(mContext,
																"删除成功").show();

													}

													@Override
													public void onFailure(
															String content) {

													}
												});
									}
								}
							}
							break;
						case 1: // 设置封面
							if (imageUrl.size() < 8) {
								cover = imageUrl.get(currentSelect - 1).url;
							} else {
								cover = imageUrl.get(currentSelect).url;
							}
							break;
						case 2: // 查看大图
							// A new AngelBean is used only to carry the current list to the detail
							// screen, with the start index adjusted for the add cell.
							AngelBean angel = new AngelBean();
							angel.album = imageUrl;
							Intent intent = new Intent(mContext,
									AngleAlbumDetailsActivity.class);
							intent.putExtra("angel", angel);
							intent.putExtra("index",
									imageUrl.size() == 8 ? currentSelect
											: currentSelect - 1);
							startActivity(intent);
							break;
						default:
							break;
						}
					}
				}).create();
		dlg.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The add cell opens the picker; any other cell records its position and opens the options
		// dialog.
		if (imageUrl.size() < 8 && position == 0) {
			Intent intent = new Intent(this, SelectPicPopupWindow.class);
			startActivityForResult(intent, REQUEST_POP_MENU_CODE);

		} else {
			currentSelect = position;
			setImageOptDialog();
		}
	}

	@Override
	public void onFailure(String content) {
		dialog.hide();
	}

	/**
	 * Callback of angelParticipate: a successful submit closes the screen.
	 */
	@Override
	public void onSuccess(Object data) {
		dialog.hide();
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The branch is chosen by the result code, so the picker has to finish with
		// REQUEST_POP_MENU_CODE as its result.
		switch (resultCode) {
		case REQUEST_POP_MENU_CODE:// 返回
			Bitmap bm = null;
			if (data != null) {
				int menuIndex = data.getIntExtra("MenuIndex", 0);
				if (menuIndex == SelectPicPopupWindow.CAMERA) {

					// 拍照
					try {
						// 最好放在前面,可为null
						if (bm != null) {
							bm.recycle();
						}
						// 直接返回(小图片),data有数据
						Uri uri = data.getData();
						// The camera path is first read from the returned Uri; if decoding gives
						// no bitmap, the "data" extra bitmap is written to a private file and that
						// path is used.
						if (uri != null) {
							bm = BitmapFactory.decodeFile(uri.getPath());
							picturePath = "file://" + uri.getPath();
						}
						if (bm == null) {
							Bundle bundle = data.getExtras();
							if (bundle != null) {
								bm = (Bitmap) bundle.get("data"); // 缩略图
								picturePath = "file://" + saveBitmapFile(bm);
							}
						}

						// Uploads only when one of the two routes produced a bitmap.
						if (bm != null) {
							uploadImg(picturePath);
						}
					} catch (Exception e) { // 如果Bitmap解析失败,最好try_catch下,这个错误没法避免
						e.printStackTrace();
					}
				} else if (menuIndex == SelectPicPopupWindow.GALLERY) {
					// sd卡
					try {
						// 最好放在前面,可为null
						if (bm != null) {
							bm.recycle();
						}

						// 从uri获取图片路径
						Uri uri = data.getData();
						// The gallery Uri is turned into a file path through the DATA column of
						// the first result row; any exception here is printed and the image is
						// skipped.
						String[] filePathColumn = { MediaColumns.DATA };

						Cursor cursor = getContentResolver().query(uri,
								filePathColumn, null, null, null);
						cursor.moveToFirst();

						int columnIndex = cursor
								.getColumnIndex(filePathColumn[0]);

						picturePath = "file://"
								+ cursor.getString(columnIndex);
						uploadImg(picturePath);

						cursor.close();

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			break;
		}
	}

	/**
	 * Writes to the private file touxiang.jpg, overwriting the previous one, and returns its full
	 * path even if the write failed.
	 */
	public String saveBitmapFile(Bitmap bitmap) {
		FileOutputStream fileOutputStream = null;
		try {
			fileOutputStream = getApplicationContext().openFileOutput(
					"touxiang.jpg", MODE_PRIVATE);
			BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(
					fileOutputStream);
			// 将Bitmap压缩成JPG编码，质量为100%存储
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bufferedOutputStream);
			bufferedOutputStream.flush();
			bufferedOutputStream.close(); // 写入文件
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// Closes the underlying stream as well; a failure here is only printed.
				fileOutputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return getApplicationContext().getFilesDir() + "/touxiang.jpg";
	}

}
