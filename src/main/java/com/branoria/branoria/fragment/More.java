/*
 * Shows the user's personal menu as a list and opens a different activity for each row, chosen by
 * its position. It also runs the avatar change flow. A chooser result picks camera or gallery, the
 * image is cropped to a square file, and that file is uploaded. The returned URL is then sent to
 * the server through updateInfo, with this fragment as listener. Shared fields carry state between
 * these async steps: path holds the crop output until the crop result arrives, and headImagePath
 * holds the uploaded URL until onSuccess stores it. A broadcast on ACTION refreshes the list's
 * user display at any time.
 */
package com.branoria.branoria.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.branoria.branoria.MyLikeActivity;
import com.branoria.branoria.MyOrdersActivity;
import com.branoria.branoria.PersonalActivity;
import com.branoria.branoria.PreferentialActivity;
import com.branoria.branoria.R;
import com.branoria.branoria.SelectActivity;
import com.branoria.branoria.SellerActivity;
import com.branoria.branoria.SetActivity;
import com.branoria.branoria.ShouCangActivity;
import com.branoria.branoria.ValidateActivity;
import com.branoria.branoria.adapter.MoreAdapter;
import com.branoria.branoria.bean.User;
import com.branoria.branoria.http.RequestingServer;
import com.branoria.branoria.util.ImageUtils;
import com.branoria.branoria.util.UserShare;
import com.branoria.branoria.util.Utils;
import com.branoria.branoria.view.HeaderBar;
import com.branoria.branoria.view.MyProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class More extends Fragment implements View.OnClickListener, RequestingServer.AsyncHttpGetDataListener {
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private static final int PHOTO_REQUEST_CUT = 3;// 结果
	/**
	 * Static reference overwritten by every newInstance call, so it only ever points at the most
	 * recently created instance.
	 */
	private static More newFragment;
	/**
	 * Intent action the receiver is registered for; any broadcast with this action makes the
	 * adapter re-read the user via initUser.
	 */
	public static final String ACTION = "More.Refresh";
	private HeaderBar header;
	private ListView listView;
	private MoreAdapter adapter;
	private String path; //图像本地路径
	private String localPath;
	/**
	 * Assigned only in onActivityCreated and read by the row-5 click to choose its target
	 * activity.
	 */
	private User user;
	public String TAG = "More";

	public static More newInstance() {
		newFragment = new More();
		return newFragment;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same TAG so the analytics SDK can time this
		// page.
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	    try {
	    	// Wrapped in try because unregisterReceiver throws if the receiver was never
	    	// registered, e.g. when the fragment is destroyed before onActivityCreated ran.
	    	getActivity().unregisterReceiver(receiver);
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.more, container, false);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init must run before registration so the adapter exists by the time the receiver can
		// call adapter.initUser.
		init(getView());
		user = UserShare.getUser(getActivity());
		getActivity().registerReceiver(receiver, new IntentFilter(ACTION));
	}
    //刷新用户信息的广播
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			adapter.initUser();
		}
	}; 
	
    private void init(View v) {
    	header = (HeaderBar) v.findViewById(R.id.header);
    	header.setTitle(getString(R.string.my));
    	
    	listView = (ListView) v.findViewById(R.id.listView);
    	adapter = new MoreAdapter(getActivity(), this);
    	listView.setAdapter(adapter);
    	
    	listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				// Row positions are hard-wired to activities (0 personal info through 7 settings),
				// so reordering rows in MoreAdapter means updating these indexes too.
				if (index == 0) {
					Intent intent = new Intent(getActivity(), PersonalActivity.class);
					startActivity(intent);
				} else if (index == 1) {
					Intent intent = new Intent(getActivity(), MyOrdersActivity.class);
					startActivity(intent);
				} else if (index == 2) {
					Intent intent = new Intent(getActivity(), ShouCangActivity.class);
					startActivity(intent);
				} else if (index == 3) {
					Intent intent = new Intent(getActivity(), MyLikeActivity.class);
					startActivity(intent);
				} else if (index == 4) {
					Intent intent = new Intent(getActivity(), PreferentialActivity.class);
					startActivity(intent);
				} else if (index == 5) {
					// Constant-first comparison means a null type falls through to SetActivity
					// instead of throwing; only type "1000" opens ValidateActivity.
					if ("1000".equals(user.getType())) {
						Intent intent = new Intent(getActivity(), ValidateActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(getActivity(), SetActivity.class);
						startActivity(intent);
					}
				} else if (index == 6) {
					Intent intent = new Intent(getActivity(), SellerActivity.class);
					startActivity(intent);
				} else if (index == 7) {
					Intent intent = new Intent(getActivity(), SetActivity.class);
					startActivity(intent);
				}
			}
    	});
    }

	//修改头像
	public void modifyAvatar() {
		// Entry point of the avatar flow; SelectActivity's answer comes back to onActivityResult
		// under request code 6.
		Intent intent = new Intent(getActivity(), SelectActivity.class);
		intent.putExtra("type", 0);
		startActivityForResult(intent, 6);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		// -1 is Activity.RESULT_OK, so any cancelled step (camera, gallery, crop or chooser) ends
		// the flow silently.
		if (resultCode == -1) {
			switch (requestCode) {
			case PHOTO_REQUEST_TAKEPHOTO:
				// The camera returns no data here; the image is in the file doTakePhoto passed as
				// EXTRA_OUTPUT, and this path is derived by the same createCameraFile call.
				String picPath = ImageUtils.createCameraFile();
				// 打开修剪页面
				startPhotoZoom(Uri.fromFile(new File(picPath)));
				break;
			case PHOTO_REQUEST_GALLERY:
				// Gallery picks deliver a content Uri in data; a null intent skips the crop.
				if (data != null) {
					// 打开修剪页面
					Uri selectedImage = data.getData();
					startPhotoZoom(selectedImage);
				}
				break;
			case PHOTO_REQUEST_CUT:
				final MyProgressDialog dialog = new MyProgressDialog(getActivity(), false);
				dialog.show();
				List<String> list = new ArrayList<String>();
				// path was set by startPhotoZoom just before the crop was launched, so it names
				// the cropped output file.
				list.add(path);
				RequestingServer.uploadImage(getActivity(), list, new RequestingServer.AsyncHttpGetDataListener(){
					@Override
					public void onSuccess(Object data) {
						List<String> urls = (List<String>) data;
						// Only the first URL is used; a null or empty list skips updateInfo, so no
						// success toast appears, but the dialog is still dismissed.
						if (urls != null && !urls.isEmpty()) {
							// Stored before the update request so More.onSuccess can persist the
							// same URL once the server confirms.
							headImagePath = urls.get(0);
							// Only the avatar argument is filled; More.this is the listener, so
							// the reply reaches the onSuccess/onFailure methods below.
							RequestingServer.updateInfo(getActivity(), null, urls.get(0), null, null, null, null, null, null, null, null, null, null, null, null, null, More.this);
						}
						dialog.dismiss();
					}
					@Override
					public void onFailure(String content) {
						dialog.dismiss();
					}
				});
				break;
			case 6://修改头像
				data.getIntExtra("type", 0);
				// A chooser value of "0" means camera; any other value, including a missing extra,
				// opens the gallery.
				if ("0".equals(data.getStringExtra("value"))) {
					doTakePhoto();
				} else {
					doSelectImageSdcard();
				}
				break;
			}
		}
	}
	
	protected String headImagePath;

	private void doSelectImageSdcard() {
		Intent i = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, PHOTO_REQUEST_GALLERY);
	}

	private void doTakePhoto() {
		// 启动相机程序
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full image to this file instead of returning it in the result
		// intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(ImageUtils.createCameraFile())));
		startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
	}

	//修整
	private void startPhotoZoom(Uri uri) {
		// Requests a 1:1 crop scaled to 300x300 JPEG, written to a fresh file from
		// ImageUtils.createFile whose path is kept in path for the upload step.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		new File("/sdcard/a.jpg");
		path = ImageUtils.createFile();
		localPath = new StringBuilder(String.valueOf(path)).toString();
		intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(path)));
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	@Override
	public void onFailure(String content) {
		
	}

	@Override
	public void onSuccess(Object data) {
		// Saves the new URL to UserShare before refreshing the adapter, so the refresh runs after
		// the stored avatar has changed.
		Utils.getToast(getActivity().getApplicationContext(), getString(R.string.modify_success)).show();
		UserShare.modifyAvater(getActivity(), headImagePath);
		adapter.initUser();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	
}
