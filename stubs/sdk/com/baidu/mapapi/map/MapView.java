package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the Baidu map view, a map renderer that is not rebuilt here (no tiles, no engine).
 * It draws the points it is given on a plain background: the target (red) and the user (blue),
 * placed by their coordinates around the middle of the two, with both coordinates written as text
 * (also its content description).
 */
public class MapView extends View {

	private double[] target, me;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xE0));
	}

	/** Shows a point (null: none) and the user's position. */
	public void setPoints(double[] target, double[] me) {
		this.target = target;
		this.me = me;
		StringBuilder text = new StringBuilder();
		if (target != null) {
			text.append(String.format("● %.5f, %.5f\n", target[0], target[1]));
		}
		text.append(String.format("○ %.5f, %.5f", me[0], me[1]));
		setContentDescription(text);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (me == null) {
			return;
		}
		double[] mid = target == null ? me : new double[] { (target[0] + me[0]) / 2, (target[1] + me[1]) / 2 };
		double span = target == null ? 0.01 : Math.max(0.01, 2.5 * Math.max(Math.abs(target[0] - me[0]), Math.abs(target[1] - me[1])));
		float scale = (float) (Math.min(getWidth(), getHeight()) / span);
		paint.setTextSize(14 * getResources().getDisplayMetrics().density);
		float y = 2 * paint.getTextSize();
		for (double[] p : target == null ? new double[][] { me } : new double[][] { target, me }) {
			paint.setColor(p == me ? Color.BLUE : Color.RED);
			canvas.drawCircle(getWidth() / 2f + (float) (p[1] - mid[1]) * scale,
					getHeight() / 2f - (float) (p[0] - mid[0]) * scale, 8 * getResources().getDisplayMetrics().density, paint);
			canvas.drawText(String.format("%.5f, %.5f", p[0], p[1]), paint.getTextSize(), y, paint);
			y += 1.5f * paint.getTextSize();
		}
	}
}
