/*
 * Shows activity items from the server as swipeable image pages, with left and right arrows, a
 * count line and an empty state that offers to launch a new activity. onActivityCreated binds the
 * views in init and then calls getActivities. On success, that call refills the shared activities
 * list, sets a fresh GuidePageAdapter and page listener, and sets visibility for the arrows and
 * the empty state. refresh only raises needRefresh, and the reload runs through show on the next
 * onResume. currentSelect is shared between the page listener and the reload, so the selected page
 * survives a refresh.
 */
package com.branoria.branoria.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.branoria.branoria.ActivityDetailActivity;
import com.branoria.branoria.LaunchActivity;
import com.branoria.branoria.R;
import com.branoria.branoria.bean.ActivityItem;
import com.branoria.branoria.http.RequestingServer;
import com.branoria.branoria.util.ImageLoaderUtil;

import java.util.ArrayList;

public class ActivityFragment extends Fragment implements View.OnClickListener {

	/**
	 * newInstance stores each instance it creates here as well as returning it.
	 */
	private static ActivityFragment newFragment;
	private ViewPager viewPager;
	private ArrayList<ActivityItem> activities;
	private ImageButton btn_left, btn_right;
	private TextView join_tv;
	private ImageView activity_no_tv;
	private Button launch_btn;
	private TextView showing;
	private View ac_ll;
	private TextView create_tv;

	/**
	 * Written by GuidePageChangeListener and reapplied after each successful load, so a reload
	 * returns to the same page.
	 */
	private int currentSelect=0;
	/**
	 * Set by refresh and cleared by show, so a reload request waits for the next resume instead of
	 * running at once.
	 */
	private boolean needRefresh = false;
	/**
	 * Header colours picked by page position in instantiateItem; for example position 4 uses index
	 * 4 % 3 = 1.
	 */
	private int[] titles = { Color.parseColor("#36DB9F"),
			Color.parseColor("#FFC602"), Color.parseColor("#F7712A") };
	
