/*
 * Drives the settings list, where each row has a label from set_array and an icon, and rows 0 and
 * 2 use a switch layout with an on or off image. Row 0 mirrors whether the lock screen service is
 * set to run, and tapping it starts or stops LockService through start. Row 2 reads and toggles
 * SetShare. Row 1 shows the city name from CityShare, refreshed by initCity, and every tap redraws
 * the list from the new state.
 */
package com.branoria.branoria.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoria.branoria.R;
import com.branoria.branoria.bean.City;
import com.branoria.branoria.service.LockService;
import com.branoria.branoria.util.CityShare;
import com.branoria.branoria.util.SetShare;
import com.branoria.branoria.util.StartLock;

public class SetAdapter extends BaseAdapter {
	private String[] itemList;
	private Context mContext;
	private City city;
	private int[] imageList = { R.drawable.on_off_icon, R.drawable.change_city,
			R.drawable.automatic_caching,
			R.drawable.change_password_icon, R.drawable.feedback,
			R.drawable.check_updates, R.drawable.about_icon };

	/**
	 * Only index 0 is filled, from StartLock at construction and by start afterwards; row 2 reads
	 * SetShare directly.
	 */
	private boolean[] stateList;

	public SetAdapter(Context context) {
		mContext = context;
		itemList = context.getResources().getStringArray(R.array.set_array);
		stateList = new boolean[itemList.length];
		for (int i = 0; i < itemList.length; i++) {
			switch (i) {
			case 0:
				stateList[i] = StartLock.isRun(mContext);
				break;
			}
		}
		initCity();
	}

	public void initCity() {
		city = CityShare.getCity(mContext);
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
		// rows 0 and 2 are on/off switches
		if (position == 0 || position == 2) {
			// The recycled view is not reused. A new row is inflated on each call with the layout
			// chosen by position, so a switch row never gets a more_item view.
			v = inflater.inflate(R.layout.lock_screen_settings_item, null);
		} else {
			v = inflater.inflate(R.layout.more_item, null);
		}
		mViewHolder = new ViewHolder();
		mViewHolder.name_tv = (TextView) v.findViewById(R.id.name_tv);
		mViewHolder.icon_iv = (ImageView) v.findViewById(R.id.icon_iv);
		mViewHolder.city_tv = (TextView) v.findViewById(R.id.city_tv);
		mViewHolder.on_iv = (ImageView) v.findViewById(R.id.on_iv);
		v.setTag(mViewHolder);

		mViewHolder.name_tv.setText(itemList[position]);
		mViewHolder.icon_iv.setImageResource(imageList[position]);
		if (position == 0 || position == 2) {
			if (position == 2)
				mViewHolder.on_iv
						.setImageResource(SetShare.getSet(mContext) ? R.drawable.on
								: R.drawable.off);
			else
				mViewHolder.on_iv
						.setImageResource(stateList[position] ? R.drawable.on
								: R.drawable.off);
			// Only switch rows get a click listener, and the position is kept in MyClickListener
			// so one class handles both toggles.
			v.setOnClickListener(new MyClickListener(position));
		} else {
			if (position == 1) {
				mViewHolder.city_tv.setText(city != null ? city.getName() : "");
				mViewHolder.city_tv.setVisibility(View.VISIBLE);
			} else {
				mViewHolder.city_tv.setVisibility(View.GONE);
			}
		}
		return v;
	}

	class MyClickListener implements android.view.View.OnClickListener {

		private int position;

		public MyClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			switch (position) {
			case 2:
				SetShare.saveSet(mContext);
				break;
			case 0:
				start(position);
				break;
			}
			// Redrawing after either toggle lets getView pick the on or off image from the updated
			// state.
			notifyDataSetChanged();
		}

	}

	// toggles the lock screen service
	private void start(int position) {
		// The stored flag, not stateList, decides the direction. stateList is then set to match,
		// so the next getView shows the same state.
		if (StartLock.isRun(mContext)) {
			StartLock.saveRun(mContext, false);
			mContext.stopService(new Intent(mContext, LockService.class));
			stateList[position] = false;
		} else {
			StartLock.saveRun(mContext, true);
			Intent locker = new Intent(mContext, LockService.class);
			mContext.startService(locker);
			stateList[position] = true;
		}
	}

	private class ViewHolder {
		TextView name_tv, city_tv;
		ImageView icon_iv, on_iv;
	}
}
