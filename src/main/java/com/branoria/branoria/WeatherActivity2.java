/*
 * Shows a weather screen: onCreate loads the layout, binds every text view in init, then starts
 * WeatherRequestingServer.weather with this activity as its listener. Results arrive in onSuccess,
 * which branches on the runtime type of the object. A Weather result fills the summary, current
 * conditions and three forecast rows, and an Air result fills the air-quality line. init must run
 * before the request starts because the callback writes straight into these fields. A failure
 * leaves every view as the layout set it.
 */
package com.branoria.branoria;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.branoria.branoria.http.RequestingServer;
import com.branoria.branoria.weather.WeatherRequestingServer;
import com.branoria.branoria.weather.bean.Air;
import com.branoria.branoria.weather.bean.FutureWeather;
import com.branoria.branoria.weather.bean.RealTimeWeather;
import com.branoria.branoria.weather.bean.ToDayWeather;
import com.branoria.branoria.weather.bean.Weather;

import java.util.List;

/**
 * 
 * 天气页面
 *
 */
public class WeatherActivity2 extends BaseActivity implements RequestingServer.AsyncHttpGetDataListener{

	
	/**
	 * Bound once in init; onSuccess then writes them, so they are null until init has run.
	 */
	private TextView 
	weather_tv,   // 天气情况 （各种天气，阴晴雨等）
	air_tv,       // 空气指数
	current_temperature_tv, // 当前 温度
	current_wind_power_tv,  // 当前 风力
	current_wind_direction_tv, // 当前风向
	current_humidity_tv, // 当前湿度
	
	today_weather_tv,  // 今天天气
	today_temperature_tv, // 今天温度
	tomorrow_weather_tv, // 明天天气
	tomorrow_temperature_tv, // 明天温度
	acquired_weather_tv, // 后天天气
	acquired_temperature_tv, // 后天温度
	city_tv,             // 城市
	time_tv ,            // 当前时间 时分
	today_tv,
	tomorrow_tv,
	acquired_tv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weather2);
		init();
		// The activity is both the context and the callback, so each result comes back to
		// onSuccess or onFailure below.
		WeatherRequestingServer.weather(this, this);
	}
	
	private void init() {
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
		today_tv=(TextView) findViewById(R.id.today_tv); 
		tomorrow_tv = (TextView) findViewById(R.id.tomorrow_tv);
		acquired_tv = (TextView) findViewById(R.id.acquired_tv);
	}
	
	public void onClick(View v){
		
	}

	@Override
	public void onSuccess(Object object) {
		// Objects of any other type are ignored without touching the views.
		if (object instanceof Weather) {
			Weather weather = (Weather) object;
			RealTimeWeather realTimeWeather = weather.getRealTimeWeather();
			ToDayWeather toDayWeather = weather.getToDayWeather();
			List<FutureWeather> futureWeatherList = weather.getFutureWeatherList();
			
			// Each part of the Weather result is checked on its own, so a partial result updates
			// only the views whose data is present.
			if (toDayWeather != null) {
				weather_tv.setText("天气："+toDayWeather.getWeather());
				// The city label is fixed text with today's date from the result added in
				// parentheses.
				city_tv.setText("成都（"+toDayWeather.getDate_y()+"）");
			}
			
			if (realTimeWeather != null) {
				time_tv.setText(realTimeWeather.getTime());
				current_temperature_tv.setText("温度："+realTimeWeather.getTemp());
				current_wind_power_tv.setText("风力："+realTimeWeather.getWind_strength());
				current_wind_direction_tv.setText("风向："+realTimeWeather.getWind_direction());
				current_humidity_tv.setText("湿度："+realTimeWeather.getHumidity());
			}
			
			// At least three entries are needed, at indices 0 to 2. With a list of two entries
			// none of the three forecast rows change, not even today's.
			if (futureWeatherList != null && futureWeatherList.size()>2) {
				today_tv.setText("今天天气（"+futureWeatherList.get(0).getDate()+"）");
				today_weather_tv.setText("天气："+futureWeatherList.get(0).getWeather());
				today_temperature_tv.setText("温度："+futureWeatherList.get(0).getTemperature());
				tomorrow_tv.setText("明天天气（"+futureWeatherList.get(1).getDate()+"）");
				tomorrow_weather_tv.setText("天气："+futureWeatherList.get(1).getWeather());
				tomorrow_temperature_tv.setText("温度："+futureWeatherList.get(1).getTemperature());
				acquired_tv.setText("后天天气（"+futureWeatherList.get(2).getDate()+"）");
				acquired_weather_tv.setText("天气："+futureWeatherList.get(2).getWeather());
				acquired_temperature_tv.setText("温度："+futureWeatherList.get(2).getTemperature());
			}
			
		} else if (object instanceof Air) {
			Air air = (Air) object;
			// One line holds the AQI value, a run of spaces, the quality text and the date in
			// parentheses.
			air_tv.setText("空气质量："+air.getAQI()+"       "+air.getQuality()+"（"+air.getDate()+"）");
		}
	}

	@Override
	public void onFailure(String msg) {
		
	}
	
}
