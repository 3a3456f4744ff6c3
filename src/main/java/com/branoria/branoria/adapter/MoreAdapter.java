/*
 * Builds the list for the More fragment. Row 0 is a profile header with the stored user's name,
 * mobile and avatar, and later rows pair a menu string with an icon. The constructor loads the
 * user through initUser, then uses the user's type to pick one of two string arrays and a matching
 * icon array. Header clicks open PersonalActivity or ReceivablesActivity, or call the fragment's
 * modifyAvatar. The avatar is queued on an ImageLoader.
 */
package com.branoria.branoria.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoria.branoria.PersonalActivity;
import com.branoria.branoria.R;
import com.branoria.branoria.ReceivablesActivity;
import com.branoria.branoria.bean.User;
import com.branoria.branoria.fragment.More;
import com.branoria.branoria.util.ImageLoader;
import com.branoria.branoria.util.UserShare;

public class MoreAdapter extends BaseAdapter {

	private String[] itemList;
	private User user;

	private Context mContext;
	private ImageLoader mImageLoader;

	/**
	 * Every branch of the constructor replaces this array. Index 0 is never read, because row 0
	 * takes the header branch in getView.
	 */
	private int[] imageList = {-1,R.drawable.my_orders, R.drawable.my_favorites, R.drawable.my_favorites, R.drawable.my_favorites, R.drawable.my_favorites, R.drawable.my_favorites, R.drawable.set_icon};
	private More fragment;

	public MoreAdapter (Context context, More fragment) {
		mImageLoader = new ImageLoader(context);
		mContext = context;
		this.fragment = fragment;
		initUser();

		// A type equal to the string "1000" selects more_array with seven icons after row 0; any
		// other type selects more_array2 with five. imageList is indexed by the same position as
		// itemList, so each icon array must line up with its string array.
		if ("1000".equals(user.getType())) {
			itemList = context.getResources().getStringArray(R.array.more_array);
			imageList = new int[]{-1,
				R.drawable.my_orders, 
				R.drawable.my_favorites, 
				R.drawable.my_like_icon, 
				R.drawable.discount_icon, 
				R.drawable.merchant_exchange_icon, 
				R.drawable.merchant_goods, 
				R.drawable.set_icon};
		} else {
			itemList = context.getResources().getStringArray(R.array.more_array2);
			imageList = new int[]{-1,
				R.drawable.my_orders, 
				R.drawable.my_favorites, 
				R.drawable.my_like_icon, 
				R.drawable.discount_icon, 
				R.drawable.set_icon};
		}
	}

	/**
	 * Calling this again after the stored user changes refreshes the header on redraw; the menu
	 * arrays chosen by the constructor are not recomputed.
	 */
	public void initUser() {
		user = UserShare.getUser(mContext);
		this.notifyDataSetChanged();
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
		// A new view is inflated on every call and convertView is ignored. Row 0 and the other
		// rows use different layouts, and no separate view type is declared, so reusing a view
		// could put a row in the wrong layout.
		if (position == 0) {
			view = inflater.inflate(R.layout.item_personal_basic, null);
		} else {
			view = inflater.inflate(R.layout.more_item, null);
		}
		// The holder looks up the ids of both layouts. findViewById returns null for an id missing
		// from the inflated layout, so each branch below uses only the fields that belong to its
		// row.
		mViewHolder = new ViewHolder();
		mViewHolder.name_tv = (TextView) view.findViewById(R.id.name_tv);
		mViewHolder.phone_tv = (TextView) view.findViewById(R.id.phone_tv);
		mViewHolder.icon_iv = (ImageView) view.findViewById(R.id.icon_iv);
		mViewHolder.avater_iv = (ImageView) view.findViewById(R.id.avater_iv);
		mViewHolder.on_iv = (ImageView) view.findViewById(R.id.on_iv);
		mViewHolder.btn_two_dimensional_code = (ImageButton) view.findViewById(R.id.btn_two_dimensional_code);
		mViewHolder.btn_edit_selector = (ImageButton) view.findViewById(R.id.btn_edit_selector);


		view.setTag(mViewHolder);

		if (position == 0) {
			// Without a stored user, the name and mobile keep the layout's own text, and the
			// avatar request below gets a null path together with default_avater.
			if (user != null) {
				mViewHolder.name_tv.setText(user.getName());
				mViewHolder.phone_tv.setText(user.getMobile());
			}
			view.setOnClickListener(new MyClickListener(position));
			mViewHolder.btn_two_dimensional_code.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,ReceivablesActivity.class);
					mContext.startActivity(intent);
				}
			});

			mViewHolder.btn_edit_selector.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startPersonal();
				}
			});

			mViewHolder.avater_iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					fragment.modifyAvatar();
				}
			});
			mImageLoader.addTask(user == null ? null : user.getHeadImagePath(), 
					mViewHolder.avater_iv, 0, 0, R.drawable.default_avater);
		} else {
			// Menu rows take their label and icon from the same position in itemList and
			// imageList.
			mViewHolder.name_tv.setText(itemList[position]);
			mViewHolder.icon_iv.setImageResource(imageList[position]);
		}

		return view;
	}

	private void startPersonal() {
		Intent intent = new Intent(mContext, PersonalActivity.class);
		mContext.startActivity(intent);
	}

	class MyClickListener implements android.view.View.OnClickListener {

		private int position;

		public MyClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			switch (position) {
			case 0:
				startPersonal();
				break;

			default:
				break;
			}

			// Only position 0 acts. Every click redraws, which rebuilds the header from the
			// current user field.
			notifyDataSetChanged();
		}
	}

	private class ViewHolder {
		TextView name_tv, phone_tv;
		ImageView icon_iv, avater_iv;
		ImageView on_iv;

		ImageButton btn_two_dimensional_code;
		ImageButton btn_edit_selector;
	}
}
