/*
 * Adapts a list of AngelBean items into adapter_product_detail rows, with an optional background
 * colour and a staggered image offset. The constructor caches a LayoutInflater and records the
 * screen width. setDatas swaps the list and redraws. setItemBgColor stores a colour string that
 * getView applies to rows as they are inflated. On every bind getView sets the image's top margin
 * from the row's parity.
 */
package com.branoria.branoria.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branoria.branoria.R;
import com.branoria.branoria.angle.AngelBean;

import java.util.ArrayList;

public class InterestNavigationAdapter extends BaseAdapter {

	private String bgColor;
	Context context;

	private ArrayList<AngelBean> angelBeans;
	private LayoutInflater mInflater;
	private int width;

	public InterestNavigationAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(this.context);
		initWH();
	}

	public void setDatas(ArrayList<AngelBean> datas) {
		this.angelBeans = datas;
		this.notifyDataSetChanged();
	}

	@SuppressWarnings("deprecation")
	private void initWH() {
		// Fills a DisplayMetrics from the default display and keeps its widthPixels in width.
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowMgr = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		windowMgr.getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
	}

	public void setItemBgColor(String bgColor) {
		this.bgColor = bgColor;
	}

	/**
	 * Color.parseColor accepts strings such as "#RRGGBB" and throws IllegalArgumentException for a
	 * string it cannot parse; getView calls this only after checking that bgColor is non-null and
	 * non-empty.
	 */
	public int getItemBgColor() {
		return Color.parseColor(bgColor);
	}

	public int getCount() {
		return angelBeans != null ? angelBeans.size() : 0;
	}

	public Object getItem(int position) {
		// Unlike getCount, this indexes the list directly, so position must be below getCount()
		// whenever a list is set.
		return angelBeans != null ? angelBeans.get(position) : null;

	}

	public long getItemId(int position) {
		return position;
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_product_detail,
					null);

			holder = new ViewHolder();
			holder.title_tv = (TextView) convertView
					.findViewById(R.id.product_detail_tvName);
			holder.iv = (ImageView) convertView.findViewById(R.id.product_detail_iv);

			// The colour is applied only when a row is inflated. A colour set after rows exist
			// reaches only rows inflated later, and recycled rows keep the colour they were built
			// with.
			if (bgColor != null && !bgColor.isEmpty()) {
				convertView.setBackgroundColor(getItemBgColor());
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		// Odd positions (1, 3, 5, ...) get a 100-pixel top margin on the image, even ones none.
		if (position % 2 == 1) {
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.iv
						.getLayoutParams();
				layoutParams.topMargin = 100;
			holder.iv.setLayoutParams(layoutParams);

		} else {
			((LinearLayout.LayoutParams) holder.iv.getLayoutParams()).topMargin = 0;
			// The margin is reset on even rows because a recycled view may come from an odd row
			// and still carry the 100-pixel margin; requestLayout makes the changed params take
			// effect.
			holder.iv.requestLayout();
		}

		return convertView;
	}

	static class ViewHolder {
		private ImageView iv;
		private TextView title_tv;
		private TextView type_tv;
		private TextView bottom_title_tv;
		private TextView price_tv;
		private ImageView bottom_iv;
		private TextView content_tv;
	}
}
