/*
 * Shows the more_array menu with a lock screen switch in row 0 and plain icon rows after it. Row
 * 0's state comes from StartLock.isRun when the adapter is built. A click on row 0 toggles the
 * saved flag, starts or stops LockService and redraws. getView inflates a new view on every call,
 * lock_screen_settings_item for row 0 and more_item for the rest.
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
import com.branoria.branoria.service.LockService;
import com.branoria.branoria.util.StartLock;

public class MoreAdapter2 extends BaseAdapter {

	private String[] itemList;
	private boolean[] stateList;

	private Context mContext;

	/**
	 * getView reads imageList[position] for every row, including row 0, so more_array can hold at
	 * most six entries.
	 */
	private int[] imageList = {R.drawable.suo, R.drawable.user, R.drawable.user, R.drawable.yijianfankui, R.drawable.jianchagengxin, R.drawable.guanyuejijin};

	public MoreAdapter2 (Context context) {
		mContext = context;
		itemList = context.getResources().getStringArray(R.array.more_array);
		// One state per string; only index 0 is ever set to true, by the constructor or by start.
		stateList = new boolean[itemList.length];

		for (int i = 0; i < itemList.length; i++) {
			switch (i) {
			case 0:
				stateList[i] = StartLock.isRun(mContext);
				break;
			case 1:
				break;
			case 2:
				break;
			default:
				break;
			}
		}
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
		if (position == 0) {
			view = inflater.inflate(R.layout.lock_screen_settings_item, null);
		} else {
			view = inflater.inflate(R.layout.more_item, null);
		}
		mViewHolder = new ViewHolder();
		mViewHolder.name_tv = (TextView) view.findViewById(R.id.name_tv);
		mViewHolder.icon_iv = (ImageView) view.findViewById(R.id.icon_iv);
		// on_iv is looked up on every row, but it and the click listener are used only for row 0,
		// the lock switch.
		mViewHolder.on_iv = (ImageView) view.findViewById(R.id.on_iv);

		view.setTag(mViewHolder);

		mViewHolder.name_tv.setText(itemList[position]);
		mViewHolder.icon_iv.setImageResource(imageList[position]);

		if (position == 0) {
			mViewHolder.on_iv.setImageResource(stateList[position] ? R.drawable.on : R.drawable.off);
			view.setOnClickListener(new MyClickListener(position));
		}

		return view;
	}

	@SuppressWarnings("deprecation")
	private void start (int position) {
		// Toggles from the persisted flag, then copies the result into stateList so the next
		// getView shows it.
		if (StartLock.isRun(mContext)) {
			StartLock.saveRun(mContext, false);
			mContext.stopService(new Intent(mContext, LockService.class));
			stateList[position] = false;
		} else {
			StartLock.saveRun(mContext, true);

			Intent intent = new Intent(mContext, LockService.class);
			mContext.startService(intent);
			stateList[position] = true;
		}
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
				start (position);
				break;
			case 1:

				break;
			case 2:

				break;
			default:
				break;
			}

			// The redraw makes getView reload row 0's on/off image from stateList.
			notifyDataSetChanged();
		}
	}

	private class ViewHolder {
		TextView name_tv;
		ImageView icon_iv;
		ImageView on_iv;
	}
}
