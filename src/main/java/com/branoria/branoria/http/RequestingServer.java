/*
 * Wraps the app's server calls as static methods that each build a list of MyMap name–value pairs,
 * sometimes show a MyProgressDialog, and hand the list to sendPost or sendGet with an anonymous
 * HttpUtils.AsyncHttpResponseListener. With isAction true, getCommonData appends the device id,
 * the stored city id and the saved session key sk, so login or regist, which store the User and
 * its sk through UserShare, must succeed before later calls carry a session. Replies are JSON
 * whose errorCode picks the outcome: 0 passes converted data to the caller's
 * AsyncHttpGetDataListener, 1 usually reports the first errors entry, and 1000 in many handlers
 * shows the expired-login text and calls Utils.ReLogin. The jsonList and jsonObject helpers hold
 * that dispatch for the simpler calls, while the rest repeat it inline, and showFailure both
 * toasts a message and returns it for forwarding.
 */
package com.branoria.branoria.http;

import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.branoria.branoria.MyApp;
import com.branoria.branoria.R;
import com.branoria.branoria.angle.AngelBean;
import com.branoria.branoria.angle.Transaction;
import com.branoria.branoria.bean.ActivityItem;
import com.branoria.branoria.bean.Adtypes;
import com.branoria.branoria.bean.Advertisement;
import com.branoria.branoria.bean.BillingDetails;
import com.branoria.branoria.bean.City;
import com.branoria.branoria.bean.Comment;
import com.branoria.branoria.bean.Favorite;
import com.branoria.branoria.bean.Goods;
import com.branoria.branoria.bean.Orders;
import com.branoria.branoria.bean.Picture;
import com.branoria.branoria.bean.Poster;
import com.branoria.branoria.bean.Shop;
import com.branoria.branoria.bean.UploadCount;
import com.branoria.branoria.bean.User;
import com.branoria.branoria.bean.Warn;
import com.branoria.branoria.bean.Warns;
import com.branoria.branoria.db.SQLiteLockHelper;
import com.branoria.branoria.http.HttpUtils.AsyncHttpResponseListener;
import com.branoria.branoria.util.CityShare;
import com.branoria.branoria.util.DesEncryptClientUtil;
import com.branoria.branoria.util.UserShare;
import com.branoria.branoria.util.Utils;
import com.branoria.branoria.view.MyProgressDialog;
import com.branoria.branoria.weather.WeatherShare;
import com.branoria.branoria.weather.bean.Air;
import com.branoria.branoria.weather.bean.FutureWeather;
import com.branoria.branoria.weather.bean.RealTimeWeather;
import com.branoria.branoria.weather.bean.ToDayWeather;
import com.branoria.branoria.weather.bean.Weather;
import com.branoria.branoria.weather.db.WeatherSQLiteHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestingServer {

	/**
	 * Log tag; warnming is the only method in this class that logs with it.
	 */
	public static final String TAG = "RequestingServer";
	
	/**
	 * Fetches a status list with a GET that skips getCommonData (isAction false), so no device id,
	 * city or session key goes with it. The reply's check field holds JSON text whose item array
	 * of name/status/msg objects becomes one Warn per element, in array order, inside a Warns
	 * passed to onSuccess.
	 */
	public static void warnming(final Context context,final AsyncHttpGetDataListener listener){
		Log.i(TAG,"load warnming");
		List<MyMap> list = new ArrayList<MyMap>();
		HttpUtils.AsyncHttpResponseListener asyncHttpResponseListener = new AsyncHttpResponseListener() {
			
			@Override
			public void onSuccess(String content) {
				Log.i(TAG,content);
				try{
					JSONObject jsonObject= new JSONObject(content);
					String check = jsonObject.getString("check");
					// When check is an empty string no callback fires at all; a missing check key
					// makes getString throw, which lands in the catch below.
					if(!TextUtils.isEmpty(check)){
						String item=new JSONObject(check).getString("item");
						JSONArray jsonArray = new JSONArray(item);
						Warns warns = new Warns();
						for(int i=0;i<jsonArray.length();i++){
							Warn warn = new Warn();
							JSONObject json = (JSONObject) jsonArray.get(i);
							warn.name =json.getString("name");
							warn.status=json.getString("status");
							warn.msg=json.getString("msg");
							warns.item.add(warn);
						}
						listener.onSuccess(warns);
					}
				}catch(JSONException e){
					// Parse errors are only printed; the caller's listener gets neither callback.
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(String statusCode, String content) {
				// The transport failure text goes to the caller without a toast, unlike most calls
				// here, which route it through showFailure.
				listener.onFailure(content);
			}
		};
		sendGet(context, "http://check.example/spec_check.json", list, false, asyncHttpResponseListener);
	}
	
	/**
	 * Returns the push registration id, or a fixed string when the lookup throws, so a lookup
	 * error never escapes into login or regist.
	 */
	private static String getJpushId(Context context){
		String jpushId;
		try{
			jpushId = JPushInterface.getRegistrationID(context);
		}catch(Exception e){
			e.printStackTrace();
			jpushId="555";
		}
		return jpushId;
	}
	/**登录*/
	public static void login(final Context context, String mobile,String password ,final AsyncHttpGetDataListener listener){
		// Builds the login form: credentials, the push id, and esk, which
		// DesEncryptClientUtil.encrypt derives from the device id, mobile and password in that
		// order; getIMei is the same source getCommonData later uses for the imei pair.
		List<MyMap> list = new ArrayList<MyMap>();
		list.add(new MyMap("mobile",mobile));
		list.add(new MyMap("password",password));
		list.add(new MyMap("jpushId",getJpushId(context)));
		list.add(new MyMap("esk",DesEncryptClientUtil.encrypt(getIMei(context),mobile,password)));
    	// The dialog is shown before the request is sent and hidden first thing in both callbacks,
    	// so either outcome closes it.
    	final MyProgressDialog progress=new MyProgressDialog(context, false);
    	progress.show();
		HttpUtils.AsyncHttpResponseListener asyncHttpResponseListener = new AsyncHttpResponseListener() {
			
			@Override
			public void onSuccess(String content) {
				progress.hide();
				try{
					JSONObject jsonObject= new JSONObject(content);
					// errorCode 0 is success and 1 carries a list of error texts; any other code
					// matches no case and the listener hears nothing.
					switch(jsonObject.getInt("errorCode")){
					case 0:
						JSONObject data = jsonObject.getJSONObject("data");
						// sk is the session key; it is copied onto the User before saving so that
						// getCommonData, which reads UserShare, attaches it to every later
						// isAction request.
						String sk=data.getString("sk");
						User user=JsonUtil.convertJsonToObject(data.getString("user"), User.class);
						if(user!=null){
							user.sk=sk;
							// Saving happens before onSuccess so that a request fired from inside
							// the listener already carries the new session key.
							UserShare.saveUser(context, user);
							listener.onSuccess(user);
						}else{
							listener.onFailure("user is null");
						}
						break;
					case 1:
						String errors=jsonObject.getString("errors");
						JSONArray jsonArray1=new JSONArray(errors);
						ArrayList<String> list=new ArrayList<String>();
						for(int i=0;i<jsonArray1.length();i++){
							String e= jsonArray1.getString(i);
							list.add(e);
						}
						// Only the first error text is shown and forwarded; an empty errors array
						// leaves the listener uncalled.
						if(list.size()>0){
							listener.onFailure(showFailure(context, list.get(0)));
						}
						break;
					}
				}catch(JSONException e){
					e.printStackTrace();
					// A malformed reply shows the data_error toast but calls neither listener
					// method.
					Utils.getToast(context,context.getString(R.string.data_error)).show();
				}
			}
			
			@Override
			public void onFailure(String statusCode, String content) {
				progress.hide();
				listener.onFailure(showFailure(context, content));
			}
		};
		// When no User or no sk is stored yet, getCommonData simply leaves the sk pair out, so the
		// login request itself goes without one.
		sendPost(context, "http://203.0.113.1:8080/ysp/api/login?", list, true, asyncHttpResponseListener);

	}
	
	/**
	 * Sends a profile update containing only the arguments that are neither null nor empty, each
	 * under its own parameter name; for example name = "x" and sex = "1" with everything else null
	 * yields just those two pairs plus the common data. The reply's data is converted to a User
	 * and passed to onSuccess through jsonObject; unlike login, nothing is saved to UserShare
	 * here.
	 */
	public static void updateInfo(Context context,String type,String headImagePath, String name,String birthDate,
			String sign,String interest,String email,String weixin,String married,String incomeOfYear,
			String hasChild,String ageOfChild,String hasHouse,String hasCar,String sex,final AsyncHttpGetDataListener listener){
		
		List<MyMap> list = new ArrayList<MyMap>();
		// TextUtils.isEmpty is true for both null and "", so this method has no way to send an
		// empty value for a field.
		if(!TextUtils.isEmpty(type)){
			list.add(new MyMap("type",type));
		}
		if(!TextUtils.isEmpty(headImagePath)){
			list.add(new MyMap("headImagePath",headImagePath));
		}
		if(!TextUtils.isEmpty(name)){
			list.add(new MyMap("name",name));
		}
		if(!TextUtils.isEmpty(birthDate)){
			list.add(new MyMap("birthDate",birthDate));
		}
		if(!TextUtils.isEmpty(sign)){
			list.add(new MyMap("sign",sign));
		}
		if(!TextUtils.isEmpty(interest)){
			list.add(new MyMap("interest",interest));
		}
		if(!TextUtils.isEmpty(email)){
			list.add(new MyMap("email",email));
		}
		if(!TextUtils.isEmpty(weixin)){
			list.add(new MyMap("weixin",weixin));
		}
		if(!TextUtils.isEmpty(married)){
			list.add(new MyMap("married",married));
		}
		if(!TextUtils.isEmpty(incomeOfYear)){
			list.add(new MyMap("incomeOfYear",incomeOfYear));
		}
		if(!TextUtils.isEmpty(hasChild)){
			list.add(new MyMap("hasChild",hasChild));
		}
		if(!TextUtils.isEmpty(ageOfChild)){
			list.add(new MyMap("ageOfChild",ageOfChild));
		}
		if(!TextUtils.isEmpty(hasHouse)){
			list.add(new MyMap("hasHouse",hasHouse));
		}
		if(!TextUtils.isEmpty(hasCar)){
			list.add(new MyMap("hasCar",hasCar));
		}
		if(!TextUtils.isEmpty(sex)){
			list.add(new MyMap("sex",sex));
		}
    	final MyProgressDialog progress=new MyProgressDialog(context, false);
    	progress.show();
		HttpUtils.AsyncHttpResponseListener asyncHttpResponseListener = new AsyncHttpResponseListener() {
			
			@Override
			public void onSuccess(String content) {
				progress.hide();
				// jsonObject handles errorCode 0 (User from data), 1000 (expired-login text and
				// ReLogin) and any other code (first errors entry toasted and forwarded).
				jsonObject(context, content,User.class, true, listener);
			}
			
			@Override
			public void onFailure(String statusCode, String content) {
				progress.hide();
				listener.onFailure(showFailure(context, content));
			}
		};
		sendPost(context, "http://203.0.113.1:8080/ysp/api/updateInfo?",list, true, asyncHttpResponseListener);

	}
	/*更改用户密码*/
	public static void updatePassword(Context context,String oldPassword ,String newPassword,final AsyncHttpGetDataListener listener){
		// Old and new passwords are sent as plain form fields alongside the common data; unlike
		// login and resetPassword, no esk value is added.
		List<MyMap> list = new ArrayList<MyMap>();
		list.add(new MyMap("oldPassword",oldPassword));
		list.add(new MyMap("newPassword",newPassword));
    	final MyProgressDialog progress=new MyProgressDialog(context, false);
    	progress.show();
		HttpUtils.AsyncHttpResponseListener asyncHttpResponseListener = new AsyncHttpResponseListener() {
			
			@Override
			public void onSuccess(String content) {
				progress.hide();
				// Success delivers the data field converted to a User, which the listener has to
				// cast.
				jsonObject(context, content,User.class, true, listener);
			}
			
			@Override
			public void onFailure(String statusCode, String content) {
				progress.hide();
				listener.onFailure(showFailure(context, content));
			}
		};
		sendPost(context, "http://203.0.113.1:8080/ysp/api/updatePassword?", list, true, asyncHttpResponseListener);
	}
	/**获取当前金币*/
	public static void goldCount(final Context context,final AsyncHttpGetDataListener listener){
		// Posts with no parameters of its own, so the session key from getCommonData is the only
		// thing identifying the user; no dialog is shown.
		List<MyMap> list = new ArrayList<MyMap>();
		HttpUtils.AsyncHttpResponseListener asyncHttpResponseListener = new AsyncHttpResponseListener() {
			
			@Override
			public void onSuccess(String content) {
				jsonObject(context, content,User.class, true, listener);
			}
			
			@Override
			public void onFailure(String statusCode, String content) {
				listener.onFailure(showFailure(context, content));
			}
		};
		sendPost(context,"http://203.0.113.1:8080/ysp/api/wealth/user/goldCount?", list, true, asyncHttpResponseListener);
	}
	/**取消收藏*/
	public static void cancelCollect(Context context,String goodsId,final AsyncHttpGetDataListener listener){
		// goodsId is the only own parameter; the data field is converted to String, so onSuccess
		// receives it as text.
		List<MyMap> list = new ArrayList<MyMap>();
		list.add(new MyMap("goodsId",goodsId));
    	final MyProgressDialog progress=new MyProgressDialog(context, false);
    	progress.show();
		HttpUtils.AsyncHttpResponseListener asyncHttpResponseListener = new AsyncHttpResponseListener() {
			
			@Override
			public void onSuccess(String content) {
				// This call uses dismiss where most others use hide; the dialog is local to this
				// call either way.
				progress.dismiss();
				jsonObject(context, content, String.class,true,listener);
			}
			
			@Override
			public void onFailure(String statusCode, String content) {
				progress.dismiss();
				listener.onFailure(showFailure(context, content));
			}
		};
		sendPost(context, "http://203.0.113.1:8080/ysp/api/cancelCollect?", list, true, asyncHttpResponseListener);
	}
	/**获取当交易记录*/
	public static void listTransaction(Context context,String start,final AsyncHttpGetDataListener listener){
		// Page size is fixed at 20 and start is forwarded unchanged, so advancing through pages is
		// up to the caller.
		List<MyMap> list = new ArrayList<MyMap>();
		list.add(new MyMap("start",start));
		list.add(new MyMap("size","20"));
		HttpUtils.AsyncHttpResponseListener asyncHttpResponseListener = new AsyncHttpResponseListener() {
			
			@Override
			public void onSuccess(String content) {
				// jsonList calls onSuccess with a list of Transaction built from the data array.
				jsonList(context, content, Transaction.class, true, listener);
			}
			
			@Override
			public void onFailure(String statusCode, String content) {
				listener.onFailure(showFailure(context, content));
			}
		};
		sendPost(context, "http://203.0.113.1:8080/ysp/api/wealth/user/listTransaction?", list, true, asyncHttpResponseListener);
	}
	/**获取当赠送金币时推荐好友*/
	public static void listTransferUser(Context context,final AsyncHttpGetDataListener listener){
		// No own parameters; jsonList converts the data array into User objects.
		List<MyMap> list = new ArrayList<MyMap>();
		HttpUtils.AsyncHttpResponseListener asyncHttpResponseListener = new AsyncHttpResponseListener() {
			
			@Override
			public void onSuccess(String content) {
				jsonList(context, content, User.class, true, listener);
			}
			
			@Override
			public void onFailure(String statusCode, String content) {
				listener.onFailure(showFailure(context, content));
			}
		};
		sendPost(context, "http://203.0.113.1:8080/ysp/api/wealth/user/listTransferUser?", list, true, asyncHttpResponseListener);
	}
	/*获取详细信息*/
	public static void detail(Context context,String relevanceId,String type,final AsyncHttpGetDataListener listener){
		// Looks up one record by relevanceId and type. jsonObject is called with isReturn false,
		// so the helper converts data to BillingDetails but leaves onSuccess to this method, which
		// first expands the nested slaveUser and shop JSON text into User and Shop objects.
		List<MyMap> list = new ArrayList<MyMap>();
		list.add(new MyMap("relevanceId",relevanceId));
		list.add(new MyMap("type",type));
    	final MyProgressDialog progress=new MyProgressDialog(context, false);
    	progress.show();
		HttpUtils.AsyncHttpResponseListener asyncHttpResponseListener = new AsyncHttpResponseListener() {
			
			@Override
			public void onSuccess(String content) {
				progress.dismiss();
				BillingDetails billingDetails = jsonObject(context, content, BillingDetails.class, true, false, listener);
				// A null result comes from a non-zero errorCode (the helper has already called
				// onFailure with the errors text), a malformed reply (the helper called onFailure
				// with an empty string) or a null conversion; each of these also reaches the
				// not_details branch below.
				if(billingDetails!=null){
					// slaveUser and shop are JSON text fields; each is converted only when
					// non-empty, otherwise the matching User or Shop slot is left untouched.
					if(!TextUtils.isEmpty(billingDetails.getSlaveUser())){
						User user=JsonUtil.convertJsonToObject(billingDetails.getSlaveUser(), User.class);
						billingDetails.setUser(user);
					}
					if(!TextUtils.isEmpty(billingDetails.getShop())){
						Shop shop=JsonUtil.convertJsonToObject(billingDetails.getShop(), Shop.class);
						billingDetails.setShopData(shop);
					}
					listener.onSuccess(billingDetails);
				}else{
					listener.onFailure(showFailure(context, context.getString(R.string.not_details)));
				}
			}
			
			@Override
			public void onFailure(String statusCode, String content) {
				progress.dismiss();
				listener.onFailure(showFailure(context, content));
			}
		};
		sendPost(context, "http://203.0.113.1:8080/ysp/api/wealth/user/detail?", list, true, asyncHttpResponseListener);
	}
	
	/*验证手机号是否注册过*/
	
	public static void mobileCheck(Context context,String mobile,final AsyncHttpGetDataListener listener){
		// Sends only the mobile number; errorCode 0 delivers data converted to User, and any other
		// code reaches onFailure through jsonObject.
		List<MyMap> list = new ArrayList<MyMap>();
		list.add(new MyMap("mobile",mobile));
    	final MyProgressDialog progress=new MyProgressDialog(context, false);
    	progress.show();
		HttpUtils.AsyncHttpResponseListener asyncHttpResponseListener = new AsyncHttpResponseListener() {
			
			@Override
			public void onSuccess(String content) {
				progress.hide();
				jsonObject(context, content,User.class, true, listener);
			}
			
			@Override
			public void onFailure(String statusCode, String content) {
				progress.hide();
				listener.onFailure(showFailure(context, content));
			}
		};
		sendPost(context, "http://203.0.113.1:8080/ysp/api/wealth/user/mobileCheck?", list, true, asyncHttpResponseListener);
	}
	
	/*赠送金币*/
	public static void transfer(Context context,String userId ,String goldCount,String password,final AsyncHttpGetDataListener listener){
		// Recipient userId, goldCount and password are sent exactly as the caller passes them;
		// nothing here checks that goldCount is numeric or positive.
		List<MyMap> list = new ArrayList<MyMap>();
		list.add(new MyMap("userId",userId));
		list.add(new MyMap("goldCount",goldCount));
		list.add(new MyMap("password",password));
    	final MyProgressDialog progress=new MyProgressDialog(context, false);
    	progress.show();
		HttpUtils.AsyncHttpResponseListener asyncHttpResponseListener = new AsyncHttpResponseListener() {
			
			@Override
			public void onSuccess(String content) {
				progress.hide();
				jsonObject(context, content,User.class, true, listener);
			}
			
			@Override
			public void onFailure(String statusCode, String content) {
				progress.hide();
				listener.onFailure(showFailure(context, content));
			}
		};
		sendPost(context, "http://203.0.113.1:8080/ysp/api/wealth/user/transfer?", list, true, asyncHttpResponseListener);
	}
	/**获取所有城市*/
	public static void cities(Context context,final AsyncHttpGetDataListener listener){
		// jsonList converts the data array into City objects; this method stores nothing, so
		// saving a chosen city to CityShare happens elsewhere.
		List<MyMap> list = new ArrayList<MyMap>();
		HttpUtils.AsyncHttpResponseListener asyncHttpResponseListener = new AsyncHttpResponseListener() {
			
			@Override
			public void onSuccess(String content) {
				jsonList(context, content, City.class, true, listener);
			}
			
			@Override
			public void onFailure(String statusCode, String content) {
				listener.onFailure(showFailure(context, content));
			}
		};
		sendPost(context, "http://203.0.113.1:8080/ysp/api/cities?", list, true, asyncHttpResponseListener);
	}
	/*获取所有收藏*/
	public static void myCollect(Context context,final AsyncHttpGetDataListener listener){
		// Returns a list of Favorite through jsonList; removing one goes through cancelCollect,
		// keyed by goodsId.
		List<MyMap> list = new ArrayList<MyMap>();
		HttpUtils.AsyncHttpResponseListener asyncHttpResponseListener = new AsyncHttpResponseListener() {
			
			@Override
			public void onSuccess(String content) {
				jsonList(context, content, Favorite.class, true, listener);
			}
			
			@Override
			public void onFailure(String statusCode, String content) {
				listener.onFailure(showFailure(context, content));
			}
		};
		sendPost(context, "http://203.0.113.1:8080/ysp/api/myCollect?", list, true, asyncHttpResponseListener);
	}
	
	public static void listOrderForm(Context context,String start,boolean isShowDialog,final AsyncHttpGetDataListener listener){
		// Pages order records with a fixed size of 20 and no progress dialog; data arrives as a
		// list of Orders.
		List<MyMap> list = new ArrayList<MyMap>();
		list.add(new MyMap("start",start));
		list.add(new MyMap("size","20"));
		HttpUtils.AsyncHttpResponseListener asyncHttpResponseListener = new AsyncHttpResponseListener() {
			
			@Override
			public void onSuccess(String content) {
				jsonList(context, content, Orders.class, true, listener);
			}
			
			@Override
			public void onFailure(String statusCode, String content) {
				listener.onFailure(showFailure(context, content));
			}
		};
		sendPost(context, "http://203.0.113.1:8080/ysp/api/listOrderForm?", list, true, asyncHttpResponseListener);
	}
	/**获取所有适合的标签*/
	public static void adtypes(Context context,final AsyncHttpGetDataListener listener){
		// Fetches all ad types; mySubscribes and addSubscribes also deliver lists of Adtypes, so
		// all three results share one element class.
		List<MyMap> list = new ArrayList<MyMap>();
		HttpUtils.AsyncHttpResponseListener asyncHttpResponseListener = new AsyncHttpResponseListener() {
			
			@Override
			public void onSuccess(String content) {
				jsonList(context, content, Adtypes.class, true, listener);
			}
			
			@Override
			public void onFailure(String statusCode, String content) {
				listener.onFailure(showFailure(context, content));
			}
		};
		sendPost(context, "http://203.0.113.1:8080/ysp/api/adtypes?", list, true, asyncHttpResponseListener);
	}
	/**获取我的所有订阅*/
	public static void mySubscribes(Context context,final AsyncHttpGetDataListener listener){
		// Lists the user's current subscriptions, identified only by the session key from
		// getCommonData.
		List<MyMap> list = new ArrayList<MyMap>();
		HttpUtils.AsyncHttpResponseListener asyncHttpResponseListener = new AsyncHttpResponseListener() {
			
			@Override
			public void onSuccess(String content) {
				jsonList(context, content, Adtypes.class, true, listener);
			}
			
			@Override
			public void onFailure(String statusCode, String content) {
				listener.onFailure(showFailure(context, content));
			}
		};
		sendPost(context, "http://203.0.113.1:8080/ysp/api/mySubscribes?", list, true, asyncHttpResponseListener);
	}
	
	public static void addSubscribes(Context context,String advertismentTypeIds,final AsyncHttpGetDataListener listener){
		List<MyMap> list = new ArrayList<MyMap>();
		// Turns a comma-separated id string into one advertismentTypeId pair per id, repeating the
		// same key; for "3,7" the form gets advertismentTypeId=3 and advertismentTypeId=7. An
		// empty string still yields one pair with an empty value, because "".split(",") returns
		// one empty element, and a null string throws before any request is made.
		String[] advertismentTypeIdArray = advertismentTypeIds.split(",");
		if(advertismentTypeIdArray!=null){
			for(String advertismentTypeId:advertismentTypeIdArray){
				list.add(new MyMap("advertismentTypeId",advertismentTypeId));
			}
		}
		final MyProgressDialog progress=new MyProgressDialog(context, false);
    	progress.show();
		HttpUtils.AsyncHttpResponseListener asyncHttpResponseListener = new AsyncHttpResponseListener() {
			
			@Override
			public void onSuccess(String content) {
				progress.hide();
				// The reply's data is read as a list of Adtypes, the same shape mySubscribes
				// returns.
				jsonList(context, content, Adtypes.class, true, listener);
			}
			
			@Override
			public void onFailure(String statusCode, String content) {
				progress.hide();
				listener.onFailure(showFailure(context, content));
			}
		};
		sendPost(context, "http://203.0.113.1:8080/ysp/api/addSubscribes?", list, true, asyncHttpResponseListener);
	}
	/*设置推荐人*/
	public static void setInviter(Context context,String mobile,final AsyncHttpGetDataListener listener){
		// Sends the inviter's mobile number; success delivers the data field as text.
		List<MyMap> list = new ArrayList<MyMap>();
		list.add(new MyMap("mobile",mobile));
    	final MyProgressDialog progress=new MyProgressDialog(context, false);
    	progress.show();
		HttpUtils.AsyncHttpResponseListener asyncHttpResponseListener = new AsyncHttpResponseListener() {
			
			@Override
			public void onSuccess(String content) {
				progress.hide();
				jsonObject(context, content, String.class, true, listener);
			}
			
			@Override
			public void onFailure(String statusCode, String content) {
				progress.hide();
				listener.onFailure(showFailure(context, content));
			}
		};
		sendPost(context, "http://203.0.113.1:8080/ysp/api/setInviter?", list, true, asyncHttpResponseListener);
	}
	/*忘记密码重置密码*/
	public static void resetPassword(Context context,String mobile, String valicode, String newPassword,final AsyncHttpGetDataListener listener){
		List<MyMap> list = new ArrayList<MyMap>();
		list.add(new MyMap("mobile",mobile));
		list.add(new MyMap("valicode",valicode));
		list.add(new MyMap("newPassword",newPassword));
		// esk is encrypted from valicode then mobile, the same order regist uses, while login uses
		// device id, mobile and password.
		list.add(new MyMap("esk",DesEncryptClientUtil.encrypt(valicode,mobile)));
    	final MyProgressDialog progress=new MyProgressDialog(context, false);
    	progress.show();
		HttpUtils.AsyncHttpResponseListener asyncHttpResponseListener = new AsyncHttpResponseListener() {
			
			@Override
			public void onSuccess(String content) {
				progress.hide();
				try{
					JSONObject jsonObject= new JSONObject(content);
					switch(jsonObject.getInt("errorCode")){
					case 0:
						// Success hands back the fixed text ok; the reply's data field is not
						// read.
						listener.onSuccess("ok");
						break;
					case 1:
						String errors=jsonObject.getString("errors");
						JSONArray jsonArray1=new JSONArray(errors);
						ArrayList<String> list=new ArrayList<String>();
						for(int i=0;i<jsonArray1.length();i++){
							String e= jsonArray1.getString(i);
							list.add(e);
						}
						if(list.size()>0){
							listener.onFailure(showFailure(context, list.get(0)));
						}
						break;
					}
				}catch(JSONException e){
					e.printStackTrace();
					Utils.getToast(context,context.getString(R.string.data_error)).show();
				}
			}
			
			@Override
			public void onFailure(String statusCode, String content) {
				progress.hide();
				listener.onFailure(showFailure(context, content));
			}
		};
		sendPost(context, "http://203.0.113.1:8080/ysp/api/resetPassword?", list, true, asyncHttpResponseListener);
	}

	/*用户参与爆照*/
	public static void angelParticipate(Context context,int  activityId,String name,String infomation, ArrayList<Picture> imageFiles,String cover, final AsyncHttpGetDataListener listener){
		// Submits an activity entry with a name, a description, a cover and pictures; activityId
		// goes as its decimal text.
		List<MyMap> list = new ArrayList<MyMap>();
		list.add(new MyMap("activityId",String.valueOf(activityId)));
		list.add(new MyMap("name",name));
		list.add(new MyMap("infomation",infomation));
		// The cover and every picture url must start with the server base address: substring drops
		// exactly that many leading characters without checking, so the server receives the
		// relative path, and a string shorter than the prefix throws
		// StringIndexOutOfBoundsException.
		list.add(new MyMap("imagePath",cover.substring("http://203.0.113.1:8080/ysp/".length(), cover.length())));
		// Each picture adds another pair under the same key file; with a null or empty list a
		// single empty file pair is still sent.
		if(imageFiles!=null&&imageFiles.size()>0){
			for(Picture image:imageFiles){
				list.add(new MyMap("file",image.url.substring("http://203.0.113.1:8080/ysp/".length(), image.url.length())));
			}
		}else{
			list.add(new MyMap("file",""));
		}
    	HttpUtils.AsyncHttpResponseListener asyncHttpResponseListener = new AsyncHttpResponseListener() {
			@Override
			public void onSuccess(String content) {
				try{
					JSONObject jsonObject= new JSONObject(content);
					switch(jsonObject.getInt("errorCode")){
					case 0:
						// onSuccess is called first, then a toast tells the user the entry takes
						// part after approval.
						listener.onSuccess("success");
						Utils.getToast(context, "审核通过后，即可参与").show();
						break;
					case 1:
						String errors=jsonObject.getString("errors");
						JSONArray jsonArray1=new JSONArray(errors);
						ArrayList<String> list=new ArrayList<String>();
						for(int i=0;i<jsonArray1.length();i++){
							String e= jsonArray1.getString(i);
							list.add(e);
						}
						if(list.size()>0){
							listener.onFailure(showFailure(context, list.get(0)));
						}
						break;
					}
				}catch(JSONException e){
					// Unlike most handlers in this class, a malformed reply here reaches the
					// listener as a failure carrying the data_error text.
					listener.onFailure(showFailure(context, context.getString(R.string.data_error)));
				}
			}
			
			@Override
			public void onFailure(String statusCode, String content) {
				listener.onFailure(showFailure(context, content));
			}
		};
		sendPost(context, "http://203.0.113.1:8080/ysp/api/activity/angle/participate", list,true,asyncHttpResponseListener);
	}
	/*获取爆照参与列表*/
	public static void angelListParticipate(Context context,int activityId,String type,String keyword,int start,int size,final AsyncHttpGetDataListener listener){
		// Lists entries for an activity, filtered by type and keyword and paged by start and size,
		// with the numbers sent as decimal text.
		List<MyMap> list = new ArrayList<MyMap>();
		list.add(new MyMap("activityId",String.valueOf(activityId)));
		list.add(new MyMap("type",type));
		list.add(new MyMap("keyword",keyword));
		list.add(new MyMap("start",String.valueOf(start)));
		list.add(new MyMap("size",String.valueOf(size)));
    	final MyProgressDialog progress=new MyProgressDialog(context, false);
    	progress.show();
    	HttpUtils.AsyncHttpResponseListener asyncHttpResponseListener = new AsyncHttpResponseListener() {
			@Override
			public void onSuccess(String content) {
				progress.hide();
				try{
					JSONObject jsonObject= new JSONObject(content);
					switch(jsonObject.getInt("errorCode")){
					case 0:
						JSONArray jsonArray=new JSONArray(jsonObject.getString("data"));
						ArrayList<AngelBean> angelBeans=new ArrayList<AngelBean>();
						for(int i=0;i<jsonArray.length();i++){
							String angles=jsonArray.getString(i);
							// Elements JsonUtil cannot convert come back null and are skipped
							// rather than failing the whole page.
							AngelBean angelBean=JsonUtil.convertJsonToObject(angles, AngelBean.class);
							if(angelBean!=null){
								angelBeans.add(angelBean);							
							}
						}
						// An empty page, including one where every element failed to convert, is
						// reported through onFailure with a fixed message rather than as an empty
						// success.
						if(angelBeans.size()>0){
							listener.onSuccess(angelBeans);
						}else{
							listener.onFailure("angelBeans  is null");
						}
						break;
					case 1:
						String errors=jsonObject.getString("errors");
						JSONArray jsonArray1=new JSONArray(errors);
						ArrayList<String> list=new ArrayList<String>();
						for(int i=0;i<jsonArray1.length();i++){
							String e= jsonArray1.getString(i);
							list.add(e);
						}
						if(list.size()>0){
							listener.onFailure(showFailure(context, list.get(0)));
						}
						break;
					}
				}catch(JSONException e){
					e.printStackTrace();
					Utils.getToast(context,context.getString(R.string.data_error)).show();
				}
			}
			
			@Override
			public void onFailure(String statusCode, String content) {
				progress.hide();
				listener.onFailure(showFailure(context, content));
			}
		};
		sendPost(context, "http://203.0.113.1:8080/ysp/api/activity/angle/listparticipate", list,true,asyncHttpResponseListener);
	}
	/**点赞 like=true点赞，like=false取消*/
	public static void angelLike(Context context,int angelId,boolean like,final AsyncHttpGetDataListener listener){
		// like goes as the text true or false; success returns the fixed text ok rather than
		// anything from the reply.
		List<MyMap> list = new ArrayList<MyMap>();
		list.add(new MyMap("angelId",String.valueOf(angelId)));
		list.add(new MyMap("like",String.valueOf(like)));
		final MyProgressDialog progress=new MyProgressDialog(context, false);
    	progress.show();
    	HttpUtils.AsyncHttpResponseListener asyncHttpResponseListener = new AsyncHttpResponseListener() {
			@Override
			public void onSuccess(String content) {
				progress.hide();
				try{
					JSONObject jsonObject= new JSONObject(content);
					switch(jsonObject.getInt("errorCode")){
					case 0:
						listener.onSuccess("ok");
						break;
					case 1:
						String errors=jsonObject.getString("errors");
						JSONArray jsonArray1=new JSONArray(errors);
						ArrayList<String> list=new ArrayList<String>();
						for(int i=0;i<jsonArray1.length();i++){
							String e= jsonArray1.getString(i);
							list.add(e);
						}
						if(list.size()>0){
							listener.onFailure(showFailure(context, list.get(0)));
						}
						break;
					}
				}catch(JSONException e){
					e.printStackTrace();
					Utils.getToast(context,context.getString(R.string.data_error)).show();
				}
			}
			
			@Override
			public void onFailure(String statusCode, String content) {
				progress.hide();
				listener.onFailure(showFailure(context, content));
			}
		};
		sendPost(context, "http://203.0.113.1:8080/ysp/api/activity/angle/like", list,true,asyncHttpResponseListener);
	}
	/**相册*/
	public static void angelAlbums(Context context,int angelId,int start,int size,final AsyncHttpGetDataListener listener) {
		// Pages through an entry's photos and returns Picture objects whose url is the server base
		// address followed by each element's imagePath.
		List<MyMap> list = new ArrayList<MyMap>();
		list.add(new MyMap("angelId", String.valueOf(angelId)));
		list.add(new MyMap("start",String.valueOf(start)));
		list.add(new MyMap("size",String.valueOf(size)));
    	final MyProgressDialog progress=new MyProgressDialog(context, false);
    	progress.show();
    	HttpUtils.AsyncHttpResponseListener asyncHttpResponseListener = new AsyncHttpResponseListener() {
			@Override
			public void onSuccess(String content) {
				progress.hide();
				try{
					JSONObject jsonObject= new JSONObject(content);
					switch(jsonObject.getInt("errorCode")){
					case 0:
						JSONArray jsonArray=new JSONArray(jsonObject.getString("data"));
						ArrayList<Picture> albums=new ArrayList<Picture>();
						for(int i=0;i<jsonArray.length();i++){
							String angles=jsonArray.getString(i);
							// Each element is first converted to a String through JsonUtil and
							// then parsed again as an object to read imagePath; an element without
							// imagePath throws and the whole page ends in the data_error toast.
							String imgs=JsonUtil.convertJsonToObject(angles, String.class);
							String img = new JSONObject(imgs).getString("imagePath");
							Picture picture=new Picture();
							// The prefix added here is the same one angelParticipate strips, so
							// these urls can be passed back to it unchanged.
							picture.url="http://203.0.113.1:8080/ysp/"+img;
							albums.add(picture);
						}
						// An empty album is a failure with a fixed message, not an empty list.
						if(albums.size()>0){
							listener.onSuccess(albums);
						}else{
							listener.onFailure("albums  is null");
						}
						break;
					case 1:
						String errors=jsonObject.getString("errors");
						JSONArray jsonArray1=new JSONArray(errors);
						ArrayList<String> list=new ArrayList<String>();
						for(int i=0;i<jsonArray1.length();i++){
							String e= jsonArray1.getString(i);
							list.add(e);
						}
						if(list.size()>0){
							listener.onFailure(showFailure(context, list.get(0)));
						}
						break;
					}
				}catch(JSONException e){
					e.printStackTrace();
					Utils.getToast(context,context.getString(R.string.data_error)).show();
				}
			}
			
			@Override
			public void onFailure(String statusCode, String content) {
				progress.hide();
				listener.onFailure(showFailure(context, content));
			}
		};
		sendPost(context, "http://203.0.113.1:8080/ysp/api/activity/angle/album", list,true,asyncHttpResponseListener);
	}
	/**
	 * Lists comments either for an exercise or for an activity entry, chosen by exerciseId: any
	 * value other than -1 sends only exerciseId to the exercise comment list, while -1 sends
	 * activityId and angelId to the activity comment list. In the activity branch a -1 id is sent
	 * as an empty string, so activityId=5, angelId=-1 becomes activityId=5 and an empty angelId.
	 * start and size page the result, which arrives as a list of Comment.
	 */
	public static void angelListComments(Context context,int activityId,int angelId,int exerciseId,int start,int size,final AsyncHttpGetDataListener listener){
		List<MyMap> list = new ArrayList<MyMap>();
		if(exerciseId!=-1){
			list.add(new MyMap("exerciseId",String.valueOf(exerciseId)));
		}else{
			if(activityId==-1){
				list.add(new MyMap("activityId", ""));
			}else{
				list.add(new MyMap("activityId",String.valueOf(activityId)));
			}
			if(angelId==-1){
				list.add(new MyMap("angelId", ""));
			}else{
				list.add(new MyMap("angelId", String.valueOf(angelId)));
			}
		}
		list.add(new MyMap("start",String.valueOf(start)));
		list.add(new MyMap("size",String.valueOf(size)));
    	final MyProgressDialog progress=new MyProgressDialog(context, false);
    	HttpUtils.AsyncHttpResponseListener asyncHttpResponseListener = new AsyncHttpResponseListener() {
			@Override
			public void onSuccess(String content) {
				progress.hide();
				try{
					JSONObject jsonObject= new JSONObject(content);
					switch(jsonObject.getInt("errorCode")){
					case 0:
						JSONArray jsonArray=new JSONArray(jsonObject.getString("data"));
						ArrayList<Comment> comments=new ArrayList<Comment>();
						for(int i=0;i<jsonArray.length();i++){
							String cs=jsonArray.getString(i);
							Comment comment=JsonUtil.convertJsonToObject(cs, Comment.class);
							// No null filter here, so the list can contain null entries for
							// elements that failed to convert.
							comments.add(comment);
						}
						// An empty list is still passed as success, unlike angelListParticipate
						// and angelAlbums.
						listener.onSuccess(comments);
						break;
					case 1:
						String errors=jsonObject.getString("errors");
						JSONArray jsonArray1=new JSONArray(errors);
						ArrayList<String> list=new ArrayList<String>();
						for(int i=0;i<jsonArray1.length();i++){
							String e= jsonArray1.getString(i);
							list.add(e);
						}
						if(list.size()>0){
							listener.onFailure(showFailure(context, list.get(0)));
						}
						break;
					}
				}catch(JSONException e){
					e.printStackTrace();
					Utils.getToast(context,context.getString(R.string.data_error)).show();
				}
			}
			
			@Override
			public void onFailure(String statusCode, String content) {
				progress.hide();
				listener.onFailure(showFailure(context, content));
			}
		};
		// This test repeats the one that built the parameters, so exerciseId-only requests always
		// go to the exercise endpoint and activity/angel requests to the activity one.
		if(exerciseId==-1){
			sendPost(context, "http://203.0.113.1:8080/ysp/api/activity/angle/listcomments", list,true,asyncHttpResponseListener);
		}else{
			sendPost(context, "http://203.0.113.1:8080/ysp/api/inside/exercise/commentList", list,true,asyncHttpResponseListener);
		}
	}
	/**
	 * Lists comments on an advertisement, paged by start and size, with no dialog; the result is a
	 * list of Comment that may be empty and may hold nulls for unconvertible elements.
	 */
	public static void listcomments(Context context,int advertisementId,int start,int size,final AsyncHttpGetDataListener listener){
		List<MyMap> list = new ArrayList<MyMap>();
		list.add(new MyMap("advertisementId",advertisementId+""));
		list.add(new MyMap("start",String.valueOf(start)));
		list.add(new MyMap("size",String.valueOf(size)));

    	HttpUtils.AsyncHttpResponseListener asyncHttpResponseListener = new AsyncHttpResponseListener() {
			@Override
			public void onSuccess(String content) {
				try{
					JSONObject jsonObject= new JSONObject(content);
					switch(jsonObject.getInt("errorCode")){
					case 0:
						JSONArray jsonArray=new JSONArray(jsonObject.getString("data"));
						ArrayList<Comment> comments=new ArrayList<Comment>();
						for(int i=0;i<jsonArray.length();i++){
							String cs=jsonArray.getString(i);
							Comment comment=JsonUtil.convertJsonToObject(cs, Comment.class);
							comments.add(comment);
						}
						listener.onSuccess(comments);
						break;
					case 1:
						String errors=jsonObject.getString("errors");
						JSONArray jsonArray1=new JSONArray(errors);
						ArrayList<String> list=new ArrayList<String>();
						for(int i=0;i<jsonArray1.length();i++){
							String e= jsonArray1.getString(i);
							list.add(e);
						}
						if(list.size()>0){
							listener.onFailure(showFailure(context, list.get(0)));
						}
						break;
					}
				}catch(JSONException e){
					e.printStackTrace();
					Utils.getToast(context,context.getString(R.string.data_error)).show();
				}
			}

			@Override
			public void onFailure(String statusCode, String content) {
				listener.onFailure(showFailure(context, content));
			}
		};
		sendPost(context, "http://203.0.113.1:8080/ysp/api/listcomments?", list,true,asyncHttpResponseListener);
	}
	/**
	 * Posts a comment with the same exerciseId rule as angelListComments: any id other than -1
	 * targets the exercise comment endpoint with only exerciseId, while -1 targets the activity
	 * one with activityId and angelId, each sent empty when it is -1.
	 */
	public static void angelSendComment(Context context,int activityId,int angelId,int exerciseId,String  content,final AsyncHttpGetDataListener listener){
		List<MyMap> list = new ArrayList<MyMap>();
		if(exerciseId!=-1){
			list.add(new MyMap("exerciseId",String.valueOf(exerciseId)));
		}else {
			if (activityId == -1) {
				list.add(new MyMap("activityId", ""));
			} else {
				list.add(new MyMap("activityId", String.valueOf(activityId)));
			}
			if (angelId == -1) {
				list.add(new MyMap("angelId", ""));
			} else {
				list.add(new MyMap("angelId", String.valueOf(angelId)));
			}
		}
		
		list.add(new MyMap("content",  content));
		final MyProgressDialog progress=new MyProgressDialog(context, false);
    	progress.show();
    	HttpUtils.AsyncHttpResponseListener asyncHttpResponseListener = new AsyncHttpResponseListener() {
			@Override
			public void onSuccess(String content) {
				progress.hide();
				try{
					JSONObject jsonObject= new JSONObject(content);
					switch(jsonObject.getInt("errorCode")){
					case 0:
						// data is read as an int and passed boxed to onSuccess; a non-numeric data
						// field throws and ends in the data_error toast.
						int result = jsonObject.getInt("data");
						listener.onSuccess(result);
						break;
					case 1:
						String errors=jsonObject.getString("errors");
						JSONArray jsonArray1=new JSONArray(errors);
						ArrayList<String> list=new ArrayList<String>();
						for(int i=0;i<jsonArray1.length();i++){
							String e= jsonArray1.getString(i);
							list.add(e);
						}
						if(list.size()>0){
							listener.onFailure(showFailure(context, list.get(0)));
						}
						break;
					}
				}catch(JSONException e){
					e.printStackTrace();
					Utils.getToast(context,context.getString(R.string.data_error)).show();
				}
			}
			
			@Override
			public void onFailure(String statusCode, String content) {
				progress.hide();
				listener.onFailure(showFailure(context, content));
			}
		};
		if(exerciseId==-1){
			sendPost(context, "http://203.0.113.1:8080/ysp/api/activity/angle/comment", list,true,asyncHttpResponseListener);
		}else{
			sendPost(context, "http://203.0.113.1:8080/ysp/api/inside/exercise/comment", list,true,asyncHttpResponseListener);
		}
	}
	/**
	 * Comments on an advertisement; success returns the fixed text 0 rather than anything from the
	 * reply. Inside onSuccess the name content refers to the reply body, not to the comment text
	 * passed in here.
	 */
	public static void comment(Context context,int advertisementId,final String  content,final AsyncHttpGetDataListener listener){
		List<MyMap> list = new ArrayList<MyMap>();
		list.add(new MyMap("advertisementId",advertisementId+""));
		list.add(new MyMap("content",  content));
		final MyProgressDialog progress=new MyProgressDialog(context, false);
		progress.show();
		HttpUtils.AsyncHttpResponseListener asyncHttpResponseListener = new AsyncHttpResponseListener() {
			@Override
			public void onSuccess(String content) {
				progress.hide();
				try{
					JSONObject jsonObject= new JSONObject(content);
					switch(jsonObject.getInt("errorCode")){
						case 0:
							listener.onSuccess("0");
							break;
						case 1:
							String errors=jsonObject.getString("errors");
							JSONArray jsonArray1=new JSONArray(errors);
							ArrayList<String> list=new ArrayList<String>();
							for(int i=0;i<jsonArray1.length();i++){
								String e= jsonArray1.getString(i);
								list.add(e);
							}
							if(list.size()>0){
								listener.onFailure(showFailure(context, list.get(0)));
							}
							break;
					}
				}catch(JSONException e){
					e.printStackTrace();
					Utils.getToast(context,context.getString(R.string.data_error)).show();
				}
			}

			@Override
			public void onFailure(String statusCode, String content) {
				progress.hide();
				listener.onFailure(showFailure(context, content));
			}
		};
		sendPost(context, "http://203.0.113.1:8080/ysp/api/comment", list,true,asyncHttpResponseListener);
	}
	/**获取配对列表*/
	public static void angelGetPair(final Context context, int activityId, boolean isShowDialog, final AsyncHttpGetDataListener listener){
		// isShowDialog also decides whether failures are reported: when false the dialog never
		// appears, and code 1, transport failures and parse errors all end without a callback or
		// toast, while success is still delivered.
		List<MyMap> list = new ArrayList<MyMap>();
		list.add(new MyMap("activityId", String.valueOf(activityId)));
		final MyProgressDialog progress=new MyProgressDialog(context, false);
		// The dialog appears only when isShowDialog is true, although both callbacks call hide
		// regardless.
		if(isShowDialog)progress.show();
		HttpUtils.AsyncHttpResponseListener asyncHttpResponseListener = new AsyncHttpResponseListener() {
			@Override
			public void onSuccess(String content) {
				progress.hide();
				try{
					JSONObject jsonObject= new JSONObject(content);
					switch(jsonObject.getInt("errorCode")){
						case 0:
							JSONArray jsonArray=new JSONArray(jsonObject.getString("data"));
							ArrayList<AngelBean> angelBeans=new ArrayList<AngelBean>();
							for(int i=0;i<jsonArray.length();i++){
								String angles=jsonArray.getString(i);
								AngelBean angelBean=JsonUtil.convertJsonToObject(angles, AngelBean.class);
								if(angelBean!=null){
									angelBeans.add(angelBean);
								}
							}
							// Null conversions are skipped, and an empty list is still passed as
							// success.
							listener.onSuccess(angelBeans);
							break;
						case 1:
							String errors=jsonObject.getString("errors");
							// Here the whole errors value, the JSON array text, is shown and
							// forwarded, not just its first entry as in most handlers.
							if(isShowDialog)listener.onFailure(showFailure(context, errors));
							break;
					}
				}catch(JSONException e){
					e.printStackTrace();
					if(isShowDialog) Utils.getToast(context,context.getString(R.string.data_error)).show();
				}
			}

			@Override
			public void onFailure(String statusCode, String content) {
				progress.hide();
				if(isShowDialog)listener.onFailure(showFailure(context, content));
			}
		};
		sendPost(context, "http://203.0.113.1:8080/ysp/api/activity/angle/pair", list,true,asyncHttpResponseListener);
	}
	/*用户参与爆照自己参与的信息*/
	public static void angelGetInfomation(Context context,int activityId,String userId,final AsyncHttpGetDataListener listener){
		// Loads one user's entry for an activity: data.angel becomes an AngelBean and each
		// data.angelImages element becomes a Picture holding the full url and the angelImageId
		// that deleteImage takes.
		List<MyMap> list = new ArrayList<MyMap>();
		list.add(new MyMap("activityId",String.valueOf(activityId)));
		// String.valueOf on a String returns it unchanged, or the text null when userId is null.
		list.add(new MyMap("userId",String.valueOf(userId)));
		final MyProgressDialog progress=new MyProgressDialog(context, false);
    	progress.show();
    	HttpUtils.AsyncHttpResponseListener asyncHttpResponseListener = new AsyncHttpResponseListener() {
			@Override
			public void onSuccess(String content) {
				progress.hide();
				try{
					JSONObject jsonObject= new JSONObject(content);
					switch(jsonObject.getInt("errorCode")){
					case 0:
						String data=jsonObject.getString("data");
						JSONObject jsonObject1 = new JSONObject(data);
						AngelBean angelBean = JsonUtil.convertJsonToObject(jsonObject1.getString("angel"),AngelBean.class);
						JSONArray jsonArray = new JSONArray(jsonObject1.getString("angelImages"));
						ArrayList<Picture> albums=new ArrayList<Picture>();
						for(int i=0;i<jsonArray.length();i++){
							String img=jsonArray.getString(i);
							JSONObject j = new JSONObject(img);
							Picture picture=new Picture();
							picture.url="http://203.0.113.1:8080/ysp/"+j.getString("imagePath");
							picture.angelImageId=j.getInt("angelImageId");
							albums.add(picture);
						}
						// The pictures are attached to the bean before delivery, so the listener
						// receives one object holding both the entry and its album.
						angelBean.album=albums;
						listener.onSuccess(angelBean);
						break;
					// Code 1000 shows the expired-login text and calls Utils.ReLogin; code 1 and
					// any other code match no case and nothing is reported.
					case 1000:
						listener.onFailure(showFailure(context, context.getString(R.string.log_expired)));
						Utils.ReLogin(context);
						break;
				}
				}catch(JSONException e){
					// Parse errors are printed only; there is no toast and no callback.
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(String statusCode, String content) {
				progress.hide();
				listener.onFailure(showFailure(context, content));
			}
		};
		sendPost(context, "http://203.0.113.1:8080/ysp/api/activity/angle/info", list,true,asyncHttpResponseListener);
	}
	/**删除相册图片*/
	public static void deleteImage(Context context,int angelImageId,final AsyncHttpGetDataListener listener){
		// Removes one picture by its angelImageId with no dialog; every branch ends in exactly one
		// callback, including the default case for unexpected codes and the catch for malformed
		// replies.
		List<MyMap> list = new ArrayList<MyMap>();
		list.add(new MyMap("angelImageId",String.valueOf(angelImageId)));
    	HttpUtils.AsyncHttpResponseListener asyncHttpResponseListener = new AsyncHttpResponseListener() {
			@Override
			public void onSuccess(String content) {
				try{
					JSONObject jsonObject= new JSONObject(content);
					switch(jsonObject.getInt("errorCode")){
					case 0:
						listener.onSuccess("ok");
						break;
					case 1:
						String errors=jsonObject.getString("errors");
						listener.onFailure(showFailure(context, errors));
						break;
					default:
						listener.onFailure(showFailure(context, context.getString(R.string.data_error)));
						break;
					}
				}catch(JSONException e){
					e.printStackTrace();
					listener.onFailure(showFailure(context,context.getString(R.string.data_error)));
				}
			}
			
			@Override
			public void onFailure(String statusCode, String content) {
				listener.onFailure(showFailure(context, content));
			}
		};
		sendPost(context, "http://203.0.113.1:8080/ysp/api/activity/angle/delImage", list,true,asyncHttpResponseListener);
	}
	/**上传图片*/
	public static void uploadImage(Context context, List<String> files,final AsyncHttpGetDataListener listener){
		// Each path becomes a File under the repeated key file, so n paths send n file entries; a
		// null files list throws before any request. Success yields the server paths from
		// data.filePaths as strings, in array order.
		List<MyMap> list = new ArrayList<MyMap>();
		for(String f:files){
		    list.add(new MyMap("file",new File(f)));
		}
		HttpUtils.AsyncHttpResponseListener asyncHttpResponseListener = new AsyncHttpResponseListener() {
			@Override
			public void onSuccess(String content) {
				try{
					JSONObject jsonObject= new JSONObject(content);
					switch(jsonObject.getInt("errorCode")){
						case 0:
							JSONObject jsonObject1 = jsonObject.getJSONObject("data");
							JSONArray jsonArray = new JSONArray(jsonObject1.getString("filePaths"));
							ArrayList<String> urls=new ArrayList<>();
							for(int i=0;i<jsonArray.length();i++){
								urls.add(jsonArray.get(i).toString());
							}
							// An empty filePaths array counts as failure.
							if(urls.size()>0){
								listener.onSuccess(urls);
							}else{
								listener.onFailure("urls  is null");
							}
							break;
						case 1:
							String errors=jsonObject.getString("errors");
							JSONArray jsonArray1=new JSONArray(errors);
							ArrayList<String> list=new ArrayList<String>();
							for(int i=0;i<jsonArray1.length();i++){
								String e= jsonArray1.getString(i);
								list.add(e);
							}
							if(list.size()>0){
								listener.onFailure(showFailure(context, list.get(0)));
							}
							break;
						default:
							// Codes other than 0 and 1, 1000 included, fall here and report the
							// data_error text.
							listener.onFailure(showFailure(context, context.getString(R.string.data_error)));
							break;
					}
				}catch(JSONException e){
					e.printStackTrace();
					listener.onFailure(showFailure(context,context.getString(R.string.data_error)));
				}
			}

			@Override
			public void onFailure(String statusCode, String content) {
				listener.onFailure(showFailure(context, content));
			}
		};
		sendPost(context, "http://203.0.113.1:8080/ysp/api/upload", list,true,asyncHttpResponseListener);
	}

	/*爆照比拼，提交胜者和败者*/
	public static void angelCompete(Context context,int winner,int loser,final AsyncHttpGetDataListener listener){
		// Records one pairwise vote: winner and loser ids go as decimal text, and success delivers
		// a fixed text rather than data from the reply.
		List<MyMap> list = new ArrayList<MyMap>();
		list.add(new MyMap("winner",String.valueOf(winner)));
		list.add(new MyMap("loser",String.valueOf(loser)));
		HttpUtils.AsyncHttpResponseListener asyncHttpResponseListener = new AsyncHttpResponseListener() {
			@Override
			public void onSuccess(String content) {
				try{
					JSONObject jsonObject= new JSONObject(content);
					switch(jsonObject.getInt("errorCode")){
					case 0:
						listener.onSuccess("成功");
						break;
					case 1:
						String errors=jsonObject.getString("errors");
						JSONArray jsonArray1=new JSONArray(errors);
						ArrayList<String> list=new ArrayList<String>();
						for(int i=0;i<jsonArray1.length();i++){
							String e= jsonArray1.getString(i);
							list.add(e);
						}
						if(list.size()>0){
							listener.onFailure(showFailure(context, list.get(0)));
						}
						break;
					}
				}catch(JSONException e){
					e.printStackTrace();
					Utils.getToast(context,context.getString(R.string.data_error)).show();
				}
			}
			
			@Override
			public void onFailure(String statusCode, String content) {
				listener.onFailure(showFailure(context, content));
			}
		};
		sendPost(context, "http://203.0.113.1:8080/ysp/api/activity/angle/whoisbetter", list,true,asyncHttpResponseListener);
	}
	/*获取爆照人数*/
	public static void angelParticipateNums(final Context context,int activityId,final AsyncHttpGetDataListener listener){
		// Success delivers data as an Integer; code 1 reports the first error and other codes
		// report nothing.
		List<MyMap> list = new ArrayList<MyMap>();
		list.add(new MyMap("activityId",String.valueOf(activityId)));
		HttpUtils.AsyncHttpResponseListener asyncHttpResponseListener = new AsyncHttpResponseListener() {
			@Override
			public void onSuccess(String content) {
				try{
					JSONObject jsonObject= new JSONObject(content);
					switch(jsonObject.getInt("errorCode")){
					case 0:
						int data=jsonObject.getInt("data");
						listener.onSuccess(data);
						break;
					case 1:
						String errors=jsonObject.getString("errors");
						JSONArray jsonArray1=new JSONArray(errors);
						ArrayList<String> list=new ArrayList<String>();
						for(int i=0;i<jsonArray1.length();i++){
							String e= jsonArray1.getString(i);
							list.add(e);
						}
						if(list.size()>0){
							listener.onFailure(showFailure(context, list.get(0)));
						}
						break;
					}
				}catch(JSONException e){
					e.printStackTrace();
					Utils.getToast(context,context.getString(R.string.data_error)).show();
				}
			}
			
			@Override
			public void onFailure(String statusCode, String content) {
				listener.onFailure(showFailure(context, content));
			}
		};
		sendPost(context, "http://203.0.113.1:8080/ysp/api/activity/angle/participateNums", list,true,asyncHttpResponseListener);
	}

	/*获取更多详情*/
	public static void angelDetailInfo(final Context context,int activityId,final AsyncHttpGetDataListener listener){
		// data is an object whose content field is extracted and delivered as a String; the rest
		// of data is dropped.
		List<MyMap> list = new ArrayList<MyMap>();
		list.add(new MyMap("activityId",String.valueOf(activityId)));
		HttpUtils.AsyncHttpResponseListener asyncHttpResponseListener = new AsyncHttpResponseListener() {
			@Override
			public void onSuccess(String content) {
				try{
					JSONObject jsonObject= new JSONObject(content);
					switch(jsonObject.getInt("errorCode")){
					case 0:
						String data=jsonObject.getString("data");
						String ct=new JSONObject(data).getString("content");
						listener.onSuccess(ct);
						break;
					case 1:
						String errors=jsonObject.getString("errors");
						JSONArray jsonArray1=new JSONArray(errors);
						ArrayList<String> list=new ArrayList<String>();
						for(int i=0;i<jsonArray1.length();i++){
							String e= jsonArray1.getString(i);
							list.add(e);
						}
						if(list.size()>0){
							listener.onFailure(showFailure(context, list.get(0)));
						}
						break;
					}
				}catch(JSONException e){
					e.printStackTrace();
					Utils.getToast(context,context.getString(R.string.data_error)).show();
				}
			}
			
			@Override
			public void onFailure(String statusCode, String content) {
				listener.onFailure(showFailure(context, content));
			}
		};
		sendPost(context, "http://203.0.113.1:8080/ysp/api/activity/angle/detailInfo", list,true,asyncHttpResponseListener);
	}
	/**根据活动获取评论数*/
	public static void angelCommentsNums(final Context context,int activityId, final boolean isShowFailure,final AsyncHttpGetDataListener listener){
		// isShowFailure only gates the code-1 report; a transport failure reaches the listener
		// either way, and a parse error shows the data_error toast regardless.
		List<MyMap> list = new ArrayList<MyMap>();
		list.add(new MyMap("activityId",String.valueOf(activityId)));
		HttpUtils.AsyncHttpResponseListener asyncHttpResponseListener = new AsyncHttpResponseListener() {
			@Override
			public void onSuccess(String content) {
				try{
					JSONObject jsonObject= new JSONObject(content);
					switch(jsonObject.getInt("errorCode")){
					case 0:
						int data=jsonObject.getInt("data");
						listener.onSuccess(data);
						break;
					case 1:
						String errors=jsonObject.getString("errors");
						JSONArray jsonArray1=new JSONArray(errors);
						ArrayList<String> list=new ArrayList<String>();
						for(int i=0;i<jsonArray1.length();i++){
							String e= jsonArray1.getString(i);
							list.add(e);
						}
						if(list.size()>0){
							if(isShowFailure)listener.onFailure(showFailure(context, list.get(0)));
						}
						break;
					}
				}catch(JSONException e){
					e.printStackTrace();
					Utils.getToast(context,context.getString(R.string.data_error)).show();
				}
			}
			
			@Override
			public void onFailure(String statusCode, String content) {
				listener.onFailure(showFailure(context, content));
			}
		};
		sendPost(context, "http://203.0.113.1:8080/ysp/api/activity/angle/commentNums", list,true,asyncHttpResponseListener);
	}
	/**根据广告获取评论数*/
	public static void commentNums(final Context context,int advertisementId, final boolean isShowFailure,final AsyncHttpGetDataListener listener){
		// Same rules as angelCommentsNums, but keyed by advertisementId against the advertisement
		// comment counter.
		List<MyMap> list = new ArrayList<MyMap>();
		list.add(new MyMap("advertisementId",String.valueOf(advertisementId)));
		HttpUtils.AsyncHttpResponseListener asyncHttpResponseListener = new AsyncHttpResponseListener() {
			@Override
			public void onSuccess(String content) {
				try{
					JSONObject jsonObject= new JSONObject(content);
					switch(jsonObject.getInt("errorCode")){
						case 0:
							int data=jsonObject.getInt("data");
							listener.onSuccess(data);
							break;
						case 1:
							String errors=jsonObject.getString("errors");
							JSONArray jsonArray1=new JSONArray(errors);
							ArrayList<String> list=new ArrayList<String>();
							for(int i=0;i<jsonArray1.length();i++){
								String e= jsonArray1.getString(i);
								list.add(e);
							}
							if(list.size()>0){
								if(isShowFailure)listener.onFailure(showFailure(context, list.get(0)));
							}
							break;
					}
				}catch(JSONException e){
					e.printStackTrace();
					Utils.getToast(context,context.getString(R.string.data_error)).show();
				}
			}

			@Override
			public void onFailure(String statusCode, String content) {
				listener.onFailure(showFailure(context, content));
			}
		};
		sendPost(context, "http://203.0.113.1:8080/ysp/api/commentNums", list,true,asyncHttpResponseListener);
	}

	/**获取用户金币数量*/
	public static void getUserCoins(final Context context,String userId,final AsyncHttpGetDataListener listener){
		// Queries a given user's coin count and delivers the raw data text; code 1000 triggers
		// ReLogin and any other code reports nothing.
		final List<MyMap> list = new ArrayList<MyMap>();
		list.add(new MyMap("userId",String.valueOf(userId)));
		HttpUtils.AsyncHttpResponseListener asyncHttpResponseListener = new AsyncHttpResponseListener() {
			@Override
			public void onSuccess(String content) {
				try{
					JSONObject jsonObject= new JSONObject(content);
					switch(jsonObject.getInt("errorCode")){
						case 0:
							String data=jsonObject.getString("data");
							listener.onSuccess(data);
							break;
						case 1000:
							listener.onFailure(showFailure(context, context.getString(R.string.log_expired)));
							Utils.ReLogin(context);
							break;
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String statusCode, String content) {
				listener.onFailure(showFailure(context, content));
			}
		};
		sendPost(context, "http://203.0.113.1:8080/ysp/api/mall/user/coins", list,true,asyncHttpResponseListener);
	}
	/**获取推荐商家列表*/
	public static void getRecommendGoods(final Context context,int type,int start,int size,final AsyncHttpGetDataListener listener){
		// Sends the current longitude and latitude from MyApp, the stored city id when CityShare
		// has one, and the page; shops that fail conversion are skipped and the rest arrive as a
		// list of Shop.
		final List<MyMap> list = new ArrayList<MyMap>();
		City city = CityShare.getCity(context);
		list.add(new MyMap("longitude",String.valueOf(MyApp.getLongtitude())));
		list.add(new MyMap("latitude",String.valueOf(MyApp.getLatitude())));
		// With no stored city the cityId pair is left out instead of being sent empty; when a city
		// is stored, getCommonData also sends it as selectCityId, so both names carry it.
		if(city != null){
			list.add(new MyMap("cityId",String.valueOf(city.getCityId())));
		}
		list.add(new MyMap("start",String.valueOf(start)));
		list.add(new MyMap("size",String.valueOf(size)));
		HttpUtils.AsyncHttpResponseListener asyncHttpResponseListener = new AsyncHttpResponseListener() {
			@Override
			public void onSuccess(String content) {
				try{
					JSONObject jsonObject= new JSONObject(content);
					switch(jsonObject.getInt("errorCode")){
						case 0:
							String data=jsonObject.getString("data");
							JSONArray jsonArray = new JSONArray(data);
							ArrayList<Shop> shopList = new ArrayList<Shop>();
							for(int i=0;i<jsonArray.length();i++){
								Shop shop = JsonUtil.convertJsonToObject(jsonArray.get(i).toString(),Shop.class);
								if(shop!=null)
									shopList.add(shop);
							}
							listener.onSuccess(shopList);
							break;
						// This handler has no code-1 case, so server errors other than 1000
						// produce no callback.
						case 1000:
							listener.onFailure(showFailure(context, context.getString(R.string.log_expired)));
							Utils.ReLogin(context);
							break;
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String statusCode, String content) {
				listener.onFailure(showFailure(context, content));
			}
		};
		sendPost(context, "http://203.0.113.1:8080/ysp/api/mall/recommendGoods", list,true,asyncHttpResponseListener);
	}
	/**获取商品列表*/
	public static void getGoodsList(final Context context,String url,int start,int size,final AsyncHttpGetDataListener listener){
		// The caller supplies the endpoint, so this one parser serves any goods-list url whose
		// data is an array of Goods; location, stored city and page are added as in
		// getRecommendGoods.
		final List<MyMap> list = new ArrayList<MyMap>();
		City city = CityShare.getCity(context);
		list.add(new MyMap("longitude",String.valueOf(MyApp.getLongtitude())));
		list.add(new MyMap("latitude",String.valueOf(MyApp.getLatitude())));
		if(city != null){
			list.add(new MyMap("cityId",String.valueOf(city.getCityId())));
		}
		list.add(new MyMap("start",String.valueOf(start)));
		list.add(new MyMap("size",String.valueOf(size)));
		HttpUtils.AsyncHttpResponseListener asyncHttpResponseListener = new AsyncHttpResponseListener() {
			@Override
			public void onSuccess(String content) {
				try{
					JSONObject jsonObject= new JSONObject(content);
					switch(jsonObject.getInt("errorCode")){
						case 0:
							String data=jsonObject.getString("data");
							JSONArray jsonArray = new JSONArray(data);
							ArrayList<Goods> goodsList = new ArrayList<Goods>();
							for(int i=0;i<jsonArray.length();i++){
								Goods goods = JsonUtil.convertJsonToObject(jsonArray.get(i).toString(),Goods.class);
								if(goods!=null)
									goodsList.add(goods);
							}
							listener.onSuccess(goodsList);
							break;
						case 1:
							String errors=jsonObject.getString("errors");
							JSONArray jsonArray1=new JSONArray(errors);
							ArrayList<String> list=new ArrayList<String>();
							for(int i=0;i<jsonArray1.length();i++){
								String e= jsonArray1.getString(i);
								list.add(e);
							}
							if(list.size()>0){
								listener.onFailure(showFailure(context, list.get(0)));
							}
							break;
						case 1000:
							listener.onFailure(showFailure(context, context.getString(R.string.log_expired)));
							Utils.ReLogin(context);
							break;
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String statusCode, String content) {
				listener.onFailure(showFailure(context, content));
			}
		};
		sendPost(context, url, list,true,asyncHttpResponseListener);
	}
	/**获取滚动图片*/
	public static void getPosterGoods(final Context context,final AsyncHttpGetDataListener listener){
		// Fetches poster entries for the current location and city; unconvertible entries are
		// skipped and the rest arrive as a list of Poster.
		final List<MyMap> list = new ArrayList<MyMap>();
		City city = CityShare.getCity(context);
		list.add(new MyMap("longitude",String.valueOf(MyApp.getLongtitude())));
		list.add(new MyMap("latitude",String.valueOf(MyApp.getLatitude())));
		if(city != null){
			list.add(new MyMap("cityId",String.valueOf(city.getCityId())));
		}
		HttpUtils.AsyncHttpResponseListener asyncHttpResponseListener = new AsyncHttpResponseListener() {
			@Override
			public void onSuccess(String content) {
				try{
					JSONObject jsonObject= new JSONObject(content);
					switch(jsonObject.getInt("errorCode")){
						case 0:
							String data=jsonObject.getString("data");
							JSONArray jsonArray = new JSONArray(data);
							ArrayList<Poster> goodss = new ArrayList<Poster>();
							for(int i=0;i<jsonArray.length();i++){
								Poster poster = JsonUtil.convertJsonToObject(jsonArray.get(i).toString(),Poster.class);
								if(poster!=null)
									goodss.add(poster);
							}
							listener.onSuccess(goodss);
							break;
						case 1000:
							listener.onFailure(showFailure(context,context.getString(R.string.log_expired)));
							Utils.ReLogin(context);
							break;
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String statusCode, String content) {
				listener.onFailure(showFailure(context, content));
			}
		};
		sendPost(context, "http://203.0.113.1:8080/ysp/api/mall/posters", list,true,asyncHttpResponseListener);
	}
	/**获取商家列表*/
	public static void getShopList(final Context context,int start,int size,String keyword,String type,final AsyncHttpGetDataListener listener){
		// Pages shops near the current location; String.valueOf sends a null keyword or type as
		// the text null, not as an empty value.
		final List<MyMap> list = new ArrayList<MyMap>();
		City city = CityShare.getCity(context);
		list.add(new MyMap("longitude",String.valueOf(MyApp.getLongtitude())));
		list.add(new MyMap("latitude",String.valueOf(MyApp.getLatitude())));
		if(city != null){
			list.add(new MyMap("cityId",String.valueOf(city.getCityId())));
		}
		list.add(new MyMap("keyword",String.valueOf(keyword)));
		list.add(new MyMap("type",String.valueOf(type)));
		list.add(new MyMap("start",String.valueOf(start)));
		list.add(new MyMap("size",String.valueOf(size)));
		HttpUtils.AsyncHttpResponseListener asyncHttpResponseListener = new AsyncHttpResponseListener() {
			@Override
			public void onSuccess(String content) {
				try{
					JSONObject jsonObject= new JSONObject(content);
					switch(jsonObject.getInt("errorCode")){
						case 0:
							String data=jsonObject.getString("data");
							JSONArray jsonArray = null;
							jsonArray = new JSONArray(data);
							ArrayList<Shop> shopList = new ArrayList<Shop>();
							for(int i=0;i<jsonArray.length();i++){
								Shop shop = JsonUtil.convertJsonToObject(jsonArray.get(i).toString(),Shop.class);
								if(shop!=null)
									shopList.add(shop);
							}
							listener.onSuccess(shopList);
							break;
						case 1000:
							listener.onFailure(showFailure(context, context.getString(R.string.log_expired)));
							Utils.ReLogin(context);
							break;
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String statusCode, String content) {
				listener.onFailure(showFailure(context, content));
			}
		};
		sendPost(context, "http://203.0.113.1:8080/ysp/api/mall/shop/shopList", list,true,asyncHttpResponseListener);
	}
	/**获取商家详情*/
	public static void getShopDetail(final Context context,int shopId,final AsyncHttpGetDataListener listener){
		// Fetches one shop by id; data becomes a Shop, which is null if conversion fails, and is
		// passed straight to onSuccess.
		final List<MyMap> list = new ArrayList<MyMap>();
		list.add(new MyMap("shopId",String.valueOf(shopId)));
		final MyProgressDialog progress=new MyProgressDialog(context, false);
		HttpUtils.AsyncHttpResponseListener asyncHttpResponseListener = new AsyncHttpResponseListener() {
			@Override
			public void onSuccess(String content) {
				progress.hide();
				try{
					JSONObject jsonObject= new JSONObject(content);
					switch(jsonObject.getInt("errorCode")){
						case 0:
							String data=jsonObject.getString("data");
							Shop shop = JsonUtil.convertJsonToObject(data,Shop.class);
							listener.onSuccess(shop);
							break;
						case 1000:
							listener.onFailure(showFailure(context, context.getString(R.string.log_expired)));
							Utils.ReLogin(context);
							break;
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String statusCode, String content) {
				listener.onFailure(showFailure(context, content));
				progress.hide();
			}
		};
		sendPost(context, "http://203.0.113.1:8080/ysp/api/mall/shop/shopDetail", list,true,asyncHttpResponseListener);
	}
	/**获取商品详情*/
	public static void getGoodsDetail(final Context context,int goodsId,final AsyncHttpGetDataListener listener){
		// Fetches one goods item by id; data becomes a Goods passed straight to onSuccess, null if
		// conversion fails.
		final List<MyMap> list = new ArrayList<MyMap>();
		list.add(new MyMap("goodsId",String.valueOf(goodsId)));
		final MyProgressDialog progress=new MyProgressDialog(context, false);
		HttpUtils.AsyncHttpResponseListener asyncHttpResponseListener = new AsyncHttpResponseListener() {
			@Override
			public void onSuccess(String content) {
				progress.hide();
				try{
					JSONObject jsonObject= new JSONObject(content);
					switch(jsonObject.getInt("errorCode")){
						case 0:
							String data=jsonObject.getString("data");
							Goods goods = JsonUtil.convertJsonToObject(data,Goods.class);
							listener.onSuccess(goods);
							break;
						case 1000:
							listener.onFailure(showFailure(context, context.getString(R.string.log_expired)));
							Utils.ReLogin(context);
							break;
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String statusCode, String content) {
				listener.onFailure(showFailure(context, content));
				progress.hide();
			}
		};
		sendPost(context, "http://203.0.113.1:8080/ysp/api/mall/goods/detail", list,true,asyncHttpResponseListener);
	}
	/**兑换商品*/
	public static void exchangeGoods(final Context context,int goodsId,String password,final AsyncHttpGetDataListener listener){
		// Sends goodsId and the password to the exchange endpoint; success delivers the data field
		// as text, code 1 the first error, code 1000 the expired-login path.
		final List<MyMap> list = new ArrayList<MyMap>();
		list.add(new MyMap("goodsId",String.valueOf(goodsId)));
		list.add(new MyMap("password",password));
		final MyProgressDialog progress=new MyProgressDialog(context, false);
		progress.show();
		HttpUtils.AsyncHttpResponseListener asyncHttpResponseListener = new AsyncHttpResponseListener() {
			@Override
			public void onSuccess(String content) {
				progress.hide();
				try{
					JSONObject jsonObject= new JSONObject(content);
					switch(jsonObject.getInt("errorCode")){
						case 0:
							String data=jsonObject.getString("data");
							listener.onSuccess(data);
							break;
						case 1:
							String errors=jsonObject.getString("errors");
							JSONArray jsonArray1=new JSONArray(errors);
							ArrayList<String> list=new ArrayList<String>();
							for(int i=0;i<jsonArray1.length();i++){
								String e= jsonArray1.getString(i);
								list.add(e);
							}
							if(list.size()>0){
								listener.onFailure(showFailure(context, list.get(0)));
							}
							break;
						case 1000:
							listener.onFailure(showFailure(context, context.getString(R.string.log_expired)));
							Utils.ReLogin(context);
							break;
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String statusCode, String content) {
				listener.onFailure(showFailure(context, content));
				progress.hide();
			}
		};
		sendPost(context, "http://203.0.113.1:8080/ysp/api/mall/goods/exchange", list,true,asyncHttpResponseListener);
	}
	/**编辑商品*/
	public static void editGoods(final Context context,int goodsId,String stockCount,String priceOfGold,String originalPriceOfGold,final AsyncHttpGetDataListener listener){
		// The stock and price arguments are strings sent unchanged; String.valueOf on a String
		// only matters for null, which becomes the text null.
		final List<MyMap> list = new ArrayList<MyMap>();
		list.add(new MyMap("goodsId",String.valueOf(goodsId)));
		list.add(new MyMap("stockCount",String.valueOf(stockCount)));
		list.add(new MyMap("priceOfGold",String.valueOf(priceOfGold)));
		list.add(new MyMap("originalPriceOfGold",String.valueOf(originalPriceOfGold)));
		final MyProgressDialog progress=new MyProgressDialog(context, false);
		progress.show();
		HttpUtils.AsyncHttpResponseListener asyncHttpResponseListener = new AsyncHttpResponseListener() {
			@Override
			public void onSuccess(String content) {
				progress.hide();
				try{
					JSONObject jsonObject= new JSONObject(content);
					switch(jsonObject.getInt("errorCode")){
						case 0:
							String data=jsonObject.getString("data");
							listener.onSuccess(data);
							break;
						case 1:
							String errors=jsonObject.getString("errors");
							JSONArray jsonArray1=new JSONArray(errors);
							ArrayList<String> list=new ArrayList<String>();
							for(int i=0;i<jsonArray1.length();i++){
								String e= jsonArray1.getString(i);
								list.add(e);
							}
							if(list.size()>0){
								listener.onFailure(showFailure(context, list.get(0)));
							}
							break;
						case 1000:
							listener.onFailure(showFailure(context, context.getString(R.string.log_expired)));
							Utils.ReLogin(context);
							break;
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String statusCode, String content) {
				listener.onFailure(showFailure(context, content));
				progress.hide();
			}
		};
		sendPost(context, "http://203.0.113.1:8080/ysp/api/mall/goods/edit", list,true,asyncHttpResponseListener);
	}
	/**验证取货*/
	public static void validateGoods(final Context context,String validate,final AsyncHttpGetDataListener listener){
		// The validate argument is sent under the key valicode, the same key regist and
		// resetPassword use.
		final List<MyMap> list = new ArrayList<MyMap>();
		list.add(new MyMap("valicode",String.valueOf(validate)));
		final MyProgressDialog progress=new MyProgressDialog(context, false);
		progress.show();
		HttpUtils.AsyncHttpResponseListener asyncHttpResponseListener = new AsyncHttpResponseListener() {
			@Override
			public void onSuccess(String content) {
				progress.hide();
				try{
					JSONObject jsonObject= new JSONObject(content);
					switch(jsonObject.getInt("errorCode")){
						case 0:
							String data=jsonObject.getString("data");
							listener.onSuccess(data);
							break;
						case 1:
							String errors=jsonObject.getString("errors");
							JSONArray jsonArray1=new JSONArray(errors);
							ArrayList<String> list=new ArrayList<String>();
							for(int i=0;i<jsonArray1.length();i++){
								String e= jsonArray1.getString(i);
								list.add(e);
							}
							if(list.size()>0){
								listener.onFailure(showFailure(context, list.get(0)));
							}
							break;
						case 1000:
							listener.onFailure(showFailure(context, context.getString(R.string.log_expired)));
							Utils.ReLogin(context);
							break;
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String statusCode, String content) {
				listener.onFailure(showFailure(context, content));
				progress.hide();
			}
		};
		sendPost(context, "http://203.0.113.1:8080/ysp/api/mall/validate", list,true,asyncHttpResponseListener);
	}
	/**获取金币*/
	public static void getCoins(final Context context,final AsyncHttpGetDataListener listener){
		// Posts with no own parameters, relying on the session key from getCommonData; success
		// delivers data as text.
		final List<MyMap> list = new ArrayList<MyMap>();
		HttpUtils.AsyncHttpResponseListener asyncHttpResponseListener = new AsyncHttpResponseListener() {
			@Override
			public void onSuccess(String content) {
				try{
					JSONObject jsonObject= new JSONObject(content);
					switch(jsonObject.getInt("errorCode")){
						case 0:
							String data=jsonObject.getString("data");
							listener.onSuccess(data);
							break;
						case 1:
							String errors=jsonObject.getString("errors");
							JSONArray jsonArray1=new JSONArray(errors);
							ArrayList<String> list=new ArrayList<String>();
							for(int i=0;i<jsonArray1.length();i++){
								String e= jsonArray1.getString(i);
								list.add(e);
							}
							if(list.size()>0){
								listener.onFailure(showFailure(context, list.get(0)));
							}
							break;
						case 1000:
							listener.onFailure(showFailure(context, context.getString(R.string.log_expired)));
							Utils.ReLogin(context);
							break;
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String statusCode, String content) {
				listener.onFailure(showFailure(context, content));
			}
		};
		sendPost(context, "http://203.0.113.1:8080/ysp/api/mall/getCoins", list,true,asyncHttpResponseListener);
	}
	/**对商品进行有用无用*/
	public static void enjoyGoods(final Context context,int goodsId,boolean enjoy,final AsyncHttpGetDataListener listener){
		// enjoy goes as the text true or false; success delivers the data field as text.
		final List<MyMap> list = new ArrayList<MyMap>();
		list.add(new MyMap("goodsId",String.valueOf(goodsId)));
		list.add(new MyMap("enjoy",String.valueOf(enjoy)));
		final MyProgressDialog progress=new MyProgressDialog(context, false);
		progress.show();
		HttpUtils.AsyncHttpResponseListener asyncHttpResponseListener = new AsyncHttpResponseListener() {
			@Override
			public void onSuccess(String content) {
				progress.hide();
				try{
					JSONObject jsonObject= new JSONObject(content);
					switch(jsonObject.getInt("errorCode")){
						case 0:
							String data=jsonObject.getString("data");
							listener.onSuccess(data);
							break;
						case 1:
							String errors=jsonObject.getString("errors");
							JSONArray jsonArray1=new JSONArray(errors);
							ArrayList<String> list=new ArrayList<String>();
							for(int i=0;i<jsonArray1.length();i++){
								String e= jsonArray1.getString(i);
								list.add(e);
							}
							if(list.size()>0){
								listener.onFailure(showFailure(context, list.get(0)));
							}
							break;
						case 1000:
							listener.onFailure(showFailure(context, context.getString(R.string.log_expired)));
							Utils.ReLogin(context);
							break;
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String statusCode, String content) {
				listener.onFailure(showFailure(context, content));
				progress.hide();
			}
		};
		sendPost(context, "http://203.0.113.1:8080/ysp/api/mall/goods/enjoy", list,true,asyncHttpResponseListener);
	}
	/*获取商铺下的商品，或按关键字搜索商品*/
	public static void getGoodsList(final Context context,int shopId,String search,int type,int start,int size,final AsyncHttpGetDataListener listener){
		// shopId selects the mode: any value other than -1 lists that shop's goods and sends only
		// shopId, while -1 searches by keyword and type, with a type of -1 sent as an empty
		// string. For example shopId=-1, search="tea", type=-1 sends keyword=tea and an empty type
		// to the search endpoint. Location, stored city and paging are appended after the
		// mode-specific pairs.
		final List<MyMap> list = new ArrayList<MyMap>();
		String url;
		if(shopId!=-1){
			list.add(new MyMap("shopId",String.valueOf(shopId)));
			url = "http://203.0.113.1:8080/ysp/api/mall/shop/goodsList";
		}else{
			list.add(new MyMap("keyword",search));
			list.add(new MyMap("type",(type==-1?"":String.valueOf(type))));
			url = "http://203.0.113.1:8080/ysp/api/mall/search";
		}
		City city = CityShare.getCity(context);
		list.add(new MyMap("longitude",String.valueOf(MyApp.getLongtitude())));
		list.add(new MyMap("latitude",String.valueOf(MyApp.getLatitude())));
		if(city != null){
			list.add(new MyMap("cityId",String.valueOf(city.getCityId())));
		}
		list.add(new MyMap("start",String.valueOf(start)));
		list.add(new MyMap("size",String.valueOf(size)));
		final MyProgressDialog progress=new MyProgressDialog(context, false);
		HttpUtils.AsyncHttpResponseListener asyncHttpResponseListener = new AsyncHttpResponseListener() {
			@Override
			public void onSuccess(String content) {
				try{
					JSONObject jsonObject= new JSONObject(content);
					switch(jsonObject.getInt("errorCode")){
						case 0:
							String data=jsonObject.getString("data");
							JSONArray jsonArray = new JSONArray(data);
							ArrayList<Goods> goodss = new ArrayList<Goods>();
							for(int i=0;i<jsonArray.length();i++){
								Goods goods = JsonUtil.convertJsonToObject(jsonArray.get(i).toString(),Goods.class);
								if(goods!=null)
									goodss.add(goods);
							}
							listener.onSuccess(goodss);
							break;
						case 1000:
							listener.onFailure(showFailure(context, context.getString(R.string.log_expired)));
							Utils.ReLogin(context);
							break;
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
				// This line sits outside the try, so hide runs after parsing whether the parse
				// succeeded or threw.
				progress.hide();
			}

			@Override
			public void onFailure(String statusCode, String content) {
				listener.onFailure(showFailure(context, content));
				progress.hide();
			}
		};
		sendPost(context, url, list,true,asyncHttpResponseListener);
	}
	/*获取当前所有发起的活动*/
	public static void getInsideActivityList(final Context context,final AsyncHttpGetDataListener listener){
		// Asks for start 0 and size 100 in a single request, filtered by the stored city when one
		// exists; there is no paging parameter, so items beyond that one page are never requested.
		final List<MyMap> list = new ArrayList<MyMap>();
		City city = CityShare.getCity(context);
		if(city != null){
			list.add(new MyMap("cityId",String.valueOf(city.getCityId())));
		}
		list.add(new MyMap("start",String.valueOf(0)));
		list.add(new MyMap("size",String.valueOf(100)));
		final MyProgressDialog progress=new MyProgressDialog(context, false);
		HttpUtils.AsyncHttpResponseListener asyncHttpResponseListener = new AsyncHttpResponseListener() {
			@Override
			public void onSuccess(String content) {
				progress.hide();
				try{
					JSONObject jsonObject= new JSONObject(content);
					switch(jsonObject.getInt("errorCode")){
						case 0:
							String data=jsonObject.getString("data");
							JSONArray jsonArray = new JSONArray(data);
							ArrayList<ActivityItem> activities = new ArrayList<ActivityItem>();
							for(int i=0;i<jsonArray.length();i++){
								ActivityItem activityItem = JsonUtil.convertJsonToObject(jsonArray.get(i).toString(),ActivityItem.class);
								activities.add(activityItem);
							}
							listener.onSuccess(activities);
							break;
						case 1:
							String errors=jsonObject.getString("errors");
							JSONArray jsonArray1=new JSONArray(errors);
							ArrayList<String> list=new ArrayList<String>();
							for(int i=0;i<jsonArray1.length();i++){
								String e= jsonArray1.getString(i);
								list.add(e);
							}
							if(list.size()>0){
								listener.onFailure(showFailure(context, list.get(0)));
							}
							break;
						case 1000:
							listener.onFailure(showFailure(context, context.getString(R.string.log_expired)));
							Utils.ReLogin(context);
							break;
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String statusCode, String content) {
				listener.onFailure(showFailure(context, content));
				progress.hide();
			}
		};
		sendPost(context, "http://203.0.113.1:8080/ysp/api/inside/exercise/exerciseList", list,true,asyncHttpResponseListener);
	}
	/*发起活动*/
	public static void launchActivity(final Context context,ActivityItem activityItem,final AsyncHttpGetDataListener listener){
		// Creates an activity from the item's title, startDate, address, linkman, content and
		// imagePath plus the stored city; String.valueOf sends any null object field as the text
		// null. No dialog is shown, and success returns data as text.
		final List<MyMap> list = new ArrayList<MyMap>();
		City city = CityShare.getCity(context);
		if(city != null){
			list.add(new MyMap("cityId",String.valueOf(city.getCityId())));
		}
		list.add(new MyMap("title",String.valueOf(activityItem.title)));
		list.add(new MyMap("startDate",String.valueOf(activityItem.startDate)));
		list.add(new MyMap("address",String.valueOf(activityItem.address)));
		list.add(new MyMap("linkman",String.valueOf(activityItem.linkman)));
		list.add(new MyMap("content",String.valueOf(activityItem.content)));
		list.add(new MyMap("imagePath",String.valueOf(activityItem.imagePath)));
		HttpUtils.AsyncHttpResponseListener asyncHttpResponseListener = new AsyncHttpResponseListener() {
			@Override
			public void onSuccess(String content) {
				try{
					JSONObject jsonObject= new JSONObject(content);
					switch(jsonObject.getInt("errorCode")){
						case 0:
							String data=jsonObject.getString("data");
							listener.onSuccess(data);
							break;
						case 1:
							String errors=jsonObject.getString("errors");
							JSONArray jsonArray1=new JSONArray(errors);
							ArrayList<String> list=new ArrayList<String>();
							for(int i=0;i<jsonArray1.length();i++){
								String e= jsonArray1.getString(i);
								list.add(e);
							}
							if(list.size()>0){
								listener.onFailure(showFailure(context, list.get(0)));
							}
							break;
						case 1000:
							listener.onFailure(showFailure(context, context.getString(R.string.log_expired)));
							Utils.ReLogin(context);
							break;
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String statusCode, String content) {
				listener.onFailure(showFailure(context, content));
			}
		};
		sendPost(context, "http://203.0.113.1:8080/ysp/api/inside/exercise/newexercise", list,true,asyncHttpResponseListener);
	}
	/**参加活动*/
	public static void joinActivity(final Context context,ActivityItem activityItem,final AsyncHttpGetDataListener listener){
		final List<MyMap> list = new ArrayList<MyMap>();
		// Only the item's exerciseId is read; the other fields of activityItem are not sent.
		list.add(new MyMap("exerciseId",String.valueOf(activityItem.exerciseId)));
		final MyProgressDialog progress=new MyProgressDialog(context, false);
		progress.show();
		HttpUtils.AsyncHttpResponseListener asyncHttpResponseListener = new AsyncHttpResponseListener() {
			@Override
			public void onSuccess(String content) {
				progress.hide();
				try{
					JSONObject jsonObject= new JSONObject(content);
					switch(jsonObject.getInt("errorCode")){
						case 0:
							String data=jsonObject.getString("data");
							listener.onSuccess(data);
							break;
						case 1:
							String errors=jsonObject.getString("errors");
							JSONArray jsonArray1=new JSONArray(errors);
							ArrayList<String> list=new ArrayList<String>();
							for(int i=0;i<jsonArray1.length();i++){
								String e= jsonArray1.getString(i);
								list.add(e);
							}
							if(list.size()>0){
								listener.onFailure(showFailure(context, list.get(0)));
							}
							break;
						case 1000:
							listener.onFailure(showFailure(context, context.getString(R.string.log_expired)));
							Utils.ReLogin(context);
							break;
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String statusCode, String content) {
				listener.onFailure(showFailure(context, content));
				progress.hide();
			}
		};
		sendPost(context, "http://203.0.113.1:8080/ysp/api/inside/exercise/paticipate", list,true,asyncHttpResponseListener);
	}
	/**获取单个活动详情*/
	public static void getActivityDetail(final Context context,int exerciseId,final AsyncHttpGetDataListener listener){
		// data becomes one ActivityItem passed to onSuccess, null if conversion fails.
		final List<MyMap> list = new ArrayList<MyMap>();
		list.add(new MyMap("exerciseId",String.valueOf(exerciseId)));
		final MyProgressDialog progress=new MyProgressDialog(context, false);
		HttpUtils.AsyncHttpResponseListener asyncHttpResponseListener = new AsyncHttpResponseListener() {
			@Override
			public void onSuccess(String content) {
				progress.hide();
				try{
					JSONObject jsonObject= new JSONObject(content);
					switch(jsonObject.getInt("errorCode")){
						case 0:
							String data=jsonObject.getString("data");
							ActivityItem activityItem = JsonUtil.convertJsonToObject(data,ActivityItem.class);
							listener.onSuccess(activityItem);
							break;
						case 1:
							String errors=jsonObject.getString("errors");
							JSONArray jsonArray1=new JSONArray(errors);
							ArrayList<String> list=new ArrayList<String>();
							for(int i=0;i<jsonArray1.length();i++){
								String e= jsonArray1.getString(i);
								list.add(e);
							}
							if(list.size()>0){
								listener.onFailure(showFailure(context, list.get(0)));
							}
							break;
						case 1000:
							listener.onFailure(showFailure(context, context.getString(R.string.log_expired)));
							Utils.ReLogin(context);
							break;
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String statusCode, String content) {
				listener.onFailure(showFailure(context, content));
				progress.hide();
			}
		};
		sendPost(context, "http://203.0.113.1:8080/ysp/api/inside/exercise/exerciseDetail", list,true,asyncHttpResponseListener);
	}
	/**参与活动人员*/
	public static void listUsers(final Context context,int exerciseId,int start,int size,final AsyncHttpGetDataListener listener){
		// Pages the users who joined an exercise; data becomes a list of User, and among error
		// codes only 1000 is handled.
		final List<MyMap> list = new ArrayList<MyMap>();
		list.add(new MyMap("exerciseId",String.valueOf(exerciseId)));
		list.add(new MyMap("start",String.valueOf(start)));
		list.add(new MyMap("size",String.valueOf(size)));
		final MyProgressDialog progress=new MyProgressDialog(context, false);
		HttpUtils.AsyncHttpResponseListener asyncHttpResponseListener = new AsyncHttpResponseListener() {
			@Override
			public void onSuccess(String content) {
				progress.hide();
				try{
					JSONObject jsonObject= new JSONObject(content);
					switch(jsonObject.getInt("errorCode")){
						case 0:
							String data=jsonObject.getString("data");
							JSONArray jsonArray = new JSONArray(data);
							ArrayList<User> users = new ArrayList<User>();
							for(int i=0;i<jsonArray.length();i++){
								User user = JsonUtil.convertJsonToObject(jsonArray.get(i).toString(),User.class);
								users.add(user);
							}
							listener.onSuccess(users);
							break;
						case 1000:
							listener.onFailure(showFailure(context, context.getString(R.string.log_expired)));
							Utils.ReLogin(context);
							break;
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String statusCode, String content) {
				listener.onFailure(showFailure(context, content));
				progress.hide();
			}
		};
		sendPost(context, "http://203.0.113.1:8080/ysp/api/inside/exercise/paticipateList", list,true,asyncHttpResponseListener);
	}

	/**
	 * Posts to a separate action endpoint with isAction false, so the request carries only these
	 * four pairs and none of the common data. On success the reply is printed to standard output
	 * and the listener is not called; only failures reach it.
	 */
	public static void getThemes(Context context,String startId, String whatSort,final AsyncHttpGetDataListener listener){
		List<MyMap> list = new ArrayList<MyMap>();
		list.add(new MyMap("startId", startId));
		list.add(new MyMap("whatSort",whatSort));
		// downloadedIDAsString and isPrivate are fixed values; only startId and whatSort vary
		// between calls.
		list.add(new MyMap("downloadedIDAsString", "0"));
		list.add(new MyMap("isPrivate", "false"));
    	final MyProgressDialog progress=new MyProgressDialog(context, false);
    	progress.show();
		HttpUtils.AsyncHttpResponseListener asyncHttpResponseListener = new AsyncHttpResponseListener() {
			
			@Override
			public void onSuccess(String content) {
				progress.hide();
				System.out.println("json="+content);
			}
			
			@Override
			public void onFailure(String statusCode, String content) {
				progress.hide();
				listener.onFailure(showFailure(context, content));
			}
		};
		sendPost(context, "http://203.0.113.1:8080/ysp/getThemes.action?", list, false, asyncHttpResponseListener);

	}

	/**
	 * Uploads a titled item with two files, the image at imagePath and a file named test.dat at
	 * the root of external storage, plus fixed tags and privacy values, without the common data.
	 * The result is the numeric id from the reply: greater than zero counts as success and is
	 * passed on as text.
	 */
	public static void upload(Context context,String name, String synopsisName,String imagePath, final AsyncHttpGetDataListener listener){
		List<MyMap> list = new ArrayList<MyMap>();
		list.add(new MyMap("title", name));
		list.add(new MyMap("synopsis", synopsisName));
		list.add(new MyMap("jpgLocation", new File(imagePath)));
		list.add(new MyMap("datLocation", new File(Environment.getExternalStorageDirectory(), "test.dat")));
		list.add(new MyMap("tags", "tags"));
		list.add(new MyMap("isPrivate", "false"));
    	final MyProgressDialog progress=new MyProgressDialog(context, false);
    	progress.show();
		HttpUtils.AsyncHttpResponseListener asyncHttpResponseListener = new AsyncHttpResponseListener() {
			
			@Override
			public void onSuccess(String content) {
				progress.hide();
				// Only the reply's id answers the listener; this check shows a server error.
				jsonObject(context, content,User.class, true, new AsyncHttpGetDataListener() {
					public void onFailure(String content) {
					}
					public void onSuccess(Object obj) {
					}
				});
				try {
					// mark is the reply's top-level id; zero or a negative value is treated as an
					// upload error, and a missing id throws into the catch, which reports the same
					// error.
					int mark = new JSONObject(content).getInt("id");
					if(mark>0){
						Utils.getToast(context, context.getString(R.string.uploaded_successfully)).show();
						listener.onSuccess(String.valueOf(mark));
					}else{
						listener.onFailure(showFailure(context, context.getString(R.string.upload_error)));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					listener.onFailure(showFailure(context, context.getString(R.string.upload_error)));
				}
			}
			
			@Override
			public void onFailure(String statusCode, String content) {
				progress.hide();
				listener.onFailure(showFailure(context, content));
			}
		};
		sendPost(context, "http://203.0.113.1:8080/ysp//upload.action?", list,false, asyncHttpResponseListener);
	}
	
	/**
	 * Registers an account and, like login, stores the returned User with its session key so later
	 * requests carry it. The differences are that the user object sits under data.me rather than
	 * data.user, and esk is built from valicode and mobile instead of the device id and password.
	 */
	public static void regist(final Context context,String mobile,String nickname,String password,String valicode,final AsyncHttpGetDataListener listener){
		List<MyMap> list = new ArrayList<MyMap>();
		list.add(new MyMap("mobile",mobile));
		list.add(new MyMap("password",password));
		list.add(new MyMap("jpushId",getJpushId(context)));
		list.add(new MyMap("name", nickname));
		list.add(new MyMap("valicode", valicode));
		list.add(new MyMap("esk",DesEncryptClientUtil.encrypt(valicode,mobile)));
    	final MyProgressDialog progress=new MyProgressDialog(context, false);
    	progress.show();
		HttpUtils.AsyncHttpResponseListener asyncHttpResponseListener = new AsyncHttpResponseListener() {
			
			@Override
			public void onSuccess(String content) {
				progress.hide();
				try{
					JSONObject jsonObject= new JSONObject(content);
					switch(jsonObject.getInt("errorCode")){
					case 0:
						JSONObject data = jsonObject.getJSONObject("data");
						String sk=data.getString("sk");
						User user=JsonUtil.convertJsonToObject(data.getString("me"), User.class);
						if(user!=null){
							user.sk=sk;
							// Saved before onSuccess so that any request the listener makes
							// already has the sk.
							UserShare.saveUser(context, user);
							listener.onSuccess(user);
						}else{
							listener.onFailure("user is null");
						}
						break;
					case 1:
						String errors=jsonObject.getString("errors");
						JSONArray jsonArray=new JSONArray(errors);
						ArrayList<String> list=new ArrayList<String>();
						for(int i=0;i<jsonArray.length();i++){
							String e= jsonArray.getString(i);
							list.add(e);
						}
						if(list.size()>0){
							listener.onFailure(showFailure(context, list.get(0)));
						}
						break;
					}
				}catch(JSONException e){
					e.printStackTrace();
					Utils.getToast(context,context.getString(R.string.data_error)).show();
				}
			}
			
			@Override
			public void onFailure(String statusCode, String content) {
				progress.hide();
				listener.onFailure(showFailure(context, content));
			}
		};
		sendPost(context, "http://203.0.113.1:8080/ysp/api/regist?", list, true, asyncHttpResponseListener);
	}
	
	/**
	 * Fetches advertisements as a list of Advertisement; a transport failure reaches the listener
	 * with an empty string and no toast.
	 */
	public static void advertisements(Context context, final AsyncHttpGetDataListener listener){
		List<MyMap> list = new ArrayList<MyMap>();
		HttpUtils.AsyncHttpResponseListener asyncHttpResponseListener = new AsyncHttpResponseListener() {
			
			@Override
			public void onSuccess(String content) {
				jsonList(context, content, Advertisement.class, true, listener);
			}
			
			@Override
			public void onFailure(String statusCode, String content) {
				listener.onFailure("");
			}
		};
		sendPost(context, "http://203.0.113.1:8080/ysp/api/advertisements?", list, true, asyncHttpResponseListener);
	}
	
	/**
	 * Reports a duration as its decimal text; a transport failure gives onFailure with an empty
	 * string and no toast.
	 */
	public static void onlineTime(Context context,int onlineTime, final AsyncHttpGetDataListener listener){
		List<MyMap> list = new ArrayList<MyMap>();
		list.add(new MyMap("onlineTime", onlineTime+""));
		HttpUtils.AsyncHttpResponseListener asyncHttpResponseListener = new AsyncHttpResponseListener() {
			
			@Override
			public void onSuccess(String content) {
				jsonObject(context, content, String.class, true, listener);
			}
			
			@Override
			public void onFailure(String statusCode, String content) {
				listener.onFailure("");
			}
		};
		sendPost(context, "http://203.0.113.1:8080/ysp/api/onlineTime?", list, true, asyncHttpResponseListener);
	}
	
	/**
	 * Uploads a batch of per-advertisement counters as parallel repeated keys: each UploadCount
	 * appends advertisementIds, highClickCounts, lowerClickCounts, showCounts and clickDates in
	 * that order, so the nth value of each key belongs to the nth record. Two records give two of
	 * each key, the first record's values before the second's.
	 */
	public static void uploadCount(Context context, final List<UploadCount> dataList, final AsyncHttpGetDataListener listener0){
		// SQLiteLockHelper.getData has emptied the table: any failure, a refused reply too, puts the counts back.
		final AsyncHttpGetDataListener listener = new AsyncHttpGetDataListener() {
			public void onFailure(String content) {
				SQLiteLockHelper.returnIntegration(context, dataList);
				listener0.onFailure(content);
			}
			public void onSuccess(Object obj) {
				listener0.onSuccess(obj);
			}
		};
		List<MyMap> list = new ArrayList<MyMap>();
		// An empty dataList sends only the common data.
		for(UploadCount data : dataList){
			list.add(new MyMap("advertisementIds", data.getAdvertisementId()));
			list.add(new MyMap("highClickCounts", data.getHighClickCount()+""));
			list.add(new MyMap("lowerClickCounts", data.getLowerClickCount()+""));
			list.add(new MyMap("showCounts", data.getShowCounts()+""));
			list.add(new MyMap("clickDates", data.getClickDates()));
		}
		HttpUtils.AsyncHttpResponseListener asyncHttpResponseListener = new AsyncHttpResponseListener() {
			
			@Override
			public void onSuccess(String content) {
				jsonObject(context, content, String.class, true, listener);
			}
			
			@Override
			public void onFailure(String statusCode, String content) {
				listener.onFailure("");
			}
		};
		sendPost(context, "http://203.0.113.1:8080/ysp/api/uploadCount?", list, true, asyncHttpResponseListener);
	}

	/**
	 * Downloads weather and stores it instead of returning it: neither listener method is called
	 * on any path, so the results are only reachable through WeatherSQLiteHelper and WeatherShare.
	 */
	public static void weatherInfo(final Context context, final AsyncHttpGetDataListener listener){
		List<MyMap> list = new ArrayList<MyMap>();
		HttpUtils.AsyncHttpResponseListener asyncHttpResponseListener = new AsyncHttpResponseListener() {

			@Override
			public void onSuccess(String content) {
				JSONObject jobj;
				try {
					jobj = new JSONObject(content).getJSONObject("data");
					Weather weather = new Weather();

					// weather is itself JSON text inside data, so it is parsed again; its sk
					// member is the real-time block and today the daily summary.
					JSONObject jw = new JSONObject(jobj.getString("weather"));
					RealTimeWeather realTimeWeather = JsonUtil.convertJsonToObject(jw.getString("sk"), RealTimeWeather.class);
					ToDayWeather todayWeather = JsonUtil.convertJsonToObject(jw.getString("today"), ToDayWeather.class);

					// The weather_id object inside today is read separately and its fa and fb
					// values are copied onto the ToDayWeather.
					JSONObject fb = jw.getJSONObject("today").getJSONObject("weather_id");
					todayWeather.setFa(fb.getString("fa"));
					todayWeather.setFb(fb.getString("fb"));

					System.out.println("天气="+jw.getString("future"));
					JSONObject fturejson = jw.getJSONObject("future");

					List<FutureWeather> futureWeatherList = new ArrayList<FutureWeather>();
					FutureWeather futureWeather;
					// future is an object, not an array; each of its values is converted to a
					// FutureWeather in the order keys() returns them.
					Iterator it = fturejson.keys();  
					while (it.hasNext()) {// 遍历JSONObject  
						futureWeather = JsonUtil.convertJsonToObject(fturejson.getString(it.next().toString()), FutureWeather.class);
						futureWeatherList.add(futureWeather);
					}  

					JSONObject statusJsonObject;
					for(FutureWeather f :futureWeatherList){
						// Each FutureWeather keeps weather_id as JSON text, parsed here to copy fa
						// and fb onto the same object.
						statusJsonObject = new JSONObject(f.getWeather_id());
						f.setFa(statusJsonObject.getString("fa"));
						f.setFb(statusJsonObject.getString("fb"));
					}

					weather.setRealTimeWeather(realTimeWeather);
					weather.setToDayWeather(todayWeather);
					weather.setFutureWeatherList(futureWeatherList);

					// The future list and the real-time and today blocks are saved before air is
					// parsed, so a broken air section still leaves the weather stored; air is then
					// saved on its own, with null for the other two arguments.
					WeatherSQLiteHelper.saveData(context, futureWeatherList);
					WeatherShare.saveData(context, realTimeWeather, todayWeather, null);

					// air is an array, and only its first element's citynow object is used.
					JSONObject jo = new JSONArray(jobj.getString("air")).getJSONObject(0);
					Air jAir = JsonUtil.convertJsonToObject(jo.getString("citynow"), Air.class);
					WeatherShare.saveData(context, null, null, jAir);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String statusCode, String content) {
			}
		};
		sendPost(context, "http://203.0.113.1:8080/ysp/api/weatherInfo?", list, true, asyncHttpResponseListener);
	}

	/**
	 * All the POST methods above funnel through here; isAction true adds imei, selectCityId and sk
	 * through getCommonData, which appends to the caller's list in place. The fourth HttpUtils
	 * argument is always true here.
	 */
	public static void sendPost(Context context,String url, List<MyMap> list,boolean isAction,HttpUtils.AsyncHttpResponseListener asyncHttpResponseListener){
		HttpUtils.httpPost(context, url, isAction?getCommonData(list,context):list, true, asyncHttpResponseListener);
	}
	/**
	 * Same as sendPost but for GET; warnming is its only caller in this class, with isAction
	 * false.
	 */
	public static void sendGet(Context context,String url, List<MyMap> list,boolean isAction,HttpUtils.AsyncHttpResponseListener asyncHttpResponseListener){
		HttpUtils.httpGet(context, url, isAction?getCommonData(list,context):list, true, asyncHttpResponseListener);
	}

	/**
	 * Returns the telephony device id, which feeds both the imei pair and login's esk; without a
	 * context or a TelephonyManager it returns a fixed string instead. getDeviceId itself can
	 * return null on devices without telephony.
	 */
	public static String getIMei(Context context){
		if(context==null) return "123456";
		TelephonyManager telephonyManager =(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		if(null ==telephonyManager){
			return "123456" ;
		}

		return telephonyManager.getDeviceId();
	}
	/**
	 * Returns the line-1 number, which TelephonyManager may give as null or empty; context must be
	 * non-null here, since unlike getIMei there is no guard.
	 */
	public static String getIPhoneNumber(Context context){
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);  
		String phoneId = tm.getLine1Number();  
		return phoneId;  
	}

	/**
	 * Appends imei every time, selectCityId when CityShare holds a city, and sk when a stored User
	 * has one; the passed list is modified and returned, and a null list is replaced with a new
	 * one. A login list of four pairs therefore grows to five, six or seven.
	 */
	public static List<MyMap> getCommonData(List<MyMap> list,Context context){
		if(list==null){
			list = new ArrayList<MyMap>();
		}
		String imei = getIMei(context);
		list.add(new MyMap("imei",imei));

		City city = CityShare.getCity(context);
		if(city != null){
			list.add(new MyMap("selectCityId",city.getCityId()));
		}
		User user = UserShare.getUser(context);
		if(user!=null){
			String sk = user.sk;
			if(sk!=null)
				list.add(new MyMap("sk",sk));
		}
		return list;
	}

	/**
	 * Shared reply handler for list results: errorCode 0 converts data with
	 * JsonUtil.convertJsonToList and passes it to onSuccess, 1000 shows the expired-login text and
	 * then calls Utils.ReLogin, any other code toasts and forwards the first errors entry, and a
	 * malformed reply forwards the data_error text. It always returns null, so results travel only
	 * through the listener.
	 */
	private static <T> T jsonList(Context context,String content,Class<T> class1,boolean isShowFailure,AsyncHttpGetDataListener listener){
		try{
			JSONObject jsonObject= new JSONObject(content);
			int errorCode = jsonObject.getInt("errorCode");
			if(errorCode == 0){
				listener.onSuccess(JsonUtil.convertJsonToList(jsonObject.getString("data"), class1));
			}else if(errorCode == 1000){
				listener.onFailure(showFailure(context, context.getString(R.string.log_expired)));
				Utils.ReLogin(context);
			}else{
				listener.onFailure(showFailure(context, jsonObject));
			}
		}catch(JSONException e){
			e.printStackTrace();
			listener.onFailure(showFailure(context, context.getResources().getString(R.string.data_error)));
		}
		return null;
	}

	/**
	 * Same dispatch as jsonList but converts data to a single object of class1; it also always
	 * returns null.
	 */
	private static <T> T  jsonObject(Context context,String content,Class<T> class1,boolean isShowFailure,AsyncHttpGetDataListener listener){
		try{
			JSONObject jsonObject= new JSONObject(content);
			int errorCode = jsonObject.getInt("errorCode");
			if(errorCode == 0){
				listener.onSuccess(JsonUtil.convertJsonToObject(jsonObject.getString("data"), class1));
			}else if(errorCode == 1000){
				listener.onFailure(showFailure(context, context.getString(R.string.log_expired)));
				Utils.ReLogin(context);
			}else{
				listener.onFailure(showFailure(context, jsonObject));
			}
		}catch(JSONException e){
			e.printStackTrace();
			listener.onFailure(showFailure(context, context.getResources().getString(R.string.data_error)));
		}
		return null;
	}

	/**
	 * Picks the first entry of the reply's errors array, toasts it and returns it; when errors is
	 * missing, not an array or empty, the JSON lookups throw and a fixed fallback message is
	 * toasted and returned instead.
	 */
	private static String showFailure(Context context,JSONObject jsonObject) {
		String errmsg = "JOSN数据异常";
		try{
			JSONArray jsonArray = jsonObject.getJSONArray("errors");
			String errmsg1;
			if(jsonArray==null||jsonArray.length()<0){
				errmsg1 = jsonArray.toString();
			}else{
				errmsg1 = jsonArray.getString(0);
			}
			Utils.getToast(context,errmsg1).show();
			return errmsg1;
		}catch(JSONException e){
			e.printStackTrace();
			Utils.getToast(context,errmsg).show();
		}
		return errmsg;
	}

	/**
	 * Toasts the text and returns it unchanged, so callers can show and forward a message in one
	 * expression.
	 */
	private static String showFailure(Context context,String content) {
		Utils.getToast(context,content).show();
		return content;
	}


	/**
	 * Joins the arguments with the separator #,># and encrypts the joined text with
	 * DesEncryptClientUtil; encrypt("a", "b") encrypts a#,>#b. A null array or no arguments
	 * returns null without encrypting, and a null element is appended as the text null.
	 */
	public static String encrypt(String... strs) {
		if (null == strs || 0 == strs.length) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		boolean isFirst = true;
		for (String string : strs) {
			if (isFirst) {
				isFirst = false;
			} else {
				sb.append("#,>#");
			}
			sb.append(string);
		}
		return DesEncryptClientUtil.encrypt(sb.toString());
	}
	/**
	 * Variant with more control: on errorCode 0 a null class1 gives onSuccess with an empty
	 * string; otherwise data is converted and passed to onSuccess only when isReturn is true, and
	 * returned either way so the caller can finish it first, as detail does. Any non-zero code,
	 * 1000 included, forwards the raw errors text, toasted only when isShowFailure is true, and a
	 * malformed reply forwards an empty string.
	 */
	private static <T> T jsonObject(Context context,String content,Class<T> class1,boolean isShowFailure,boolean isReturn,AsyncHttpGetDataListener listener){
		try{
			JSONObject jsonObject= new JSONObject(content);
			int error = jsonObject.getInt("errorCode");
			if(error == 0){
				if(class1==null){
					listener.onSuccess("");
					return null;
				}
				Object t=JsonUtil.convertJsonToObject(jsonObject.getString("data"), class1);
				if(isReturn){
					listener.onSuccess(t);
				}
				// The object was produced by converting with class1, so the unchecked cast to T
				// matches its type.
				return (T) t;
			}else{
				if(isShowFailure){
					listener.onFailure(showFailure(context, jsonObject.getString("errors")));
				}else{
					listener.onFailure(jsonObject.getString("errors"));
				}
			}
		}catch(JSONException e){
			e.printStackTrace();
			listener.onFailure("");
		}
		return null;
	}

	/**
	 * Callback the request methods report to; onSuccess receives an Object whose type depends on
	 * the call, such as a User, an ArrayList of beans, a String or an Integer, so each listener
	 * casts it to what its request delivers.
	 */
	public interface AsyncHttpGetDataListener {

		public void onFailure(String content);
		public void onSuccess(Object obj);

	}

	/**
	 * Writes message into the app-private file fileName, replacing its earlier contents; getBytes
	 * uses the platform default charset, UTF-8 on Android, which matches what readFileData
	 * decodes. Any error is printed and swallowed.
	 */
	public static void writeFileData(Context context, String fileName, String message) {
		try {
			FileOutputStream fout = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			byte[] bytes = message.getBytes();
			fout.write(bytes);
			fout.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the private file into one buffer sized from available() and decodes it as UTF-8; a
	 * missing or unreadable file returns the empty string.
	 */
	public static String readFileData(Context context, String fileName) {
		String res="";
		try {
			FileInputStream fin = context.openFileInput(fileName);
			int length = fin.available();
			byte[] buffer = new byte[length];
			fin.read(buffer);
			res = EncodingUtils.getString(buffer, "UTF-8");
			fin.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
}
