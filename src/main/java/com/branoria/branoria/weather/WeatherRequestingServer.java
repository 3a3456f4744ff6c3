/*
 * Assembles weather and air-quality objects only from data cached on the device. Real-time and
 * today's values come from WeatherShare's preferences, and the forecast list comes from
 * WeatherSQLiteHelper's database. weather() delivers both to one listener through two onSuccess
 * calls. getWeatherData and getAirData return the same objects directly to synchronous callers
 * such as AdvertisementSQLiteHelper.getData.
 */
package com.branoria.branoria.weather;

import android.content.Context;

import com.branoria.branoria.R;
import com.branoria.branoria.http.RequestingServer;
import com.branoria.branoria.util.Utils;
import com.branoria.branoria.weather.bean.Air;
import com.branoria.branoria.weather.bean.Weather;
import com.branoria.branoria.weather.db.WeatherSQLiteHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherRequestingServer {
	public static void weather(Context context, RequestingServer.AsyncHttpGetDataListener asyncHttpGetDataListener){
		Weather weather = new Weather();
		weather.setRealTimeWeather(WeatherShare.getRealTimeWeather(context));
		weather.setToDayWeather(WeatherShare.getToDayWeather(context));
		weather.setFutureWeatherList(WeatherSQLiteHelper.getData(context));
		// The Weather is always delivered first and the Air second, so a listener can tell them
		// apart by order as well as by type.
		asyncHttpGetDataListener.onSuccess(weather);
		// This value may be null, because WeatherShare.getAir returns null unless all three cached
		// air fields are non-empty.
		asyncHttpGetDataListener.onSuccess(WeatherShare.getAir(context));
	}
	public static Weather getWeatherData(Context context){
		Weather weather = new Weather();
		weather.setRealTimeWeather(WeatherShare.getRealTimeWeather(context));
		weather.setToDayWeather(WeatherShare.getToDayWeather(context));
		weather.setFutureWeatherList(WeatherSQLiteHelper.getData(context));
		return weather;
	}
	public static Air getAirData(Context context){
		return WeatherShare.getAir(context);
	}
	
	public static void getWeather(final Context context,
			final RequestingServer.AsyncHttpGetDataListener asyncHttpGetDataListener) {
		System.out.println("-1");
	}

	public static void getAir(final Context context,
			final RequestingServer.AsyncHttpGetDataListener asyncHttpGetDataListener) {
		System.out.println("-2");
	}
	
	/**
	 * Returns true only when the JSON's resultcode is 200. Otherwise it shows a toast and returns
	 * false: the server's reason, the data_error string when parsing fails, or a fixed
	 * empty-result message for any other exception.
	 */
	private static boolean isSuccess(Context context, String json) {

		System.out.println("json=" + json);

		try {
			JSONObject jsonObj = new JSONObject(json);

			if (jsonObj.getInt("resultcode") == 200) {
				return true;
			} else {
				Utils.getToast(context, jsonObj.getString("reason")).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Utils.getToast(context, context.getResources().getString(R.string.data_error)).show();
		}
		catch(Exception e){
			e.printStackTrace();
			Utils.getToast(context, "返回值为空").show();
		}

		return false;
	}
}
