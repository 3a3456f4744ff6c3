package com.branoria.branoria;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;

/**
 * A point on the map (extras latitude/longitude, doubles; without them only the user) beside the
 * user's own position.
 */
public class MapActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapactivity);
		((TextView) findViewById(R.id.title)).setText("地图");
		double[] target = getIntent().hasExtra("latitude") ? new double[] {
				getIntent().getDoubleExtra("latitude", 0), getIntent().getDoubleExtra("longitude", 0) } : null;
		((MapView) findViewById(R.id.bmapView)).setPoints(target,
				new double[] { MyApp.getLatitude(), MyApp.getLongtitude() });
	}

	public void onClick(View v) {
		if (v.getId() == R.id.headr_back_iv) {
			finish();
		}
	}
}
