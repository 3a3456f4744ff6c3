/*
 * Builds the profile list for PersonalActivity, where row 0 is an avatar header. Each other row
 * pairs a label from personal_array with an icon from imageList and a value read from the current
 * User. The user comes from UserShare at construction and can be replaced through setUser, which
 * redraws the list. Tapping the avatar calls the activity's modifyAvatar, which is why a
 * PersonalActivity is required rather than any Context.
 */
package com.branoria.branoria.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoria.branoria.PersonalActivity;
import com.branoria.branoria.R;
import com.branoria.branoria.bean.User;
import com.branoria.branoria.util.ImageLoader;
import com.branoria.branoria.util.UserShare;
import com.branoria.branoria.util.Utils;

public class PersonalAdapter extends BaseAdapter {
	/**
	 * Labels are indexed by row, and getView indexes imageList by the same position, so the two
	 * arrays line up row for row.
	 */
	private String[] itemList;
	private PersonalActivity mContext;
	private User user;
	// row 0 is the avatar header and has no icon
	private int[] imageList = { 0, R.drawable.nickname_icon,
			R.drawable.phone_number_icon, R.drawable.sex_icon,
			R.drawable.birthday_icon, R.drawable.emall_icon,
			R.drawable.weixin_icon, R.drawable.more_icon,
			R.drawable.cancellation, };
	private ImageLoader mImageLoader;
	public PersonalAdapter(PersonalActivity context) {
		mContext = context;
		itemList = context.getResources().getStringArray(R.array.personal_array);
		user = UserShare.getUser(mContext);
		mImageLoader = new ImageLoader(context);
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
	public Object getItem(int position) {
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
			mViewHolder.name_tv = (TextView) v.findViewById(R.id.name_tv);
			mViewHolder.value_tv = (TextView) v.findViewById(R.id.value_tv);
			mViewHolder.icon_iv = (ImageView) v.findViewById(R.id.icon_iv);
			mViewHolder.iv = (ImageView) v.findViewById(R.id.iv);
			mViewHolder.item = v.findViewById(R.id.item);
			mViewHolder.header = v.findViewById(R.id.header);
			mViewHolder.jiantou = (ImageView) v.findViewById(R.id.jiantou);
			mViewHolder.avater_iv = (ImageView) v.findViewById(R.id.avater_iv);
			v.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) v.getTag();
		}
		// Each row layout holds both the header and the normal item. Each branch shows one and
		// hides the other, because the same recycled view can serve row 0 and later rows.
		if (position == 0) {
			mViewHolder.item.setVisibility(View.GONE);
			mViewHolder.header.setVisibility(View.VISIBLE);
			// A missing user gives a null path; the default_avater drawable is passed as the last
			// argument.
			mImageLoader.addTask(user == null ? null : user.getHeadImagePath(), mViewHolder.avater_iv, 0, 0, R.drawable.default_avater);
			mViewHolder.avater_iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mContext.modifyAvatar();
				}
			});
			return v;
		}
		mViewHolder.item.setVisibility(View.VISIBLE);
		mViewHolder.header.setVisibility(View.GONE);
		mViewHolder.iv.setImageResource(imageList[position]);
		mViewHolder.name_tv.setText(itemList[position]);
		mViewHolder.icon_iv.setVisibility(View.GONE);
		showInfo(position, mViewHolder);
		// The arrow is always hidden on row 2, and on row 1 only when the user's type equals
		// "1000". Every other row, including row 1 with no user, shows it.
		if (position != 2 && !(position == 1 && user != null && "1000".equals(user.getType()))) {
			mViewHolder.jiantou.setVisibility(View.VISIBLE);
		} else {
			mViewHolder.jiantou.setVisibility(View.GONE);
		}
		return v;
	}

	private void showInfo(int position, ViewHolder mViewHolder) {
		String value = "";
		String info = "";
		// The row is shifted by one because row 0 is the header, so row 1 maps to case 0 (name)
		// and row 6 to case 5 (weixin). Rows beyond that match no case and show an empty value.
		int i=position-1;
		if (user != null) {
			switch (i) {
			case 0:
				value = user.getName();
				break;
			case 1:
				value = user.getMobile();
				break;
			case 2:
				value = Utils.getSexText(mContext, user.getSex());
				break;
			case 3:
				info = user.getBirthDate();
				if (!TextUtils.isEmpty(info)) {
					// A birth date containing 00:00:00 keeps only the trimmed text before that
					// time. Other non-empty dates are shown unchanged, and an empty one leaves the
					// value blank.
					if (info.indexOf("00:00:00") >= 0) {
						value = info.substring(0, info.indexOf("00:00:00"))
								.trim();
					}else{
						value=user.getBirthDate();
					}
				}
				break;
			case 4:
				value = user.getEmail();
				break;
			case 5:
				value = user.getWeixin();
				break;
			}
			mViewHolder.value_tv.setText(value);
		} else {
			mViewHolder.value_tv.setText("");
		}
	}

	private class ViewHolder {
		TextView name_tv, value_tv;
		ImageView icon_iv, iv,jiantou,avater_iv;
		View item,header;

	}
}
