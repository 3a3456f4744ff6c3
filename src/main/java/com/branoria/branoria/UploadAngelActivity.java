/*
 * Lets the user pick a picture from the camera or the gallery, crop it, preview it, and upload it
 * with a name and a brief introduction. The button handler opens a chooser dialog, which starts
 * the camera or the gallery picker. Their results in onActivityResult both go to startPhotoZoom,
 * and the crop result shows the cropped file in the preview. The path field links the steps: the
 * crop sets it, and both the preview and upload read it. A successful upload callback closes the
 * screen, while a failure leaves it open with its inputs.
 */
package com.branoria.branoria;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.branoria.branoria.http.RequestingServer;
import com.branoria.branoria.util.ImageUtils;
import com.branoria.branoria.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class UploadAngelActivity extends BaseActivity implements RequestingServer.AsyncHttpGetDataListener{
	public String TAG = "UploadAngelActivity";
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Request codes tell onActivityResult which started activity has returned: the camera and
	 * gallery results go on to the crop, and the crop result goes to the preview.
	 */
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private static final int PHOTO_REQUEST_CUT = 3;// 结果
	private ImageView iv;
	private EditText et_name,et_brief_introduction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_angel);
		init();
	}

	private void init() {
		iv = (ImageView) findViewById(R.id.iv);
		et_name = (EditText) findViewById(R.id.et_name);
		et_brief_introduction = (EditText) findViewById(R.id.et_brief_introduction);
	}
	
	/**
	 * Dispatches by view id: the photo button opens the chooser, the OK button tries the upload,
	 * and any other id does nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_select_photo:
			selectImageDialog();
			break;
		case R.id.btn_ok:
			upload();
			break;
		default:
			break;
		}
	}
	
	private void selectImageDialog() {
		// The chosen index follows the order of R.array.select_photo: 0 takes a photo, 1 opens the
		// gallery, and any other index does nothing, so reordering the array changes what each
		// entry does.
		final CharSequence[] items = getResources().getStringArray(R.array.select_photo);
		AlertDialog dlg = new AlertDialog.Builder(UploadAngelActivity.this).setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				switch (item) {
				case 0:
					doTakePhoto();
					break;
				case 1:
					doSelectImageSdcard();
					break;
				}
			}
		}).create();
		dlg.show();
	}
	

	private void doSelectImageSdcard() {
		// The picker returns the chosen image as a content Uri in the result Intent's data.
		Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, PHOTO_REQUEST_GALLERY);
	}

	private void doTakePhoto() {
		// 调用系统相机获取图片
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes its full-size picture to the file from ImageUtils.createCameraFile();
		// its result reads the picture back through a second call to that same method.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(ImageUtils.createCameraFile())));
		startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
	}
	
	/**
	 * Holds the crop output file. It is assigned when the crop starts, before its result arrives,
	 * so it keeps that value even if the crop is cancelled.
	 */
	private String path;
	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 4);
		path = ImageUtils.createFile();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
		intent.putExtra("outputFormat", "JPEG");
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 600);
		intent.putExtra("outputY", 800);
		// These extras let the crop enlarge a selection smaller than 600x800 up to the output
		// size.
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, such as a cancel, is ignored and leaves the previous
		// preview and path unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PHOTO_REQUEST_TAKEPHOTO:
				Uri uri = Uri.fromFile(new File(ImageUtils.createCameraFile()));
				startPhotoZoom(uri);
				break;
			case PHOTO_REQUEST_GALLERY:
				// A gallery result with no data is skipped and no crop starts.
				if (data != null) {
					uri = data.getData();
					startPhotoZoom(uri);
				}
				break;
			case PHOTO_REQUEST_CUT: {
				// Loads the image from the file the crop wrote to path, sized by fitSizeImg, and
				// shows it as the preview.
				iv.setImageBitmap(ImageUtils.fitSizeImg(path));
			}
				break;
			default:
				break;
			}
		}
	}
	
	private void upload() {
		String name = et_name.getText().toString();
		String brief_introduction = et_brief_introduction.getText().toString();
		// Checks run in order: picture, then name, then introduction. Only the first missing item
		// gets a toast, so with no picture and an empty name just the picture message shows.
		if (TextUtils.isEmpty(path)) {
			Utils.getToast(getApplicationContext(), getString(R.string.please_select_picture)).show();
		}else if(TextUtils.isEmpty(name)){
			Utils.getToast(getApplicationContext(), getString(R.string.please_enter_name)).show();
		}else if(TextUtils.isEmpty(brief_introduction)){
			Utils.getToast(getApplicationContext(), getString(R.string.please_enter_brief_introduction)).show();
		}else{
			// The asset copy runs to completion before the upload request is sent.
			downFiletoDecive();
			RequestingServer.upload(this, name,brief_introduction, path, this);
		}
	}
	
	/**
	 * One name serves both as the asset to read and as the file name in the external storage root.
	 */
	public static final String FILE_NAME = "test.dat";
	/**
	 * 将 assets 中的文件复制到手机存储中
	 * 
	 * @return 复制后文件所在的路径
	 */
	private String downFiletoDecive() {

			// 获得SD卡的根路径
			String SDPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
			// Copies the asset to external storage and returns dataPath. Errors are caught and
			// printed, so the same path comes back whether or not the copy worked.
			FileOutputStream fos = null;
			InputStream is = null;
			// 设置将要存放数据的文件路径
			String dataPath = SDPATH + FILE_NAME;
			try {
				// 打开 assets 中的文件
				is = getResources().getAssets().open(FILE_NAME);
				System.out.println("333333="+is);
				// 新建文件，准备输出

				File file = new File(dataPath);

				// createNewFile returns false when the file already exists, and FileOutputStream
				// then truncates it, so an older copy is overwritten.
				file.createNewFile();
				System.out.println("6666666="+fos);
				fos = new FileOutputStream(dataPath);
				System.out.println("444444="+fos);
				byte[] buffer = new byte[1024];

				int temp = 0;

				while (true) {

					// read returns the byte count, which can be below 1024, or -1 at the end. For
					// a 2500-byte asset the counts are 1024, 1024, 452, then -1, and only the
					// counted bytes are written.
					temp = is.read(buffer);
					if (temp == -1) {

						break;
					}

					fos.write(buffer, 0, temp);

				}
				System.out.println("555555555="+fos);
				return dataPath;
			} catch (FileNotFoundException e1) {
				System.out.println("111111");
				e1.printStackTrace();
			}

			catch (IOException e1) {
				System.out.println("22222");
				e1.printStackTrace();
			}

			finally { // 关闭文件流

				// The finally block runs on the normal return too. Each stream is closed in its
				// own try, so a failure closing the input still lets the output close.
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (fos != null) {
					try {
						// Flushing before close pushes any buffered bytes to the file.
						fos.flush();
						fos.close();
					} catch (IOException e) {

						e.printStackTrace();
					}
				}

			}
		// Reached only when an exception skipped the return inside the try.
		return dataPath;
	}

	@Override
	public void onSuccess(Object tag) {
		finish();
	}

	/**
	 * A failed upload is ignored, and the user stays on the form with the fields filled.
	 */
	@Override
	public void onFailure(String result) {
		
	}
}
