/*
 * Backs a multi-select list of ad types. Each row shows a selected or unselected icon beside the
 * type's name, and tapping a row flips that item's selected flag and redraws the list. getSelect
 * later reads the selected type ids back as one comma-separated string. Selection state lives on
 * the Adtypes objects themselves, not in the adapter, so it carries over a setItemList call only
 * when the same objects are passed in.
 */
package com.branoria.branoria.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoria.branoria.R;
import com.branoria.branoria.bean.Adtypes;

import java.util.List;

/**
 * 广告类型的适配器
 * 
 */
public class AdtypesAdapter extends BaseAdapter {

	private List<Adtypes> itemList;
	private Context mContext;

	public AdtypesAdapter(Context mContext, List<Adtypes> itemList) {
		this.mContext = mContext;
		this.itemList = itemList;
	}

	public List<Adtypes> getItemList() {
		return itemList;
	}

	public void setItemList(List<Adtypes> itemList) {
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
	
	/**
	 * Walks the list in order. For example, if the items with ids 3 and 7 are selected, the result
	 * is "3,7"; with nothing selected it is the empty string.
	 */
	public String getSelect(){
		String id = "";
		for(Adtypes a : itemList){
			if (a.isSelected()) {
				if (!TextUtils.isEmpty(id)) {
					id += ",";
				}
				id += a.getAdvertisementTypeId();
			}
		}
		return id;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final Adtypes item = itemList.get(position);
		ViewHolder mViewHolder;
		LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);

		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_adtypes, null);
			mViewHolder = new ViewHolder();
			mViewHolder.iv = (ImageView) convertView.findViewById(R.id.iv);
			mViewHolder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Set on every bind, because a recycled row may still show the icon of another item.
		mViewHolder.iv.setImageResource(item.isSelected()?R.drawable.selected_like:R.drawable.not_selected_like);
		mViewHolder.title_tv.setText(item.getName());
		
		// The listener is replaced on each bind, so a tap always toggles the item now shown in
		// that row.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				item.setSelected(!item.isSelected());
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	private class ViewHolder {
		ImageView iv;
		TextView title_tv; 
	}

}
