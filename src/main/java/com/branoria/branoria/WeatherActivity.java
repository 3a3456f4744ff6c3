/*
 * Shows current weather, a three-day forecast and air quality. onCreate binds every view first and
 * then starts WeatherRequestingServer.weather, with this activity as the listener. onSuccess
 * decides by the type of the result: a Weather object fills today's summary, the real-time values
 * and the three forecast rows. An Air object fills the AQI text and icon, and any other object is
 * ignored. Failures are ignored, so the views keep their layout text.
 */
package com.branoria.branoria;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.branoria.branoria.http.RequestingServer;
import com.branoria.branoria.util.Utils;
import com.branoria.branoria.weather.WeatherRequestingServer;
import com.branoria.branoria.weather.bean.Air;
import com.branoria.branoria.weather.bean.FutureWeather;
import com.branoria.branoria.weather.bean.RealTimeWeather;
import com.branoria.branoria.weather.bean.ToDayWeather;
import com.branoria.branoria.weather.bean.Weather;

import java.util.List;

public class WeatherActivity extends BaseActivity implements RequestingServer.AsyncHttpGetDataListener {
	public String TAG = "WeatherActivity";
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
	 * The today, tomorrow and acquired rows are filled from forecast entries 0, 1 and 2.
	 */
	private TextView release_time_tv, weather_tv, air_tv, current_temperature_tv, current_wind_power_tv, current_wind_direction_tv, current_humidity_tv,
			today_weather_tv, today_temperature_tv, tomorrow_weather_tv, tomorrow_temperature_tv, acquired_weather_tv, acquired_temperature_tv, city_tv, time_tv,
			today_tv, tomorrow_tv, acquired_tv;
	private ImageView weather_iv, today_weather_iv, tomorrow_weather_iv, acquired_weather_iv, air_iv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weather);
		init();
		// The request starts after init, so the views already exist when the callback fills them.
		WeatherRequestingServer.weather(this, this);
	}

	private void init() {
		release_time_tv = (TextView) findViewById(R.id.release_time_tv);
		weather_tv = (TextView) findViewById(R.id.weather_tv);
		air_tv = (TextView) findViewById(R.id.air_tv);
		current_temperature_tv = (TextView) findViewById(R.id.current_temperature_tv);
		current_wind_power_tv = (TextView) findViewById(R.id.current_wind_power_tv);
		current_wind_direction_tv = (TextView) findViewById(R.id.current_wind_direction_tv);
		current_humidity_tv = (TextView) findViewById(R.id.current_humidity_tv);
		today_weather_tv = (TextView) findViewById(R.id.today_weather_tv);
		today_temperature_tv = (TextView) findViewById(R.id.today_temperature_tv);
		tomorrow_weather_tv = (TextView) findViewById(R.id.tomorrow_weather_tv);
		tomorrow_temperature_tv = (TextView) findViewById(R.id.tomorrow_temperature_tv);
		acquired_weather_tv = (TextView) findViewById(R.id.acquired_weather_tv);
		acquired_temperature_tv = (TextView) findViewById(R.id.acquired_temperature_tv);
		city_tv = (TextView) findViewById(R.id.city_tv);
		time_tv = (TextView) findViewById(R.id.time_tv);

		today_tv = (TextView) findViewById(R.id.today_tv);
		tomorrow_tv = (TextView) findViewById(R.id.tomorrow_tv);
		acquired_tv = (TextView) findViewById(R.id.acquired_tv);

		air_iv = (ImageView) findViewById(R.id.air_iv);
		weather_iv = (ImageView) findViewById(R.id.weather_iv);
		today_weather_iv = (ImageView) findViewById(R.id.today_weather_iv);
		tomorrow_weather_iv = (ImageView) findViewById(R.id.tomorrow_weather_iv);
		acquired_weather_iv = (ImageView) findViewById(R.id.acquired_weather_iv);
	}

	/**
	 * The switch has only a default branch, so no click is handled.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void onSuccess(Object obj) {
		if (obj instanceof Weather) {
			Weather weather = (Weather) obj;
			
			RealTimeWeather realTimeWeather = weather.getRealTimeWeather();
			ToDayWeather toDayWeather = weather.getToDayWeather();
			List<FutureWeather> futureWeatherList = weather.getFutureWeatherList();
			// Each part is checked for null on its own, so a missing real-time block still lets
			// today's summary show.
			if (toDayWeather != null) {
				weather_tv.setText(toDayWeather.getWeather());
				// getWeatherImage maps the entry's fa value to a drawable resource id.
				weather_iv.setImageResource(Utils.getWeatherImage(this, toDayWeather.getFa()));
			}
			if (realTimeWeather != null) {
				// The release_time format string has the real-time timestamp put into it.
				release_time_tv.setText(String.format(getString(R.string.release_time), realTimeWeather.getTime()));
				current_temperature_tv.setText(realTimeWeather.getTemp() + "°");
				current_humidity_tv.setText(realTimeWeather.getHumidity());
			}
			System.out.println(futureWeatherList);
			// The block needs at least three entries; with two or fewer, all three rows are
			// skipped. Row 0 gets the fixed label "今天", while rows 1 and 2 use each entry's week
			// value.
			if (futureWeatherList!=null&&futureWeatherList.size()>2) {
				today_tv.setText("今天");
				today_weather_tv.setText(futureWeatherList.get(0).getWeather());
				today_temperature_tv.setText(futureWeatherList.get(0).getTemperature());
				today_weather_iv.setImageResource(Utils.getWeatherImage(this, futureWeatherList.get(0).getFa()));
				tomorrow_tv.setText(futureWeatherList.get(1).getWeek());
				tomorrow_weather_tv.setText(futureWeatherList.get(1).getWeather());
				tomorrow_temperature_tv.setText(futureWeatherList.get(1).getTemperature());
				tomorrow_weather_iv.setImageResource(Utils.getWeatherImage(this, futureWeatherList.get(1).getFa()));
				acquired_tv.setText(futureWeatherList.get(2).getWeek());
				acquired_weather_tv.setText(futureWeatherList.get(2).getWeather());
				acquired_temperature_tv.setText(futureWeatherList.get(2).getTemperature());
				acquired_weather_iv.setImageResource(Utils.getWeatherImage(this, futureWeatherList.get(2).getFa()));
				System.out.println(futureWeatherList.get(0).getFa()+"=11="+Utils.getWeatherImage(this, futureWeatherList.get(0).getFa()));
				System.out.println(futureWeatherList.get(1).getFa()+"=22="+Utils.getWeatherImage(this, futureWeatherList.get(1).getFa()));
				System.out.println(futureWeatherList.get(2).getFa()+"=33="+Utils.getWeatherImage(this, futureWeatherList.get(2).getFa()));
			}
		} else if (obj instanceof Air) {
			Air air = (Air) obj;
			// The AQI and the quality text are joined by four spaces, and the icon is chosen from
			// the AQI value alone.
			air_tv.setText(air.getAQI() + "    " + air.getQuality());
			air_iv.setImageResource(Utils.getAirImage(air.getAQI()));
		}
	}

	@Override
	public void onFailure(String result) {
		
	}
}
