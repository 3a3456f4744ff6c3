/*
 * Lists lock screen settings from a string array, with each row showing its name and an on or off
 * image taken from stateList. Only row 0 has behaviour. Its state is read from StartLock.isRun
 * when the adapter is built. A click on row 0 flips the saved flag, starts or stops LockService,
 * updates stateList and redraws. Other rows keep the false value the array starts with, and a
 * click on them only redraws.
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

public class LockScreenSettingsAdapter extends BaseAdapter {

	private String[] itemList;
	private boolean[] stateList;

	private Context mContext;

	public LockScreenSettingsAdapter (Context context) {
		mContext = context;
		itemList = context.getResources().getStringArray(R.array.lock_screen_settings_array);
		// stateList has one entry per string, so every position has a state; Java starts each
		// entry as false.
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
		// A new row is inflated only when none is recycled; otherwise its holder comes back from
		// the tag.
		if (null == convertView) {
			view = inflater.inflate(R.layout.lock_screen_settings_item, null);

			mViewHolder = new ViewHolder();
			mViewHolder.name_tv = (TextView) view.findViewById(R.id.name_tv);
			mViewHolder.on_iv = (ImageView) view.findViewById(R.id.on_iv);
			
			view.setTag(mViewHolder);
		} else {
			view = convertView;
			mViewHolder = (ViewHolder) view.getTag();
		}

		mViewHolder.name_tv.setText(itemList[position]);
		mViewHolder.on_iv.setImageResource(stateList[position] ? R.drawable.on : R.drawable.off);
		
		// The listener is replaced on every bind, so a recycled row's click carries the position
		// it now shows.
		view.setOnClickListener(new MyClickListener(position));
		
		return view;
	}

	@SuppressWarnings("deprecation")
	private void start (int position) {
		// The choice reads the persisted flag, not stateList, so the toggle follows the stored
		// setting; stateList is then set to match for the redraw.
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

			// Redrawing after each click makes getView reload every on/off image from stateList.
			notifyDataSetChanged();
		}
	}
	
	private class ViewHolder {
		TextView name_tv;
		ImageView on_iv;
	}
}
