/*
 * Profile screen where the stored user edits nickname, sex, birthday, email, weixin and avatar.
 * Each edit writes into the adapter's user and into a pending field (name, birthDate, email,
 * weixin, sex) and reveals the header's done button; pressing it sends those fields to updateInfo,
 * and onSuccess saves them through UserShare, clears them and hides the button. The avatar takes
 * its own path: a chooser, then camera or gallery, then a square crop, an upload, and an
 * updateInfo call that carries only the image URL.
 */
package com.branoria.branoria;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.branoria.branoria.adapter.PersonalAdapter;
import com.branoria.branoria.bean.User;
import com.branoria.branoria.http.RequestingServer;
import com.branoria.branoria.util.ImageLoader;
import com.branoria.branoria.util.ImageUtils;
import com.branoria.branoria.util.UserShare;
import com.branoria.branoria.util.Utils;
import com.branoria.branoria.view.HeaderBar;
import com.branoria.branoria.view.MyProgressDialog;
import com.branoria.branoria.wheeldialog.Select;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PersonalActivity extends BaseActivity implements View.OnClickListener ,RequestingServer.AsyncHttpGetDataListener{

	private PersonalAdapter adapter; 
	private ListView listView;
	private View headerView;
	private HeaderBar header;
	private User user;
	public String TAG = "PersonalActivity";
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG); //统计页面
		MobclickAgent.onResume(this);
	} 
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal);
		init();
	}

	private void init() {
		mImageLoader = new ImageLoader(this);
		header = (HeaderBar) findViewById(R.id.header);
		header.setTitle(getString(R.string.profile));
		header.setRight(-1, getResources().getString(R.string.carry_out));
		header.getRightBtn().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Fields that were not edited are sent as null with the other empty slots; the
				// reply goes to this activity's onSuccess or onFailure.
				RequestingServer.updateInfo(PersonalActivity.this,null,null,name,birthDate,null,null,email,weixin,null,null,null,null,null,null,sex,PersonalActivity.this);
			}
		});
		
		// Stays hidden until an edit calls setRightShow.
		header.setRightHide();
		listView = (ListView) findViewById(R.id.listView);
		adapter = new PersonalAdapter(PersonalActivity.this);
		listView.setAdapter(adapter);
		// If getUser_2() gives null, the item listener and showAvater both check for it.
		user = getUser_2();
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows: 1 nickname, 3 sex, 4 birthday, 5 email, 6 weixin, 7 more, 8 log out. Any
				// other row does nothing, and without a stored user only log out answers.
				if (user == null && position != 8) {
					return;
				}
				switch (position) {
				case 1:
					// Users of type "1000" cannot change their nickname; the row does nothing for
					// them.
					if(!"1000".equals(user.getType())){
						Intent intent = new Intent(PersonalActivity.this,ModifyInformationActivity.class);
						intent.putExtra("title", getString(R.string.nickname));
						intent.putExtra("content", adapter.getUser().getName());
						intent.putExtra("length", 10);
						// Request code 0 routes the edited text back to the nickname case of
						// onActivityResult.
						startActivityForResult(intent, 0);
					}
					break;
				case 3:
					selectSex();
					break;
				case 4:
					selectDate();
					break;
				case 5:
					Intent intent = new Intent(PersonalActivity.this,ModifyInformationActivity.class);
					intent.putExtra("title", getString(R.string.email2));
					intent.putExtra("content", adapter.getUser().getEmail());
					// Codes 4 here and 5 below map back to the email and weixin cases of
					// onActivityResult.
					startActivityForResult(intent, 4);
					break;
				case 6:
					intent = new Intent(PersonalActivity.this,ModifyInformationActivity.class);
					intent.putExtra("title", getString(R.string.weixin));
					intent.putExtra("content", adapter.getUser().getWeixin());
					startActivityForResult(intent, 5);
					break;
				case 7:
					intent = new Intent(PersonalActivity.this,PersonalMoreActivity.class);
					startActivity(intent);
					break;
				case 8:
					// Clears the stored user and sends the exit broadcast before opening the login
					// screen.
					UserShare.clearUser(PersonalActivity.this);
					PersonalActivity.this.sendBroadcast(new Intent("com.kg.exit.BaseActivity.broadcast"));
					Intent toLogin = new Intent(PersonalActivity.this,LoginActivity.class);
					startActivity(toLogin);
				default:
					break;
				}
			}
		});
		
		showAvater();
	}

	private ImageLoader mImageLoader;
	private ImageView avater_iv;
	/** The list's header row draws the avatar of the adapter's user, which takes the stored one. */
	public void showAvater(){
		if (user != null) {
			// Only the head image path is taken from getUser_2(), so edits already made to user
			// are kept.
			user.setHeadImagePath(getUser_2().getHeadImagePath());
			adapter.setUser(user);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.avater_iv:
			modifyAvatar();
			break;
		default:
			break;
		}
	}
	
	private void selectDate() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = View.inflate(this, R.layout.calendar_time, null);
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
		builder.setView(view);

		Calendar cal = Calendar.getInstance();
		// Starts at the stored birthday when there is one, turned into milliseconds by
		// Utils.getDateFormat1, and otherwise at today.
		if(adapter.getUser() != null && !TextUtils.isEmpty(adapter.getUser().getBirthDate())){
			cal.setTimeInMillis(Utils.getDateFormat1(PersonalActivity.this, adapter.getUser().getBirthDate()));
		}
		datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH), null);
		
		builder.setTitle(getString(R.string.birthday));
		builder.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
						datePicker.getDrawingTime();
						StringBuffer sb = new StringBuffer();
						// DatePicker months count from 0, hence the +1: picking March gives
						// getMonth() 2, written as 3.
						sb.append(String.format(getString(R.string.year_mouth_date),datePicker.getYear(),(datePicker.getMonth() + 1),datePicker.getDayOfMonth()));
						User user = adapter.getUser();
						birthDate = sb.toString();
						// Both the adapter's user and the pending birthDate change; nothing is
						// sent until the done button is pressed.
						user.setBirthDate(birthDate);
						adapter.setUser(user);
						header.setRightShow();
						dialog.cancel();
					}
				});

		Dialog dialog = builder.create();
		dialog.show();
	}

	private Select selectSex; 
	private String sex;
	private void selectSex() {
		selectSex = new Select(PersonalActivity.this, getString(R.string.sex), getResources()
				.getStringArray(R.array.select_sex));
		if(adapter.getUser() != null && !TextUtils.isEmpty(adapter.getUser().getSex())){
			// Preselects the stored sex, turned into display text by Utils.getSexText.
			selectSex.setDefaultValue(Utils.getSexText(mContext, adapter.getUser().getSex()));
		}
		selectSex.showAtLocation(findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
		selectSex.getBtn_submit().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				User user = adapter.getUser();
				// Item 0 maps to code "10" and item 1 to "20"; any other index leaves sex as it
				// was but still reveals the done button.
				if (selectSex.getCurrentItem() == 0) {
					sex = "10";
					user.setSex(sex);
				} else if (selectSex.getCurrentItem() == 1) {
					sex = "20";
					user.setSex(sex);
				}
				adapter.setUser(user);
				header.setRightShow();
				selectSex.dismiss();
			}
		});
	}

	public void modifyAvatar() {
		Intent intent = new Intent(this, SelectActivity.class);
		intent.putExtra("type", 0);
		// SelectActivity answers request 6, and its "value" extra picks camera or gallery.
		startActivityForResult(intent, 6);
	}
	
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;
	private static final int PHOTO_REQUEST_GALLERY = 2;
	private static final int PHOTO_REQUEST_CUT = 3;
	private String path;
	private String headImagePath;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, such as a cancelled picker, is ignored.
		if (resultCode == Activity.RESULT_OK) {
			User user = adapter.getUser();
			switch (requestCode) {
			case 0:
				name = data.getStringExtra("content");
				user.setName(name);
				adapter.setUser(user);
				header.setRightShow();
				break;
			// 拍照修改头像
			case PHOTO_REQUEST_TAKEPHOTO:
				// The camera result arrives as a file, not in data, so data is not read here.
				startPhotoZoom(Uri.fromFile(new File(ImageUtils.createCameraFile())));
				break;
			// 从相册中选择
			case PHOTO_REQUEST_GALLERY:
				if (data != null) {
					Uri selectedImage = data.getData();
					startPhotoZoom(selectedImage);
				}
				break;
			// 上传服务器代码
			case PHOTO_REQUEST_CUT:
				final MyProgressDialog dialog = new MyProgressDialog(PersonalActivity.this,false);
				dialog.show();
				List<String> list = new ArrayList<String>();
				// path was set by startPhotoZoom as the crop's output file.
				list.add(path);
				RequestingServer.uploadImage(PersonalActivity.this, list, new RequestingServer.AsyncHttpGetDataListener() {
					
					@Override
					public void onSuccess(Object data) {
						List<String> list = (List<String>) data;
						if(list != null && !list.isEmpty()){
							// Kept in a field so the nested callback can store it once the profile
							// update succeeds.
							headImagePath = list.get(0);
							RequestingServer.updateInfo(PersonalActivity.this, null, list.get(0), null, 
									null, null, null, null, null, null, null,
									null, null, null, null, null,new RequestingServer.AsyncHttpGetDataListener() {
								public void onSuccess(Object result) {
									Utils.getToast(getApplicationContext(), getString(R.string.modify_success)).show();
									UserShare.modifyAvater(PersonalActivity.this, headImagePath);
									showAvater();
									PersonalActivity.this.sendBroadcast(new Intent("More.Refresh"));
								}

								public void onFailure(String content) {
								}
							});
						}
						// Dismissed as soon as the upload answers, without waiting for the nested
						// updateInfo; an empty result list updates nothing.
						dialog.dismiss();
					}
					
					@Override
					public void onFailure(String content) {
						dialog.dismiss();
					}
				});
				break;
			case 4:
				email = data.getStringExtra("content");
				user.setEmail(email);
				adapter.setUser(user);
				header.setRightShow();
				break;
			case 5:
				weixin = data.getStringExtra("content");
				user.setWeixin(weixin);
				adapter.setUser(user);
				header.setRightShow();
				break;
			// 拍照修改头像
			case 6:
				String value = data.getStringExtra("value");
				// Any value other than "0", null included, chooses the gallery.
				if ("0".equals(value))  //拍照
					doTakePhoto();// 用户点击了从照相机获取
				else {
					doSelectImageSdcard();
				}
				break;
			default:
				break;
			}
		}
	}
	
	private void doSelectImageSdcard() {
		Intent i = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, PHOTO_REQUEST_GALLERY);
	}

	// 拍照获取图片
	private void doTakePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(ImageUtils.createCameraFile())));
		startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	private void startPhotoZoom(Uri uri) {
		
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 输出是X方向的比例
		intent.putExtra("aspectY", 1);// 设置裁剪框X或Y的比例
		// The crop is written to this new file, and the PHOTO_REQUEST_CUT case reads path to
		// upload it.
		path = ImageUtils.createFile();
		
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
		
		intent.putExtra("outputFormat", "JPEG");// 返回格式
		// With 1:1 aspect and 300x300 output the avatar comes back square.
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("scale", true);// 去黑边
		intent.putExtra("scaleUpIfNeeded", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}
	
	/**
	 * Pending edits; each stays null until its row is edited, and onSuccess resets them all to
	 * null.
	 */
	private String name;
	private String birthDate;
	private String email;
	private String weixin;

	@Override
	public void onFailure(String content) {
		
	}
	
	@Override
	public void onSuccess(Object data) {
		Utils.getToast(getApplicationContext(), getString(R.string.modify_success)).show();
		// Saves the pending values into the stored profile and then clears them, so the next save
		// starts empty.
		UserShare.modifyProfile(this, name, email, weixin, birthDate, sex);
		getUser_2();
		// More.Refresh is also sent after an avatar change.
		sendBroadcast(new Intent("More.Refresh"));
		name = null;
		email = null;
		weixin = null;
		birthDate = null;
		sex = null;
		header.setRightHide();
	}
}
