/*
 * Feeds a list view with order rows, each showing a goods thumbnail queued through ImageLoader,
 * the goods name, the gold price, a code and a status label. The list is held by reference, and
 * setItemList swaps it and triggers a redraw. getView reuses recycled rows through a ViewHolder
 * stored as the view's tag, so the child lookups run once per inflated row.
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
import com.branoria.branoria.bean.Orders;
import com.branoria.branoria.util.ImageLoader;

import java.util.List;

public class MyOrdersAdapter extends BaseAdapter {

	private Context mContext;
	private List<Orders> itemList;
	private ImageLoader mImageLoader;
	public MyOrdersAdapter(Context context, List<Orders> itemList) {
		mImageLoader = new ImageLoader(context);
		mContext = context;
		this.itemList = itemList;
	}

	public List<Orders> getItemList() {
		return itemList;
	}

	public void setItemList(List<Orders> itemList) {
		this.itemList = itemList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be built before data arrives; getView is
		// only asked for positions below this count.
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
	public View getView(int position, View v, ViewGroup arg2) {
		ViewHolder mViewHolder;
		Orders item = itemList.get(position);
		LayoutInflater inflater = LayoutInflater.from(mContext);
		if (v == null) {
			v = inflater.inflate(R.layout.item_my_orders, null);
			mViewHolder = new ViewHolder();
			mViewHolder.iv = (ImageView) v.findViewById(R.id.iv);
			mViewHolder.title_tv = (TextView) v.findViewById(R.id.title_tv);
			mViewHolder.price_tv = (TextView) v.findViewById(R.id.price_tv);
			mViewHolder.code_tv = (TextView) v.findViewById(R.id.code_tv);
			mViewHolder.consumption_tv = (TextView) v
					.findViewById(R.id.consumption_tv);
			mViewHolder.line_iv = (ImageView) v.findViewById(R.id.line_iv);
			v.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) v.getTag();
		}
		mImageLoader.addTask(item.getGoodsSmallImagePath(), mViewHolder.iv, 0, 0);
		mViewHolder.title_tv.setText(item.getBuyGoodsName());
		mViewHolder.price_tv.setText(item.getPriceOfGold());
		mViewHolder.code_tv.setText(item.getValicode());
		// An ack status exactly equal to "20" picks the first label, and anything else, including
		// null, picks the second, because equals is called on the literal.
		mViewHolder.consumption_tv
				.setText("20".equals(item.getAckStatus()) ? "交易成功"
						: "未消费");
		// only the last row shows the bottom line
		if (position == itemList.size() - 1) {
			mViewHolder.line_iv.setVisibility(View.VISIBLE);
		} else {
			// Reset explicitly because a recycled view that was once the last row would otherwise
			// keep its line visible.
			mViewHolder.line_iv.setVisibility(View.GONE);
		}
		return v;
	}

	private class ViewHolder {
		ImageView iv, line_iv;
		TextView title_tv, price_tv, code_tv, consumption_tv;

	}

}
