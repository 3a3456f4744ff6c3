package com.branoria.branoria;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.umeng.analytics.MobclickAgent;
import com.branoria.branoria.angle.SelectPicPopupWindow;
import com.branoria.branoria.bean.ActivityItem;
import com.branoria.branoria.http.RequestingServer;
import com.branoria.branoria.util.ImageLoaderUtil;
import com.branoria.branoria.util.MyDatePickerDialog;
import com.branoria.branoria.util.MyTimePickerDialog;
import com.branoria.branoria.util.UserShare;
import com.branoria.branoria.util.Utils;
import com.branoria.branoria.view.MyProgressDialog;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class LaunchActivity extends BaseActivity{

	private EditText edt_name;
	private TextView edt_date;
	private TextView edt_time;
	private EditText edt_address;
	private EditText edt_user;
	private EditText edt_jieshao;
	private ImageView default_iv;
	/**
	 * Ids passed to showDialog and switched on in onCreateDialog to choose which picker to build.
	 */
	private static final int DATE_DIALOG = 0;
	private static final int TIME_DIALOG = 1;

	private String picturePath;
	 /**
	  * Plain file-system path of the chosen picture; launchActivity uploads this file and refuses
	  * to publish while it is empty.
	  */
	 private String orginPicturePath;
	 public String TAG="LaunchActivity";
	public void onResume(){
		super.onResume();
		MobclickAgent.onPageStart(TAG); //统计页面
		MobclickAgent.onResume(this);
	}
	public void onPause(){
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	public void init(){
		setContentView(R.layout.launchactivity);
		edt_name=(EditText)findViewById(R.id.edt_name);
		edt_date = (TextView)findViewById(R.id.edt_date);
		edt_time = (TextView)findViewById(R.id.edt_time);
		edt_address=(EditText)findViewById(R.id.edt_address);
		edt_user=(EditText)findViewById(R.id.edt_user);
		edt_jieshao=(EditText)findViewById(R.id.edt_jieshao);
		default_iv = (ImageView)findViewById(R.id.default_iv);
	    dialog = new MyProgressDialog(mContext, true);
		// The fields start filled with tomorrow's date as yyyy-MM-dd and 09:00, the same formats
		// launchActivity later joins into yyyy-MM-dd HH:mm:ss.
		SimpleDateFormat sf =new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 1);
		edt_date.setText(sf.format(c.getTime()));
		edt_time.setText("09:00");  
		
		edt_date.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG);
				
			}
		});
		edt_time.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog(TIME_DIALOG);
				
			}
		});
		
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
	}
	/**
	 * Used by both dialog branches of onCreateDialog only to read the initial picker values;
	 * onDateSet uses its own local Calendar instead.
	 */
	private Calendar c =null;
	@Override
	protected Dialog onCreateDialog(int id) {
	    Dialog dialog = null;
	    // With showDialog the framework calls this once per id and then reuses the dialog, so the
	    // initial values below are taken when a picker first opens.
	    switch (id) {
	      case DATE_DIALOG:
	    		// The date picker opens on tomorrow, matching the default text set in init.
	    		c = Calendar.getInstance();
	    		c.add(Calendar.DAY_OF_MONTH, 1);
	    		dialog=new MyDatePickerDialog(this, new DatePickerDialog.OnDateSetListener()  {
	    			public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
						SimpleDateFormat sf =new SimpleDateFormat("yyyy-MM-dd");
						Calendar c = Calendar.getInstance();  
						// The picker's month is zero-based, as Calendar.set expects, so it passes
						// through unchanged; month 2 is formatted as 03.
						c.set(year, month, dayOfMonth);
						edt_date.setText(sf.format(c.getTime()));
						
					}
	    		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH));
	        break;
	      case TIME_DIALOG:
	          // The time picker opens on the current hour and minute in 24-hour mode.
	          c = Calendar.getInstance();
	          dialog = new MyTimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
				
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					 // Pads single digits with a leading zero, so hour 7 and minute 5 give 07:05,
					 // keeping the text in the HH:mm form that compareDate parses.
					 edt_time.setText(new StringBuilder()
                             .append(hourOfDay < 10 ? "0" + hourOfDay : hourOfDay)
                             .append(":")
                             .append(minute < 10 ? "0" + minute : minute)
                             .toString());
				}
			}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
	        break;
	    }
	    return dialog;
	  }
	/**
	 * Dispatches clicks by view id: back closes the screen, the launch button publishes, and the
	 * picture view opens SelectPicPopupWindow for a result.
	 */
	public void onClick(View view){
		switch(view.getId()){
		case R.id.headr_back_iv:
			finish();
			break;
		case R.id.launch_btn:
			launchActivity();
			break;
		case R.id.default_iv:{
			Intent intent=new Intent(this,SelectPicPopupWindow.class);
			startActivityForResult(intent, REQUEST_POP_MENU_CODE);
			break;
		}
		}
	}
	
	/**
	 * Does nothing when the user is not logged in; each empty field stops the method with a toast
	 * before any request is sent, checked in the order title, date, time, address, contact,
	 * description, picture.
	 */
	public void launchActivity(){
		if(UserShare.checkLogin(mContext)){
			final ActivityItem activityItem = new ActivityItem();
			// The stored userId string is parsed to an int; cityId is fixed at 1.
			activityItem.userId = Integer.parseInt(UserShare.getUser(mContext).userId);
			activityItem.cityId = 1;
			if (TextUtils.isEmpty(edt_name.getText().toString())) {
				Utils.getToast(mContext, "请填入活动标题！").show();
				return;
			}else{
				activityItem.title = edt_name.getText().toString();
			}

			if (TextUtils.isEmpty(edt_date.getText().toString())) {
				Utils.getToast(mContext, "请填入日期").show();
				return;
			}else if(TextUtils.isEmpty(edt_time.getText().toString())){
				Utils.getToast(mContext, "请填入时间").show();
				return;
			}else{
				// Seconds are appended, so the date text plus 09:00 becomes a yyyy-MM-dd 09:00:00
				// string.
				activityItem.startDate = edt_date.getText().toString()+" " +edt_time.getText().toString()+":00";
			}
			
			if (TextUtils.isEmpty(edt_address.getText().toString())) {
				Utils.getToast(mContext, "请填入活动地址").show();
				return;
			}else{
				activityItem.address = edt_address.getText().toString();
			}
			
			if (TextUtils.isEmpty(edt_user.getText().toString())) {
				Utils.getToast(mContext, "请填入联系人及联系电话\n如：张三 18288888888").show();
				return;
			}else{
				activityItem.linkman = edt_user.getText().toString();
			}
			
			if (TextUtils.isEmpty(edt_jieshao.getText().toString())) {
				Utils.getToast(mContext, "请填入活动介绍").show();
				return;
			}else{
				activityItem.content = edt_jieshao.getText().toString();
			}
			
			// Each picture branch sets orginPicturePath. That plain path is the file that gets
			// uploaded.
			if (TextUtils.isEmpty(orginPicturePath)) {
				Utils.getToast(mContext, "请选择合适大小的活动图片").show();
				return;
			}
			
			  // Builds the current time as a string in the same field order for compareDate.
			  Time t=new Time();
              t.setToNow(); // 取得系统时间。
              int year = t.year;
              // Time.month is zero-based, hence the +1.
              int month = t.month+1;
              int date = t.monthDay;
              int hour = t.hour; // 0-23
              int minute = t.minute;
              int second = t.second;
              String date1 =edt_date.getText().toString()+" " +edt_time.getText().toString()+":00";
              // Fields are not zero-padded, so minute 7 appears as 7; SimpleDateFormat's numeric
              // fields still parse such single digits.
              String date2=year+"-"+month+"-"+date+" "+hour+":"+minute+":"+second;
              // -1 means one of the strings failed to parse and 0 means the chosen time is not
              // later than now; only 1 lets publishing go on.
              int result =compareDate(date1,date2);
              if(result==-1){
            	  Utils.getToast(mContext, "请按照格式正确输入时间  yyyy-MM-dd HH:mm:ss").show();
            	  return ;
              }else if (result==0){
            	  Utils.getToast(mContext, "活动时间不能小于当前时间").show();
            	  return ;
              }
			
			// Two chained requests: the image upload must finish first because its first returned
			// URL becomes imagePath of the item sent next.
			dialog.show();
			ArrayList<String> files = new ArrayList<String>();
			files.add(orginPicturePath);
			RequestingServer.uploadImage(mContext, files, new RequestingServer.AsyncHttpGetDataListener() {
				
				@Override
				public void onSuccess(Object data) {
					@SuppressWarnings("unchecked")
					ArrayList<String> urls=(ArrayList<String>)data;
					// Only one file was uploaded, so only index 0 is read.
					activityItem.imagePath = urls.get(0);
					
					RequestingServer.launchActivity(mContext, activityItem, new RequestingServer.AsyncHttpGetDataListener() {
						
						@Override
						public void onSuccess(Object data) {
							Utils.getToast(mContext, "发布成功，审核通过后可显示").show();
							// On success the screen closes after logging a releaseActivity
							// analytics event; on either failure only the progress dialog is
							// hidden and the form stays filled.
							dialog.hide();
							MobclickAgent.onEvent(LaunchActivity.this, "releaseActivity");
							finish();
						}
						
						@Override
						public void onFailure(String content) {
							dialog.hide();
						}
					});
				}
				
				@Override
				public void onFailure(String content) {
					dialog.hide();
				}
			});
		}
	}
	private MyProgressDialog dialog;
	public static final int REQUEST_POP_MENU_CODE=10002;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode, not requestCode: only a result code equal to
		// REQUEST_POP_MENU_CODE is handled, and the MenuIndex extra then picks camera or gallery.
		switch (resultCode) {
		case REQUEST_POP_MENU_CODE:
			if(data!=null){
				int menuIndex=data.getIntExtra("MenuIndex", 0);
				if(menuIndex==SelectPicPopupWindow.CAMERA){
					Bitmap bm = null;
					try {
						if(bm!=null)
							bm.recycle();
						// A camera result that carries a data URI is decoded straight from that
						// file path.
						Uri uri = data.getData();
						if (uri != null) {
							bm = BitmapFactory.decodeFile(uri.getPath());
							orginPicturePath=uri.getPath();
							picturePath="file://"+orginPicturePath;
						}
						// Without a URI, or if decoding failed, falls back to the bitmap in the
						// data extra and writes it to internal storage so there is a file to
						// upload.
						if (bm == null) {
							Bundle bundle = data.getExtras();
							if (bundle != null) {
								bm = (Bitmap) bundle.get("data");
								orginPicturePath=saveBitmapFile(bm);  //转change小图片存放的地址
								picturePath="file://"+orginPicturePath;
							}
						}
						// The preview refreshes only when a bitmap was obtained.
						if (bm != null) {
							uploadImg(picturePath);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if(menuIndex==SelectPicPopupWindow.GALLERY){
					Bitmap bm=null;
					try {
						if(bm!=null)
							bm.recycle();
						Uri selectedImage = data.getData();
						// Gallery results are turned into a file path through the MediaStore DATA
						// column of the first returned row.
						String[] filePathColumn = { MediaStore.Images.Media.DATA };
						Cursor cursor = getContentResolver().query(selectedImage,
								filePathColumn, null, null, null);
						cursor.moveToFirst();
						int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
						orginPicturePath = cursor.getString(columnIndex);
						picturePath="file://"+orginPicturePath;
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
     * 功能：显示图片
     * @param uri
     */
    public void uploadImg(String  uri){
    		// Only shows the image in default_iv; nothing is sent to the server here.
    		ImageLoaderUtil.getInstance(mContext).displayImageNoAlpha(uri, default_iv);
    }
    /**
     * 功能：保存图片
     *
     * @param bitmap
     * @return
     */
    public String  saveBitmapFile(Bitmap bitmap) {
        FileOutputStream fout = null;
        try {
            // Always writes the same private file name, so each new camera picture replaces the
            // previous one.
            fout = this.getApplicationContext().openFileOutput(
                    "touxiang.jpg", MODE_PRIVATE);
            BufferedOutputStream bos = new BufferedOutputStream(fout);
            // JPEG at quality 100, the highest setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fout != null)
                try {
                    fout.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
        // Returns the absolute path of that private file, built from the files directory and the
        // name passed to openFileOutput.
        return this.getApplicationContext().getFilesDir()+"/touxiang.jpg";
    }
    /**
     * 比较两个时间：date1晚于date2返回1，否则返回0，格式错误返回-1
     * @return
     */
    public int compareDate(String date1,String date2){
		// Both strings must match yyyy-MM-dd HH:mm:ss; any parse exception is swallowed and -1 is
		// returned.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		int flag=-1;
		try {
			Date d1 = df.parse(date1);
			Date d2 = df.parse(date2); // 初始日期
			long diff = d1.getTime() - d2.getTime(); // 时间差
			// Equal times give a diff of 0 and so return 0, the same as an earlier date1.
			flag=diff>0?1:0;
			} catch (Exception e) {
		}
		return flag;
    }
}
