package com.branoria.branoria.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.branoria.branoria.R;
import com.branoria.branoria.angle.AngelBean;
import com.branoria.branoria.util.ImageLoaderUtil;

import java.util.ArrayList;

/**
 * Angel entries in two columns (first_column, second_column), filled in turn. Scrolling to the
 * bottom asks the call back for more; taps on an entry's picture, like or comment icon go to it
 * with the entry's ViewHolder as the tapped view's tag.
 */
public class MutiScrollView extends ScrollView {

	public interface CallBack {
		void loadMore();

		void onChildClick(View v);
	}

	public static class ViewHolder {
		public AngelBean angelBean;
		public ImageView zan_iv;
		public TextView zan_tv;
		public TextView review_tv;
	}

	private CallBack callBack;

	public MutiScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

	public void removeImageView() {
		column(0).removeAllViews();
		column(1).removeAllViews();
	}

	/** Adds the entries of all from index size on: those the last batch brought. */
	public void loadMoreImages(int start, int size, ArrayList<AngelBean> all) {
		for (int i = size; i < all.size(); i++) {
			LinearLayout column = column(i % 2);
			View item = LayoutInflater.from(getContext()).inflate(R.layout.adapter_product_detail, column, false);
			final ViewHolder holder = new ViewHolder();
			AngelBean bean = all.get(i);
			holder.angelBean = bean;
			holder.zan_iv = (ImageView) item.findViewById(R.id.zan_iv);
			holder.zan_tv = (TextView) item.findViewById(R.id.zan_tv);
			holder.review_tv = (TextView) item.findViewById(R.id.review_tv);
			((TextView) item.findViewById(R.id.product_detail_tvName)).setText(bean.name);
			holder.zan_iv.setImageResource(bean.isLike ? R.drawable.praise_on : R.drawable.praise_normal);
			holder.zan_tv.setText(String.valueOf(bean.praiseCount));
			holder.review_tv.setText(String.valueOf(bean.commentCount));
			ImageView image = (ImageView) item.findViewById(R.id.product_detail_iv);
			ImageLoaderUtil.getInstance(getContext()).displayImageNoAlpha(
					"http://203.0.113.10:8080/ysp/" + bean.imagePath, image);
			OnClickListener click = new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The picture's own tag belongs to the image loader until it is tapped.
					v.setTag(holder);
					if (callBack != null) {
						callBack.onChildClick(v);
					}
				}
			};
			image.setOnClickListener(click);
			holder.zan_iv.setOnClickListener(click);
			item.findViewById(R.id.review_iv).setOnClickListener(click);
			column.addView(item);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (callBack != null && getChildCount() > 0 && t + getHeight() >= getChildAt(0).getHeight()) {
			callBack.loadMore();
		}
	}

	private LinearLayout column(int index) {
		return (LinearLayout) findViewById(index == 0 ? R.id.first_column : R.id.second_column);
	}
}