	/**
	 * Used by both onResume and onPause as the analytics page name, so the start and end calls
	 * pair up.
	 */
	public String TAG = "ActivityFragment";
	@Override
	public void onResume() {
		super.onResume();
		// Because show runs on every resume, any refresh requested while paused is handled here.
		show();
		MobclickAgent.onPageStart(TAG); // 统计页面
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG); // 统计页面
	}

	public static ActivityFragment newInstance() {
		newFragment = new ActivityFragment();
		return newFragment;
	}

	/**
	 * The flag is cleared before the request, so a second resume finds it false and sends no
	 * duplicate request.
	 */
	public void show() {
		if (needRefresh) {
			needRefresh = false;
			getActivities();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.earnings, container, false);
		return v;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views must be bound before the request, since its callbacks write to them.
		init(getView());
		getActivities();
	}

	public void refresh() {
		needRefresh = true;
	}

	private void init(View v) {
		// The adapter reads this list in getCount and instantiateItem, so it is cleared and
		// refilled rather than replaced.
		activities = new ArrayList<ActivityItem>();
		viewPager = (ViewPager) v.findViewById(R.id.guidePages);

		btn_left = (ImageButton) v.findViewById(R.id.btn_left);
		btn_left.setOnClickListener(this);
		btn_right = (ImageButton) v.findViewById(R.id.btn_right);
		btn_right.setOnClickListener(this);
		// create_tv and launch_btn share one branch in onClick and open the same screen.
		v.findViewById(R.id.create_tv).setOnClickListener(this);
		join_tv = (TextView) v.findViewById(R.id.join_tv);
		activity_no_tv = (ImageView) v.findViewById(R.id.activity_no_tv);
		launch_btn = (Button) v.findViewById(R.id.launch_btn);
		launch_btn.setOnClickListener(this);
		ac_ll = v.findViewById(R.id.ac_ll);
		showing = (TextView) v.findViewById(R.id.showing);
		create_tv = (TextView) v.findViewById(R.id.create_tv);
	}

	public void getActivities() {

		
		RequestingServer.getInsideActivityList(getActivity(),
				new RequestingServer.AsyncHttpGetDataListener() {
					@Override
					public void onSuccess(Object data) {
						// The loading text is hidden on both success and failure.
						showing.setVisibility(View.GONE);
						ArrayList<ActivityItem> as = (ArrayList<ActivityItem>) data;
						activities.clear();
						activities.addAll(as);
						// Each load installs a new adapter rather than notifying the old one, so
						// every page is rebuilt from the refreshed list.
						GuidePageAdapter adapter = new GuidePageAdapter();
						viewPager.setAdapter(adapter);
						viewPager
								.setOnPageChangeListener(new GuidePageChangeListener());
						join_tv.setText("当前有" + activities.size() + "个活动");
						// An empty list shows the empty-state block and hides the create link; a
						// non-empty list does the reverse.
						if (activities.size() > 0) {
							ac_ll.setVisibility(View.GONE);
							create_tv.setVisibility(View.VISIBLE);
							if (activities.size() > 1) {
								btn_right.setVisibility(View.VISIBLE);
							}
							// ViewPager clamps this index, so if the list shrank the pager lands
							// on the last page.
							viewPager.setCurrentItem(currentSelect);
						} else {
							ac_ll.setVisibility(View.VISIBLE);
							create_tv.setVisibility(View.GONE);
						}
						// The page may stay the same, with no page change to set the arrows.
						btn_left.setVisibility(viewPager.getCurrentItem() > 0 ? View.VISIBLE : View.INVISIBLE);
						// With 3 items on page 2, left is visible because 2 > 0, and right is
						// hidden because 2 < 2 is false.
						btn_right.setVisibility(viewPager.getCurrentItem() < activities.size() - 1 ? View.VISIBLE : View.INVISIBLE);
					}

					@Override
					public void onFailure(String content) {
						// The old list and pages stay as they were; only the empty-state block is
						// shown.
						showing.setVisibility(View.GONE);
						ac_ll.setVisibility(View.VISIBLE);
						create_tv.setVisibility(View.GONE);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.launch_btn:
		case R.id.create_tv:
			Intent intent = new Intent(getActivity(), LaunchActivity.class);
			getActivity().startActivity(intent);

			break;
		case R.id.btn_left:
			// The arrows are hidden at the ends, and ViewPager also clamps the target to the valid
			// range.
			viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
			break;
		case R.id.btn_right:
			viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds one page per entry of activities, reading the list at the moment each page is
	 * created.
	 */
	class GuidePageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return activities.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page object is the inflated view itself, as instantiateItem adds and returns the
			// same view.
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// The inherited result is POSITION_UNCHANGED, so existing pages are never rebuilt on a
			// data change.
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(final View container, int position) {
			ActivityItem activityItem = activities.get(position);
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.item_image, null);
			ImageView iv = (ImageView) view.findViewById(R.id.iv);
			ImageLoaderUtil.getInstance(getActivity()).displayImageNoAlpha(
					"http://203.0.113.10:8080/ysp/" + activityItem.imagePath, iv);
			// The item travels on the view's tag, so the click handler reads it from the clicked
			// page.
			view.setTag(activityItem);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View page) {
					ActivityItem activityItem = (ActivityItem) page.getTag();
					Intent intent = new Intent(getActivity(),
							ActivityDetailActivity.class);
					intent.putExtra("activity", activityItem);
					getActivity().startActivity(intent);
				}
			});
			TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
			tv_title.setText(activityItem.title);
			TextView tv_des = (TextView) view.findViewById(R.id.tv_des);
			tv_des.setText(activityItem.content);
			TextView tv_num = (TextView) view.findViewById(R.id.tv_num);

			// The two-character prefix and three-character suffix turn white while the count keeps
			// the layout colour. For example, 15 gives "共有15人参加" (length 7), so the spans cover
			// 0..2 and 4..7.
			String num = "共有" + activityItem.partakeCount + "人参加";
			SpannableString ss = new SpannableString(num);
			ss.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new ForegroundColorSpan(Color.WHITE), num.length() - 3,
					num.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_num.setText(ss);
		
			// Colours repeat every three pages.
			view.findViewById(R.id.title)
					.setBackgroundColor(titles[position % titles.length]);
			((ViewPager) container).addView(view);
			return view;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			// No adapter state is saved, and restoreState ignores whatever it receives.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}

		@Override
		public void finishUpdate(View arg0) {

		}
	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Kept so getActivities can select this page again after a reload.
			currentSelect = position;
			btn_left.setVisibility(View.VISIBLE);
			btn_right.setVisibility(View.VISIBLE);
			// Both arrows are shown first, and then the one at the reached end is hidden.
			if (position == 0) {
				btn_left.setVisibility(View.INVISIBLE);
			} else if (position == activities.size() - 1) {
				btn_right.setVisibility(View.INVISIBLE);
			}
		}
	}


}
