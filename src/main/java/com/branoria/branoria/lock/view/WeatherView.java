/*
 * Displays a weather panel with release time, current temperature and humidity, today's summary
 * with an icon, a three-day forecast, the saved city and an air-quality reading with its icon.
 * Data enters through setDate, either from the data constructor or by a direct call. It is drawn
 * only by showData, which initView calls after inflating the layout and binding every child view.
 * Each section is filled only when its source object is non-null, so missing parts keep the
 * layout's defaults.
 */
package com.branoria.branoria.lock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branoria.branoria.R;
import com.branoria.branoria.bean.City;
import com.branoria.branoria.util.CityShare;
import com.branoria.branoria.util.Utils;
import com.branoria.branoria.weather.bean.Air;
import com.branoria.branoria.weather.bean.FutureWeather;
import com.branoria.branoria.weather.bean.RealTimeWeather;
import com.branoria.branoria.weather.bean.ToDayWeather;
import com.branoria.branoria.weather.bean.Weather;

import java.util.List;

public class WeatherView extends RelativeLayout{
	private Weather weather;
	private Air air;
	/**
	 * Only stores the values. The views are drawn solely inside initView, so calling this after
	 * construction changes nothing on screen.
	 */
	public void setDate(Air air, Weather weather){
		this.air = air;
		this.weather = weather;
		
	}
	
	/**
	 * setDate must run before initView, because initView ends by calling showData, which reads
	 * both fields.
	 */
	public WeatherView(Context context, Air air, Weather weather) {
		super(context);
		setDate(air, weather);
		initView(context);
	}

	/**
	 * When built from layout attributes, air and weather are still null when showData runs, so
	 * only the layout's default content shows.
	 */
	public WeatherView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public WeatherView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private TextView release_time_tv;
	private TextView weather_tv;
	private TextView air_tv;
	
	private TextView current_temperature_tv;
	private TextView current_wind_power_tv;
	private TextView current_wind_direction_tv;
	private TextView current_humidity_tv;
	
	private TextView today_weather_tv;
	private TextView today_temperature_tv;
	private TextView tomorrow_weather_tv;
	private TextView tomorrow_temperature_tv;
	private TextView acquired_weather_tv;
	private TextView acquired_temperature_tv;
	private TextView city_tv;
	private TextView time_tv;
	private TextView today_tv;
	private TextView tomorrow_tv;
	private TextView acquired_tv;
	private ImageView air_iv;
	private ImageView weather_iv;
	private ImageView today_weather_iv;
	private ImageView tomorrow_weather_iv;
	private ImageView acquired_weather_iv;
	/**
	 * Inflates without a parent, then adds the result so it fills this layout. findViewById
	 * searches the newly added subtree, so the binding has to follow addView.
	 */
	public void initView(Context context) {
		View v = LayoutInflater.from(context).inflate(R.layout.weather_view, null);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(v, lp);
		
		release_time_tv = (TextView)findViewById(R.id.release_time_tv);
		weather_tv = (TextView)findViewById(R.id.weather_tv);
		air_tv = (TextView)findViewById(R.id.air_tv);
		
		current_temperature_tv = (TextView)findViewById(R.id.current_temperature_tv);
		current_wind_power_tv = (TextView)findViewById(R.id.current_wind_power_tv);
		current_wind_direction_tv = (TextView)findViewById(R.id.current_wind_direction_tv);
		current_humidity_tv = (TextView)findViewById(R.id.current_humidity_tv);
		
		today_weather_tv = (TextView)findViewById(R.id.today_weather_tv);
		today_temperature_tv = (TextView)findViewById(R.id.today_temperature_tv);
		tomorrow_weather_tv = (TextView)findViewById(R.id.tomorrow_weather_tv);
		tomorrow_temperature_tv = (TextView)findViewById(R.id.tomorrow_temperature_tv);
		acquired_weather_tv = (TextView)findViewById(R.id.acquired_weather_tv);
		acquired_temperature_tv = (TextView)findViewById(R.id.acquired_temperature_tv);
		city_tv = (TextView)findViewById(R.id.city_tv);
		time_tv = (TextView)findViewById(R.id.time_tv);
		today_tv = (TextView)findViewById(R.id.today_tv);
		tomorrow_tv = (TextView)findViewById(R.id.tomorrow_tv);
		acquired_tv = (TextView)findViewById(R.id.acquired_tv);
		air_iv = (ImageView)findViewById(R.id.air_iv);
		weather_iv = (ImageView)findViewById(R.id.weather_iv);
		today_weather_iv = (ImageView)findViewById(R.id.today_weather_iv);
		tomorrow_weather_iv = (ImageView)findViewById(R.id.tomorrow_weather_iv);
		acquired_weather_iv = (ImageView)findViewById(R.id.acquired_weather_iv);
		
		showData();
	}
	
