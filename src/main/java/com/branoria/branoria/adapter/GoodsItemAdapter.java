/*
 * Binds a Shop's goods into list rows. setData stores the shop and asks the list to redraw, and
 * getCount reports the size of shop.goodss. getView takes the Goods at the given position and
 * fills a goods_item row through a ViewHolder kept as the row's tag. Each row shows an image
 * loaded by ImageLoaderUtil, the name, the description, the price and the sale count.
 */
package com.branoria.branoria.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoria.branoria.R;
import com.branoria.branoria.bean.Goods;
import com.branoria.branoria.bean.Shop;
import com.branoria.branoria.util.ImageLoaderUtil;

public class GoodsItemAdapter extends BaseAdapter {

	private Context mContext;
	private Shop shop;

	public GoodsItemAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		// Both null checks make an adapter with no shop, or a shop with no goods list, show an
		// empty list instead of failing.
		return shop != null && shop.goodss != null ? shop.goodss.size() : 0;
	}

	public void setData(Shop shop) {
		this.shop = shop;
		this.notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.i("yoyo", "GoodsItem getView position " + position);
		Goods goods = shop.goodss.get(position);
		ViewHolder mViewHolder = new ViewHolder();
		// A row is inflated only when the list offers no recycled view; otherwise the holder saved
		// in the tag is reused, so findViewById runs once per row view.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.goods_item, null);
			mViewHolder.goodsPic = (ImageView) convertView.findViewById(R.id.iv);
			mViewHolder.goodsName = (TextView) convertView.findViewById(R.id.title);
			mViewHolder.goodsDes = (TextView) convertView.findViewById(R.id.content);
			mViewHolder.goodsPrice = (TextView) convertView.findViewById(R.id.tv_price);
			mViewHolder.goodsDuihuan = (TextView) convertView.findViewById(R.id.tv1);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// A null entry skips binding, so a recycled row keeps the values of the goods it showed
		// before.
		if (goods != null) {
			// The image URL is the fixed server prefix followed by smallImagePath, so the path is
			// expected to be relative to that prefix.
			ImageLoaderUtil.getInstance(mContext).displayImageNoAlpha(
					"http://203.0.113.1:8080/ysp/" + goods.smallImagePath,
					mViewHolder.goodsPic);
			mViewHolder.goodsName.setText(goods.name);
			mViewHolder.goodsDes.setText(goods.description);
			mViewHolder.goodsPrice.setText(String.valueOf(goods.priceOfGold + " \u76ca\u5e01"));
			mViewHolder.goodsDuihuan.setText(String.valueOf("\u5df2\u552e" + goods.saleCount));
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView goodsPic;
		TextView goodsName;
		TextView goodsDes;
		TextView goodsPrice;
		TextView goodsDuihuan;
	}
}
