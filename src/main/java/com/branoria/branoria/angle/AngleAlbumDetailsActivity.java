/*
 * Shows the album of the AngelBean passed as extra "angel" in a ViewPager. Its anonymous adapter
 * inflates one zoom page per photo and loads that photo's url through ImageLoaderUtil. Pages are
 * built and removed as the pager asks, so views exist only for the photos near the current one.
 * The adapter is set before setCurrentItem moves to the requested index.
 */
package com.branoria.branoria.angle;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.branoria.branoria.BaseActivity;
import com.branoria.branoria.R;
import com.branoria.branoria.util.ImageLoaderUtil;

/**
 * An angel's album photos one at a time, large, opened on extra "index"; swiping pages between
 * them. Extra "angel" carries the album.
 */
public class AngleAlbumDetailsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_details);
		// Final so the anonymous adapter can read its album on each call.
		final AngelBean angel = (AngelBean) getIntent().getSerializableExtra("angel");
		ViewPager pager = (ViewPager) findViewById(R.id.view_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return angel.album.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = getLayoutInflater().inflate(R.layout.zoom_image_layout, container, false);
				ImageLoaderUtil.getInstance(mContext).displayImageNoAlpha(angel.album.get(position).url,
						(ImageView) page.findViewById(R.id.zoom_image_view));
				// Adding the page here and returning it as its own key is what lets
				// isViewFromObject compare by identity and destroyItem remove it.
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Called after setAdapter so there are pages to move to; without the extra it opens the
		// first photo.
		pager.setCurrentItem(getIntent().getIntExtra("index", 0));
	}
}