	/**
	 * Weather and air are handled independently: air is drawn even when weather is null, and a
	 * null weather skips the city as well.
	 */
	private void showData(){
		if(weather != null){
			RealTimeWeather realTimeWeather = weather.getRealTimeWeather();
			ToDayWeather toDayWeather = weather.getToDayWeather();
			List<FutureWeather> futureWeatherList = weather.getFutureWeatherList();
			
			if(toDayWeather != null){
				weather_tv.setText(toDayWeather.getWeather() );
				// The icon is chosen by Utils.getWeatherImage from the day's getFa value.
				weather_iv.setImageResource(Utils.getWeatherImage(getContext(),toDayWeather.getFa()));
			}
			
			if(realTimeWeather != null){
				System.out.println("发布时间=" + realTimeWeather.getTime());
				// The release-time string resource is used as a format pattern with the time as
				// its single argument, so a pattern holding one %s gets the time in that place.
				release_time_tv.setText(String.format(getContext().getString(R.string.release_time), realTimeWeather.getTime()));
				// A degree sign is appended to the raw temperature value.
				current_temperature_tv.setText(realTimeWeather.getTemp() + "°");
				current_humidity_tv.setText(realTimeWeather.getHumidity());
			}
			
			// Needs at least three entries, read as today, tomorrow and the day after. With two or
			// fewer, none of the three forecast rows is updated. Entry 0's label is a fixed word,
			// while entries 1 and 2 show their own week names.
			if (futureWeatherList != null && futureWeatherList.size() > 2) {
				today_tv.setText("今天");
				today_weather_tv.setText(futureWeatherList.get(0).getWeather());
				today_temperature_tv.setText(futureWeatherList.get(0).getTemperature());
				today_weather_iv.setImageResource(Utils.getWeatherImage(getContext(),futureWeatherList.get(0).getFa()));
				
				tomorrow_tv.setText(futureWeatherList.get(1).getWeek());
				tomorrow_weather_tv.setText(futureWeatherList.get(1).getWeather());
				tomorrow_temperature_tv.setText(futureWeatherList.get(1).getTemperature());
				tomorrow_weather_iv.setImageResource(Utils.getWeatherImage(getContext(),futureWeatherList.get(1).getFa()));
				
				acquired_tv.setText(futureWeatherList.get(2).getWeek());
				acquired_weather_tv.setText(futureWeatherList.get(2).getWeather());
				acquired_temperature_tv.setText(futureWeatherList.get(2).getTemperature());
				acquired_weather_iv.setImageResource(Utils.getWeatherImage(getContext(),futureWeatherList.get(2).getFa()));
				
				// Writes the three forecast dates to standard output.
				System.out.println("=1=" + futureWeatherList.get(0).getDate());
				System.out.println("=2=" + futureWeatherList.get(1).getDate());
				System.out.println("=3=" + futureWeatherList.get(2).getDate());
			}
			
			// The city is shown only when weather data is present, and a city is saved.
			City city = CityShare.getCity(getContext());
			if (city != null) {
				city_tv.setText(city.getName());
			}
		}
		
		// The AQI is shown with its quality text after four spaces, and Utils.getAirImage picks
		// the icon from the AQI alone.
		if(air != null){
			air_tv.setText(air.getAQI() + "    " + air.getQuality());
			air_iv.setImageResource(Utils.getAirImage(air.getAQI()));
		}
		
		
	}
}
