/*
 * Shows the rows of my_gold_array in personal_item rows, with the icon hidden and a value on the
 * right. The user is loaded once when the adapter is created. showInfo then fills in the value of
 * each bound row.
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
import com.branoria.branoria.util.UserShare;

public class MyGlodAdapter extends BaseAdapter{

	private String[] itemList;
	private Context mContext;
	private User user;

	public MyGlodAdapter (Context context) {
		mContext = context;
		itemList = context.getResources().getStringArray(R.array.my_gold_array);
		// Read only here, so a login or logout after construction is not seen until a new adapter
		// is built.
		this.user = UserShare.getUser(mContext);
	}

	@Override
	public int getCount() {
		return itemList == null ? 0 : itemList.length;
	}

	@Override
	public Object getItem(int position) {
		return itemList[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = LayoutInflater.from(mContext);

		ViewHolder mViewHolder = null;

		View view = null;
		// A recycled row brings back its holder from the tag instead of repeating the lookups.
		if (null == convertView) {
			view = inflater.inflate(R.layout.personal_item, null);

			mViewHolder = new ViewHolder();
			mViewHolder.name_tv = (TextView) view.findViewById(R.id.name_tv);
			mViewHolder.value_tv = (TextView) view.findViewById(R.id.value_tv);
			mViewHolder.icon_iv = (ImageView) view.findViewById(R.id.icon_iv);
			mViewHolder.jiantou = (ImageView) view.findViewById(R.id.jiantou);

			view.setTag(mViewHolder);
		} else {
			view = convertView;
			mViewHolder = (ViewHolder) view.getTag();
		}

		mViewHolder.name_tv.setText(itemList[position]);
		// The icon is hidden on every bind, so recycled rows never show it.
		mViewHolder.icon_iv.setVisibility(View.GONE);

		showInfo(position, mViewHolder);

		return view;
	}

	/**
	 * With a user, row 0 shows the stored gold amount as text and other positions an empty string,
	 * as all rows do without a user.
	 */
	private void showInfo(int position, ViewHolder mViewHolder) {
		if (user != null) {

			switch(position) {
			case 0:
				// The gold amount is read from UserShare again on each bind, so a redraw shows the
				// currently stored value; appending "" turns a value such as 120 into the text
				// "120".
				mViewHolder.value_tv.setText(UserShare.getGold(mContext)+"");
				break;
			default:
				mViewHolder.value_tv.setText("");
				break;
			}
		} else {
			// Clearing the text also blanks a recycled row that showed a value before.
			mViewHolder.value_tv.setText("");
		}
	}

	private class ViewHolder {
		TextView name_tv, value_tv;
		ImageView icon_iv;
		ImageView jiantou;
	}

}
