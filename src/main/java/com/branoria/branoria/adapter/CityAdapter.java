/*
 * Lists cities under letter headers. Row 0 always shows a title header. A row also shows a letter
 * header when its sort letters differ from those of the row above, so the list must be sorted by
 * sort letters for each letter to head a single block. Views are reused through a ViewHolder, so
 * every bind sets both headers' visibility explicitly.
 */
package com.branoria.branoria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branoria.branoria.R;
import com.branoria.branoria.bean.City;

import java.util.List;

/**
 * 城市列表适配器
 * 
 */
public class CityAdapter extends BaseAdapter {

	private List<City> itemList;
	private Context mContext;

	public CityAdapter(Context mContext, List<City> itemList) {
		this.mContext = mContext;
		this.itemList = itemList;
	}

	public List<City> getItemList() {
		return itemList;
	}

	public void setItemList(List<City> itemList) {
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
		final City item = itemList.get(position);
		ViewHolder mViewHolder;
		LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);

		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_city, null);
			mViewHolder = new ViewHolder();
			mViewHolder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
			mViewHolder.initials_tv = (TextView) convertView.findViewById(R.id.initials_tv);
			mViewHolder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Both branches are needed because a recycled row may still show the title from an earlier
		// bind.
		if (position == 0) {
			mViewHolder.title_tv.setVisibility(View.VISIBLE);
		}else{
			mViewHolder.title_tv.setVisibility(View.GONE);
		}
		
		// The position check comes first and short-circuits, so row 0 never reads index -1. For
		// sort letters A, A, B, headers show on rows 0 and 2 only.
		if (position == 0 || !item.getSortLetters().equals(itemList.get(position -1).getSortLetters())) {
			mViewHolder.initials_tv.setVisibility(View.VISIBLE);
			mViewHolder.initials_tv.setText(item.getSortLetters());
		}else{
			mViewHolder.initials_tv.setVisibility(View.GONE);
		}
		
		// Giving the headers a click listener makes them clickable, so taps on them reach these
		// listeners rather than the list's row click.
		mViewHolder.initials_tv.setOnClickListener(new MyOnClickListener());
		mViewHolder.title_tv.setOnClickListener(new MyOnClickListener());
		
		mViewHolder.name_tv.setText(item.getName());
		return convertView;
	}

	
	class MyOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			
		}
		
	}
	private class ViewHolder {
		TextView title_tv,initials_tv;
		TextView name_tv; 
	}

}
