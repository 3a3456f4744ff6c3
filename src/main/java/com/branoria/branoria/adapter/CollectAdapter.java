/*
 * Shows favourite goods, each with an image, a name, a price in gold and a delete button. A tap on
 * delete sends cancelCollect to RequestingServer with the item's goods id. The item is removed
 * from the list and the rows redrawn only when the server reports success, so after a failure the
 * row stays. The list is held by reference, so a removal also changes the list the caller passed
 * in.
 */
package com.branoria.branoria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoria.branoria.R;
import com.branoria.branoria.bean.Favorite;
import com.branoria.branoria.http.RequestingServer;
import com.branoria.branoria.util.ImageLoader;

import java.util.List;

/**
 * 收藏列表适配器
 * 
 */
public class CollectAdapter extends BaseAdapter {

	private List<Favorite> itemList;
	private Context mContext;
	/**
	 * Created once per adapter; every row's image goes through it.
	 */
	private ImageLoader mImageLoader;

	public CollectAdapter(Context mContext, List<Favorite> itemList) {
		mImageLoader = new ImageLoader(mContext);
		this.mContext = mContext;
		this.itemList = itemList;
	}

	public List<Favorite> getItemList() {
		return itemList;
	}

	public void setItemList(List<Favorite> itemList) {
		this.itemList = itemList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return itemList == null ? 0 : itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final Favorite item = itemList.get(position);
		ViewHolder mViewHolder;
		LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);

		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_collect, null);
			mViewHolder = new ViewHolder();
			mViewHolder.iv = (ImageView) convertView.findViewById(R.id.iv);
			mViewHolder.btn_delete = (ImageView) convertView.findViewById(R.id.btn_delete);
			mViewHolder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
			mViewHolder.price_tv = (TextView) convertView.findViewById(R.id.price_tv);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Requested on every bind because the row may have been recycled from another favourite.
		mImageLoader.addTask(item.getSmallImagePath(), mViewHolder.iv, 0,0, R.drawable.default_image);
		mViewHolder.title_tv.setText(item.getName());
		// A price of 12, for example, shows as "¥12".
		mViewHolder.price_tv.setText("¥" + item.getPriceOfGold());
		
		// The listener captures the position from this bind. It is rebound after each redraw, so
		// the position matches the current list.
		mViewHolder.btn_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelCollect(position);
			}
		});

		return convertView;
	}

	private void cancelCollect(final int position) {
		// The object is resolved at tap time and captured, so the callback removes this favourite
		// even if rows shift while the request is pending.
		final Favorite item = itemList.get(position);
		// The server call is keyed by the goods id, not by the list position.
		RequestingServer.cancelCollect(mContext, item.getGoodsId(),
				new RequestingServer.AsyncHttpGetDataListener() {

					@Override
					public void onSuccess(Object object) {
						// Removes this favourite (wherever an earlier removal moved it) from the
						// list passed to the constructor or setItemList, so the caller's list
						// shrinks too. notifyDataSetChanged then rebinds every row, giving each
						// delete button a fresh position.
						itemList.remove(item);
						notifyDataSetChanged();
					}

					@Override
					public void onFailure(String msg) {

					}
				});
	}

	/**
	 * Cached in each row's tag so that rebinding skips findViewById.
	 */
	private class ViewHolder {
		ImageView iv, btn_delete;
		TextView title_tv, price_tv; 
	}

}
