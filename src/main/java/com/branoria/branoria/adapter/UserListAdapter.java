/*
 * Shows a list of users, each row with an avatar loaded from a fixed server prefix plus the user's
 * headImagePath and a display name. The list is held by reference; setItemList replaces it and
 * redraws, and a null list counts as empty.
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
import com.branoria.branoria.bean.User;
import com.branoria.branoria.util.ImageLoaderUtil;

import java.util.List;

public class UserListAdapter extends BaseAdapter {

	private Context mContext;
	private List<User> userList;

	public UserListAdapter(Context context, List<User> userList) {
		mContext = context;
		this.userList = userList;
	}

	public List<User> getUserList() {
		return userList;
	}

	public void setItemList(List<User> userList) {
		this.userList = userList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return userList == null ? 0 : userList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View v, ViewGroup arg2) {
		ViewHolder mViewHolder;
		// Positions come from getCount, so they stay within the current list.
		User user = userList.get(position);
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// A new item_user row is inflated on every call instead of reusing the recycled view, so
		// the ViewHolder set as the tag is never read back here.
		v = inflater.inflate(R.layout.item_user, null);
		mViewHolder = new ViewHolder();
		mViewHolder.icon_iv = (ImageView) v.findViewById(R.id.icon_iv);
		ImageLoaderUtil.getInstance(mContext).displayImageNoAlpha("http://203.0.113.1:8080/ysp/" + user.headImagePath,
				mViewHolder.icon_iv);
		mViewHolder.name_tv = (TextView) v.findViewById(R.id.name);
		// fall back to the account name when no display name is set
		if (TextUtils.isEmpty(user.name)) {
			mViewHolder.name_tv.setText(user.userName);
		} else {
			mViewHolder.name_tv.setText(user.name);
		}
		v.setTag(mViewHolder);

		return v;
	}

	private class ViewHolder {
		ImageView icon_iv;
		TextView name_tv;

	}
}
