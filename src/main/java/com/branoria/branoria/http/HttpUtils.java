/*
 * Wraps Apache HttpClient GET and multipart POST requests in AsyncTasks and delivers results on
 * the main thread through AsyncHttpResponseListener. The static httpGet and httpPost create a
 * throwaway HttpUtils only to build the inner task, give it the fields and listener, and execute
 * it with the URL. Each task produces a two-element array {status code, message}. Code "0" carries
 * the response body on HTTP 200, "1" any other status, "2" a protocol error, "3" an I/O error, and
 * "4" a malformed URI, which only POST reports. onPostExecute sends "0" to onSuccess and every
 * other code to onFailure.
 */
package com.branoria.branoria.http;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class HttpUtils {
	/**
	 * Thirty seconds. The GET task applies it as both connect and read timeout, on the client and
	 * on the request.
	 */
	private final static int TIMEOUT_SOCKET = 30000;
	@SuppressLint("NewApi")
	public static void httpGet(final Context cton, final String actionUrl,final List<MyMap> fields,final boolean isSk,final AsyncHttpResponseListener asyncHttpResponseListener) {
		HttpUtils h = new HttpUtils();
		HttpGetAsyncTask get = h.new HttpGetAsyncTask();
		get.setAsyncHttpResponseListener(asyncHttpResponseListener);
		get.setFields(fields);
		
		get.execute(actionUrl);
	}
	
	 
	@SuppressLint("NewApi")
	public static void httpPost(final Context cton, final String actionUrl,final List<MyMap> fields,final boolean isSk,final AsyncHttpResponseListener asyncHttpResponseListener) {
		HttpUtils h = new HttpUtils();
		HttpPostAsyncTask post = h.new HttpPostAsyncTask();
		post.setAsyncHttpResponseListener(asyncHttpResponseListener);
		post.setFields(fields);
		post.execute(actionUrl);
	}
	
	/**
	 * Builds "&k1=v1&k2=v2". The leading '&' is added first and the final '&' removed, and only
	 * String values are included. For [("a","1"), ("b", a File)], the builder goes from "&a=1&" to
	 * "&a=1". An empty list gives "&", which becomes "", and null gives "".
	 */
	private String getGetParams(List<MyMap> data){
		StringBuilder urlExt = new StringBuilder();
		if(data != null){
			urlExt.append('&');
			for (MyMap entry : data) {
				if(entry.getValue() != null && entry.getValue() instanceof String){
					String key = URLEncoder.encode(entry.getKey());
					String value = URLEncoder.encode((String)entry.getValue()); 
					urlExt.append(key).append("=")
					.append(value).append("&");
				}
			}
			urlExt.deleteCharAt(urlExt.length()-1);
		}
		return urlExt.toString();
	}
	
	/**
	 * Get Asynchronous void
	 *
	 */
	public class HttpGetAsyncTask extends AsyncTask<String, Void, String[]> {
		private AsyncHttpResponseListener asyncHttpResponseListener;
		private List<MyMap> fields;
		
		/**
		 * @return the fields
		 */
		public List<MyMap> getFields() {
			return fields;
		}
		/**
		 * @param fields the fields to set
		 */
		public void setFields(List<MyMap> fields) {
			this.fields = fields;
		}
		
		/**
		 * @return the asyncHttpResponseListener
		 */
		public AsyncHttpResponseListener getAsyncHttpResponseListener() {
			return asyncHttpResponseListener;
		}
		/**
		 * @param asyncHttpResponseListener the asyncHttpResponseListener to set
		 */
		public void setAsyncHttpResponseListener(
				AsyncHttpResponseListener asyncHttpResponseListener) {
			this.asyncHttpResponseListener = asyncHttpResponseListener;
		}

		@Override
		protected String[] doInBackground(String... params) {
			// 使用get方式提交
			String url = Urls.rewrite(params[0]);
			// The parameters begin with '&', so they extend a query string the URL already has
			// rather than starting one.
			url += getGetParams(fields);
			System.out.println("=="+url);
			DefaultHttpClient httpClient = new DefaultHttpClient();
			//set connect timeout
			httpClient.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, TIMEOUT_SOCKET);
			//set socket time out
			httpClient.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, TIMEOUT_SOCKET);
			HttpGet get = new HttpGet(url);
			//set connect timeout
			get.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, TIMEOUT_SOCKET);
			//set socket time out
			get.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, TIMEOUT_SOCKET);
			String statusCode;
			String strResult;

			try {
				HttpResponse httpResponse = httpClient.execute(get);
				// Only status 200 counts as success. Any other code, including other 2xx codes,
				// yields status "1" with a fixed message instead of the body.
				if (httpResponse.getStatusLine().getStatusCode() == 200) { // 当返回结果为200的时候才成功执行

					// 成功，接收反馈过来的数据
					strResult = EntityUtils.toString(httpResponse.getEntity(),
							"UTF-8");
					statusCode = "0";
				} else { // 网络状态返回异常
					strResult = "服务器数据返回异常";
					statusCode = "1";
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				strResult = "客户端协议异常";
				statusCode = "2";
			} catch (IOException e) {
				e.printStackTrace();
				strResult = "网络异常异常";
				statusCode = "3";
			} finally {
				if (httpClient != null) {
					// Shutting down frees the connection. The body has already been read into
					// strResult inside the try, so nothing is lost.
					httpClient.getConnectionManager().shutdown();
				}
			}
			// Each catch branch assigns both values, so the array is always complete when it
			// reaches onPostExecute.
			String[] resultArray = { statusCode, strResult };
			return resultArray;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			// The "0" code is checked first; onFailure receives the code and message so listeners
			// can tell the error kinds apart.
			if ("0".equals(result[0])) {
				onSuccess(result[1]);
			} else {
				onFailure(result[0], result[1]);
			}
		}

		private void onSuccess(String content) {
			// A null listener drops the result silently.
			if (asyncHttpResponseListener != null) {
				asyncHttpResponseListener.onSuccess(content);
			}
		}

		private void onFailure(String statusCode, String content) {
			if (asyncHttpResponseListener != null) {
				asyncHttpResponseListener.onFailure(statusCode, content);
			}
		}
	}




	/**
	 * Post Asynchronous void
	 *
	 */
	public class HttpPostAsyncTask extends AsyncTask<String, Void, String[]> {
		private AsyncHttpResponseListener asyncHttpResponseListener;
		private List<MyMap> fields;
		
		/**
		 * @return the fields
		 */
		public List<MyMap> getFields() {
			return fields;
		}
		/**
		 * @param fields the fields to set
		 */
		public void setFields(List<MyMap> fields) {
			this.fields = fields;
		}
		
		/**
		 * @return the asyncHttpResponseListener
		 */
		public AsyncHttpResponseListener getAsyncHttpResponseListener() {
			return asyncHttpResponseListener;
		}
		/**
		 * @param asyncHttpResponseListener the asyncHttpResponseListener to set
		 */
		public void setAsyncHttpResponseListener(
				AsyncHttpResponseListener asyncHttpResponseListener) {
			this.asyncHttpResponseListener = asyncHttpResponseListener;
		}

		@Override
		protected String[] doInBackground(String... params) {
			String statusCode;
			String strResult;
			HttpClient httpClient;
				// The client uses HTTP/1.1 and no explicit timeouts.
				httpClient = new DefaultHttpClient();
				httpClient.getParams().setParameter(
						CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			// 创建请求实体
			MultipartEntity  postEntity=new MultipartEntity(); 
			// Prints the fields in GET-query form for logging only. The request itself sends them
			// as multipart parts.
			System.out.println(params[0]+getGetParams(fields));
			try {
				// 设置URL地址
				HttpPost post = new HttpPost(new URI(Urls.rewrite(params[0])));
				// Every POST carries this fixed header so the server can recognise requests from
				// this client.
				post.addHeader("X-Requested-With", "AndroidMobileRequest");
				// fields must not be null here, unlike in getGetParams. Null values are skipped,
				// File values become file parts, and every other value is sent as its toString()
				// in UTF-8.
				for (MyMap entry : fields) {
					if (entry.getValue() != null) {
						if (entry.getValue() instanceof File) {
							// 设置编码的文件
							postEntity.addPart(entry.getKey(),
									new FileBody((File) entry.getValue()));
						} else {
							postEntity.addPart(entry.getKey(), 
									new StringBody(entry.getValue().toString(), Charset.forName("UTF-8")));
						}
					}
				}
				post.setEntity(postEntity);
				HttpResponse httpResponse = httpClient.execute(post);
				if (httpResponse.getStatusLine().getStatusCode() == 200) { // 当返回结果为200的时候才成功执行
					// 成功，接收反馈过来的数据
					strResult = EntityUtils.toString(httpResponse.getEntity(),
							"UTF-8");
					statusCode = "0";
				} else { // 网络状态返回异常
					strResult = "服务器数据返回异常";
					statusCode = "1";
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				strResult = "客户端协议异常";
				statusCode = "2";
			} catch (IOException e) {
				e.printStackTrace();
				strResult = "网络异常";
				statusCode = "3";
			} catch (URISyntaxException e) {
				e.printStackTrace();
				strResult = "URL异常";
				statusCode = "4";
			} finally {
				// Runs on every path, including the URI error, because the client is created
				// before the try.
				httpClient.getConnectionManager().shutdown();
			}
			String[] resultArray = { statusCode, strResult };
			return resultArray;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			if ("0".equals(result[0])) {
				onSuccess(result[1]);
				// The body is printed only after the listener has handled it.
				System.out.println(result[1]);
			} else {
				onFailure(result[0], result[1]);
			}
		}

		private void onSuccess(String content) {
			if (asyncHttpResponseListener != null) {
				asyncHttpResponseListener.onSuccess(content);
			}
		}

		private void onFailure(String statusCode, String content) {
			if (asyncHttpResponseListener != null) {
				asyncHttpResponseListener.onFailure(statusCode, content);
			}
		}
	}

	/**
	 * Asynchronous request callback when the result of the data are passed to
	 *
	 */
	public interface AsyncHttpResponseListener {
		public void onSuccess(String content);

		public void onFailure(String statusCode, String content);
	}
	
	
	public static interface Share {
		public String share(String title);
	}
 
	 
}
