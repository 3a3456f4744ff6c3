/*
 * Adapts a list of User records to rows that show an avatar, a mobile number and a name. A
 * recycled row reuses its views through a ViewHolder stored as the row's tag. Avatars are queued
 * on an ImageLoader that this adapter creates for itself, with a default drawable. setItemList
 * swaps the list reference and asks the list to redraw.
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
import com.branoria.branoria.bean.User;
import com.branoria.branoria.util.ImageLoader;

import java.util.List;

/**
 * 收货人适配器
 * 
 */
public class BeneficiaryAdapter extends BaseAdapter {

	private List<User> itemList;
	private Context mContext;
	private ImageLoader mImageLoader;

	public BeneficiaryAdapter(Context mContext, List<User> itemList) {
		// One loader per adapter, shared by every row it binds.
		mImageLoader = new ImageLoader(mContext);
		this.mContext = mContext;
		this.itemList = itemList;
	}

	public List<User> getItemList() {
		return itemList;
	}

	public void setItemList(List<User> itemList) {
		// The reference is kept, not copied. Null is allowed, since getCount then reports zero
		// rows.
		this.itemList = itemList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// With zero rows the list never calls getItem or getView, so those methods need no null
		// check.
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
		final User item = itemList.get(position);
		ViewHolder mViewHolder;
		LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);

		// Rows are inflated only when no recycled view is offered. The holder stored in the tag
		// saves repeated findViewById lookups on later binds.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_beneficiary, null);
			mViewHolder = new ViewHolder();
			mViewHolder.avater_iv = (ImageView) convertView.findViewById(R.id.avater_iv);
			mViewHolder.phone_number_tv = (TextView) convertView.findViewById(R.id.phone_number_tv);
			mViewHolder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Requested on every bind because the row may have been recycled from another user's
		// position.
		mImageLoader.addTask(item.getHeadImagePath(), mViewHolder.avater_iv, 0,0, R.drawable.default_avater);
		mViewHolder.phone_number_tv.setText(item.getMobile());
		mViewHolder.name_tv.setText(item.getName());
		
		return convertView;
	}

	private class ViewHolder {
		ImageView avater_iv;
		TextView phone_number_tv;
		TextView name_tv; 
	}

}
