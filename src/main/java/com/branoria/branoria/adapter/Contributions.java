/*
 * Supplies the pages of a DirectionalViewPager from advertisements read through
 * AdvertisementSQLiteHelper. The constructor takes a trailing weather entry (type "-2") out of the
 * list, and setWeather puts it back next to a chosen page. instantiateItem picks the page view by
 * entry type: an ActivityView for "30", a WeatherView for "-2", and otherwise an ImageView showing
 * a bundled resource ("-1") or a local path loaded by ImageLoader. notifyDataSetChanged arms
 * mChildCount so that getItemPosition answers POSITION_NONE for that many calls, which makes the
 * pager rebuild existing pages.
 */
package com.branoria.branoria.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.DirectionalViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.ImageView;

import com.branoria.branoria.MyApp;
import com.branoria.branoria.bean.Advertisement;
import com.branoria.branoria.lock.view.ActivityView;
import com.branoria.branoria.lock.view.WeatherView;
import com.branoria.branoria.util.ImageLoader;
import com.branoria.branoria.weather.db.AdvertisementSQLiteHelper;

import java.util.Date;
import java.util.List;
import java.util.Random;

@SuppressWarnings("deprecation")
public class Contributions extends PagerAdapter {

	private List<Advertisement> imageArray;
	private ImageLoader mImageLoader;
	private Context context;
	private MyApp myApp;
	private Advertisement weatherAdvertisement;
	public Contributions(Context context) {

		mImageLoader = new ImageLoader(context);
		this.context = context;
		myApp= (MyApp) context.getApplicationContext();
		// getData must return at least one entry, because the last-index lookup below throws on an
		// empty list. Only the last entry is checked, so a weather entry anywhere else stays an
		// ordinary page.
		imageArray = AdvertisementSQLiteHelper.getData(context);
		//取出天气
		if("-2".equals(imageArray.get(imageArray.size()-1).getType())){
			weatherAdvertisement= imageArray.get(imageArray.size()-1);
			imageArray.remove(imageArray.size()-1);
		}
		init();
	}

	/**
	 * Inserts the held weather page right after page current, or appends it when current is the
	 * last page. With 3 pages and current 1 it lands at index 2; with current 2 it becomes index
	 * 3.
	 */
	public void setWeather(int current){
		if(weatherAdvertisement!=null){
			// A copy placed by an earlier call moves (positions after it shift up by one).
			int placed = imageArray.indexOf(weatherAdvertisement);
			if (placed >= 0) {
				imageArray.remove(placed);
				if (placed <= current) {
					current--;
				}
			}
			if(current+1>=imageArray.size()){
				imageArray.add(weatherAdvertisement);
			}else{
				imageArray.add(current+1, weatherAdvertisement);
			}
		}
	}

	/**
	 * Indexes imageArray directly, so page numbers shift by one after the weather page is inserted
	 * before them.
	 */
	public String getWeb(int current){
		return imageArray.get(current).getContent();
	}

	public void init() {
	}

	/**
	 * Shuffles data in place by giving each element a random key in 1..len³ and bubble-sorting the
	 * keys, swapping data alongside them. Elements with equal keys keep their order. For len 3 the
	 * keys fall in 1..27.
	 */
	private static int[] permuteBySort(int[] data) {
		int len = data.length;
		int end = len * len * len;
		int P[] = getRandom(1, end, len);
		for (int i = len - 1; i > 0; i--) {
			for (int j = 0; j < i; j++) {
				if (P[j] > P[j + 1]) {
					int temp = data[j];
					data[j] = data[j + 1];
					data[j + 1] = temp;
					temp = P[j];
					P[j] = P[j + 1];
					P[j + 1] = temp;
				}
			}
		}
		return data;
	}

	private static int[] getRandom(int a, int b, int n) {
		int i, t;

		if (a > b) {
			t = a;
			a = b;
			b = t;
		}
		Date dt = new Date();
		// The seed is the seconds field of the current time (0–59), so calls made at the same
		// second value produce the same sequence.
		Random rd = new Random(dt.getSeconds());
		int[] res = new int[n];
		for (i = 0; i < n; i++) {
			// Maps nextDouble in [0,1) onto a..b inclusive. For example, with a 1 and b 27, a draw
			// of 0.5 gives (int)(0.5 × 27) + 1 = 13 + 1 = 14.
			res[i] = (int) (rd.nextDouble() * (Math.abs(b - a) + 1)) + a;
		}
		return res;
	}

	@Override
	public int getCount() {
		return imageArray.size();
	}

	public Advertisement getItem(int i) {
		return imageArray.get(i);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	/**
	 * Countdown set to the page count by notifyDataSetChanged. Each getItemPosition call uses up
	 * one until it reaches zero, after which the superclass answer is returned.
	 */
	private int mChildCount = 0;
	@Override
	public int getItemPosition(Object object) {
		if (mChildCount > 0) {
			mChildCount--;
			return POSITION_NONE;
		}
		return super.getItemPosition(object);

	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {

		// object is the page view that instantiateItem returned, so removing it detaches exactly
		// that page.
		if(object!=null)
		((DirectionalViewPager) container).removeView((View) object);
	}
	
	@Override
	public Object instantiateItem(View container, int position) {
		View imageLayout = null;
		if("30".equals(imageArray.get(position).getType())){
			imageLayout = new ActivityView(context,imageArray.get(position).getAngelBeanList());
			// Tapping the page, outside its vote buttons, opens the contest.
			imageLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((ActivityView) v).startDetailActivity();
				}
			});
			((DirectionalViewPager) container).addView(imageLayout);
			
		}else if("-2".equals(imageArray.get(position).getType())){
			imageLayout = new WeatherView(context, imageArray.get(position).getAir(), imageArray.get(position).getWeather());
			((DirectionalViewPager) container).addView(imageLayout);
		}
		else{
			imageLayout = new ImageView(context);
			// The elapsed milliseconds for the addLocalTask call are printed along with the
			// position.
			long time = System.currentTimeMillis();
			if("-1".equals(imageArray.get(position).getType())){//默认图片
				((ImageView) imageLayout).setImageResource(imageArray.get(position).getRes());

			}else{
				mImageLoader.addLocalTask(imageArray.get(position).getPath(), (ImageView) imageLayout, 0, 0);
				System.out.println(position + "====+===="
						+ (System.currentTimeMillis() - time));
			}


			((ImageView) imageLayout).setScaleType(ImageView.ScaleType.CENTER_CROP);
			((DirectionalViewPager) container).addView(imageLayout);
		}


		// The view itself is the key object, which is what isViewFromObject's identity check
		// relies on.
		return imageLayout;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		// No state is saved, so restoreState has nothing to apply and pages are rebuilt from
		// imageArray.
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// Null observers are ignored instead of being passed to the superclass.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.registerDataSetObserver(observer);
		}
	}

	@Override
	public void notifyDataSetChanged() {
		mChildCount = getCount();
		super.notifyDataSetChanged();
	}
}
