/*
 * Shows nearby shops in a list, and setData swaps in a new list and triggers a redraw. Each row
 * shows the shop's image, fetched from a fixed server prefix plus its imagePath, along with its
 * name, its distance and a map button. Tapping the map button starts MapActivity with the shop's
 * latitude and longitude as extras. Rows are recycled through a ViewHolder stored as the view's
 * tag.
 */
package com.branoria.branoria.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoria.branoria.MapActivity;
import com.branoria.branoria.R;
import com.branoria.branoria.bean.Shop;
import com.branoria.branoria.util.ImageLoaderUtil;

import java.util.ArrayList;

public class NearbyAdapter extends BaseAdapter {

	private Context mContext;

	public NearbyAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return null != shopList ? shopList.size() : 0;
	}

	public void setData(ArrayList<Shop> shopList) {
		this.shopList = shopList;
		notifyDataSetChanged();
	}

	private ArrayList<Shop> shopList;

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View v, ViewGroup arg2) {
		Log.i("yoyo", "nearby getView position " + position);
		ViewHolder mViewHolder;
		final Shop shop = shopList.get(position);
		if (v == null) {
			LayoutInflater mInflater = LayoutInflater.from(mContext);
			// 取得布局文件对应的View
			v = mInflater.inflate(R.layout.shop_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.icon_iv = (ImageView) v.findViewById(R.id.iv);
			mViewHolder.name_tv = (TextView) v.findViewById(R.id.title);
			mViewHolder.distance_tv = (TextView) v
					.findViewById(R.id.tv_distance);
			mViewHolder.map_iv = (ImageView) v.findViewById(R.id.map_iv);
			v.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) v.getTag();
		}
		// A new listener is attached on every bind, so a recycled row opens the map for its
		// current shop, captured through the final local shop.
		mViewHolder.map_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext,MapActivity.class);
				i.putExtra("latitude", shop.latitude);
				i.putExtra("longitude", shop.longitude);
				mContext.startActivity(i);
			}
		});

		ImageLoaderUtil.getInstance(mContext).displayImageNoAlpha("http://203.0.113.1:8080/ysp/"
				+ shop.imagePath, mViewHolder.icon_iv);
		// Values of 1 or more get a km suffix; smaller values are multiplied by 1000 and get an m
		// suffix, so 0.5 is shown as 500 metres in whatever number format the field's type prints.
		if (shop.distance >= 1) {
			mViewHolder.distance_tv.setText(shop.distance + "km");
		} else {
			mViewHolder.distance_tv.setText((shop.distance * 1000) + "m");
		}
		// Distances above 10000 hide both the distance text and the map button. Both are set back
		// to visible otherwise, because a recycled row may have had them hidden.
		if (shop.distance>10000l) {
			mViewHolder.distance_tv.setVisibility(View.GONE);
			mViewHolder.map_iv.setVisibility(View.GONE);
		} else {
			mViewHolder.distance_tv.setVisibility(View.VISIBLE);
			mViewHolder.map_iv.setVisibility(View.VISIBLE);
		}
		mViewHolder.name_tv.setText(shop.name);
		return v;
	}

	private class ViewHolder {
		TextView name_tv, distance_tv;
		ImageView icon_iv, map_iv;
	}
}
