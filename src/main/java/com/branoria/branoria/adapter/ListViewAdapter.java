/*
 * Shows a list of Goods as rows with a title, a shop and price line, a distance label and a wide
 * background image. The map icon or the distance label opens MapActivity at that goods'
 * coordinates. setData replaces the list and redraws. getView reuses rows through a ViewHolder
 * kept in each view's tag, loading it into the shared holder field, which is overwritten on every
 * call.
 */
package com.branoria.branoria.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoria.branoria.MapActivity;
import com.branoria.branoria.R;
import com.branoria.branoria.bean.Goods;
import com.branoria.branoria.util.ImageLoaderUtil;

import java.util.List;

public class ListViewAdapter extends BaseAdapter {
	private List<Goods> list;
	private Context context;
	private ViewHolder holder;

	public ListViewAdapter(Context context, List<Goods> mlist) {
		this.list = mlist;
		this.context = context;
	}

	public void setData(List<Goods> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		// A null list counts as empty.
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.goods_item_new, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.sub_title = (TextView) convertView
					.findViewById(R.id.sub_title);
			holder.sub_distance = (TextView) convertView
					.findViewById(R.id.sub_distance);
			holder.map_iv = (ImageView) convertView.findViewById(R.id.map_iv);
			holder.bg_iv = (ImageView) convertView.findViewById(R.id.bg_iv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (list != null) {
			final Goods goods =list.get(position);
			if (goods != null) {
				holder.title.setText(goods.name);
				// The subtitle is shopName, a "|" separator, then priceOfGold with a fixed unit
				// suffix.
				holder.sub_title.setText(goods.shopName+"|"+goods.priceOfGold+"益币/人");
		        	// A distance of 1 or more is shown as it is with "km"; below 1 it is
		        	// multiplied by 1000 and shown with "m", so 0.5 is shown as 500 metres and 2.5
		        	// stays in kilometres.
		        	if(goods.distance>=1){
						holder.sub_distance.setText(goods.distance+"km");
					}else{
						holder.sub_distance.setText(goods.distance*1000+"m");
					}
		        	// Both branches set visibility explicitly, so a recycled row that was hidden
		        	// for a far item becomes visible again when it shows a near one.
		        	if(goods.distance>10000){
		        		holder.sub_distance.setVisibility(View.GONE);
		        		holder.map_iv.setVisibility(View.GONE);
						//距离过大时，隐藏距离和地图入口
					} else {
						holder.sub_distance.setVisibility(View.VISIBLE);
						holder.map_iv.setVisibility(View.VISIBLE);
					}
				// The background URL is the fixed server prefix followed by widImagePath.
				ImageLoaderUtil.getInstance(context).displayImageNoAlpha(
						"http://203.0.113.1:8080/ysp/" + goods.widImagePath,
						holder.bg_iv);  
		        // Listeners are set on every bind so a reused row acts on the goods it now shows.
		        // The map icon and the distance label both pass this row's latitude and longitude.
		        holder.map_iv.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(context,MapActivity.class);
						intent.putExtra("latitude", goods.latitude);
						intent.putExtra("longitude", goods.longitude);
						context.startActivity(intent);
					}
				});	
		        holder.sub_distance.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(context,MapActivity.class);						
						intent.putExtra("latitude", goods.latitude);
						intent.putExtra("longitude", goods.longitude);

						context.startActivity(intent);
					}
				});
			}
			
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView title, sub_title,sub_distance;
		ImageView map_iv,bg_iv;
	}
}
