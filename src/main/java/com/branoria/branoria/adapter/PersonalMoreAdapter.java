/*
 * Lists extra profile fields (married, yearly income, has child, child age, has house, has car) as
 * rows with a label, an icon and a value. Labels come from personal_more_array and icons from
 * imageList, both indexed by position. Values are read from the User loaded from UserShare at
 * construction, or supplied later through setUser, which redraws the list. It inflates the same
 * personal_item layout as PersonalAdapter, always showing the item part and hiding the header.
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
import com.branoria.branoria.util.Utils;

public class PersonalMoreAdapter extends BaseAdapter {
	private String[] itemList;
	private Context mContext;
	private User user;
	/**
	 * Icon order matches the showInfo cases, positions 0 to 5.
	 */
	private int[] imageList = { R.drawable.marriage,
			R.drawable.annual_income, R.drawable.child,
			R.drawable.children_ages, R.drawable.estate, R.drawable.car };

	public PersonalMoreAdapter(Context context) {
		mContext = context;
		itemList = context.getResources()
				.getStringArray(R.array.personal_more_array);
		user = UserShare.getUser(mContext);
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return itemList == null ? 0 : itemList.length;
	}

	@Override
	public String getItem(int position) {
		return itemList[position];
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View v, ViewGroup arg2) {
		ViewHolder mViewHolder;
		LayoutInflater inflater = LayoutInflater.from(mContext);
		if (v == null) {
			v = inflater.inflate(R.layout.personal_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.item = v.findViewById(R.id.item);
			mViewHolder.header = v.findViewById(R.id.header);
			mViewHolder.name_tv = (TextView) v.findViewById(R.id.name_tv);
			mViewHolder.value_tv = (TextView) v.findViewById(R.id.value_tv);
			mViewHolder.icon_iv = (ImageView) v.findViewById(R.id.icon_iv);
			mViewHolder.iv = (ImageView) v.findViewById(R.id.iv);
			mViewHolder.jiantou = (ImageView) v.findViewById(R.id.jiantou);
			v.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) v.getTag();
		}
		// Visibility is set on every bind because the shared layout holds both a header and an
		// item part.
		mViewHolder.item.setVisibility(View.VISIBLE);
		mViewHolder.header.setVisibility(View.GONE);
		mViewHolder.iv.setImageResource(imageList[position]);
		mViewHolder.name_tv.setText(itemList[position]);
		mViewHolder.icon_iv.setVisibility(View.GONE);
		showInfo(position, mViewHolder);
		return v;
	}

	private void showInfo(int position, ViewHolder mViewHolder) {
		String value = "";
		if (user != null) {
			// Each raw string from the User becomes display text through a Utils helper.
			// getWhether gets false for the married row and true for the child, house and car
			// rows.
			switch (position) {
			case 0:
				value = user.getMarried();
				mViewHolder.value_tv.setText(Utils.getWhether(mContext, value,
						false));
				System.out
						.println(user.getMarried() + "-----"
								+ Utils.getSexText(mContext, value));
				break;
			case 1:
				value = user.getIncomeOfYear();
				mViewHolder.value_tv.setText(Utils.getAnnualIncome(mContext, value));
				break;
			case 2:
				value = user.getHasChild();
				mViewHolder.value_tv.setText(Utils.getWhether(mContext, value,
						true));
				break;
			case 3:
				value = user.getAgeOfChild();
				mViewHolder.value_tv.setText(Utils
						.getChildrenAges(mContext, value));
				break;
			case 4:
				value = user.getHasHouse();
				mViewHolder.value_tv.setText(Utils.getWhether(mContext, value,
						true));
				break;
			case 5:
				value = user.getHasCar();
				mViewHolder.value_tv.setText(Utils.getWhether(mContext, value,
						true));
				break;
			}
		} else {
			mViewHolder.value_tv.setText("");
		}
	}

	private class ViewHolder {
		TextView name_tv, value_tv;
		ImageView icon_iv, iv, jiantou;
		public View item, header;

	}
}
