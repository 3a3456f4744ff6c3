/*
 * Inflates a shop card, with the shop's name, its distance and a list of its goods, into this
 * layout. Tapping a goods row starts GoodDetailActivity with that item and the shop's seller flag,
 * and tapping the more row starts ShopActivity with the whole shop. setData must be called before
 * any tap, because both click paths read the shop field it stores. Pull checks are passed straight
 * to the inner MyListView.
 */
package com.branoria.branoria.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldenex.view.pulltorefresh.Pullable;
import com.branoria.branoria.GoodDetailActivity;
import com.branoria.branoria.R;
import com.branoria.branoria.ShopActivity;
import com.branoria.branoria.adapter.GoodsItemAdapter;
import com.branoria.branoria.bean.Goods;
import com.branoria.branoria.bean.Shop;

import java.util.ArrayList;

/**
 * One shop's goods list. The title, more row and dividers appear only when built with
 * needTopBottom true. As the content of a PullToRefreshLayout its list scrolls, and a pull may
 * begin at either end of it.
 */
public class GoodsListView extends RelativeLayout implements
		AdapterView.OnItemClickListener, Pullable {
	private GoodsItemAdapter goodsItemAdapter;
	protected Context mContext;
	private View layout;
	protected Resources res;
	private MyListView goods_lv;
	private View more_rl;
	private Shop shop;
	private View title_rl;
	private View divider,divider1;
	private TextView shopName;
	private TextView tv, distance;
	private int selectIndex = -1;
	/**
	 * Read only inside init, so only the constructor that sets it before calling init can show the
	 * title and more rows.
	 */
	private boolean needTopBottom = false;

	public GoodsListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public GoodsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GoodsListView(Context context) {
		super(context);
		init(context);
	}
	
	public GoodsListView(Context context, boolean needTopBottom) {
		super(context);
		this.needTopBottom = needTopBottom;
		init(context);
	}

	public void setData(Shop shop) {
		if (shop != null) {
			shopName.setText(shop.name);
			// A distance of 1 or more is shown in km; below that it is multiplied by 1000 and
			// shown in m. A null shop leaves both the labels and the stored shop unchanged.
			if (shop.distance >= 1) {
				distance.setText(shop.distance + "km");
			} else {
				distance.setText(shop.distance * 1000 + "m");
			}
			this.shop = shop;
			goodsItemAdapter.setData(shop);
		}
	}

	public void setText(String text) {
		tv.setText(text);
	}

	public int getItem() {
		return selectIndex;
	}

	public void initData(ArrayList<String> datas) {
		goodsItemAdapter.notifyDataSetChanged();
	}

	private void init(Context context) {
		mContext = context;
		res = getResources();
		layout = LayoutInflater.from(context).inflate(R.layout.nearby_goods_item, null);
		shopName = (TextView) layout.findViewById(R.id.name);
		distance = (TextView) layout.findViewById(R.id.tv_distance);
		goods_lv = (MyListView) layout.findViewById(R.id.listView);
		goodsItemAdapter = new GoodsItemAdapter(context);
		goods_lv.setAdapter(goodsItemAdapter);
		goods_lv.setOnItemClickListener(this);
		more_rl = layout.findViewById(R.id.more_rl);
		more_rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, ShopActivity.class);
				intent.putExtra("shop", shop);
				mContext.startActivity(intent);
			}
		});
		title_rl = layout.findViewById(R.id.title_rl);
		divider = layout.findViewById(R.id.divider);
		divider1 = layout.findViewById(R.id.divider1);
		if (!needTopBottom) {
			title_rl.setVisibility(View.GONE);
			more_rl.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
			divider1.setVisibility(View.GONE);
			// Without the title rows, the list gets a fixed height computed from its rows instead
			// of its own layout height.
			restoreListview();
		}
		setClickable(true);
		addView(layout);
	}
	
	private void restoreListview() {
		// Sums each row's height, measured with an unspecified 0,0 spec, and adds one divider
		// between each pair of rows. Three 100-pixel rows with 2-pixel dividers give 300 + 2*2 =
		// 304 pixels.
		int totalHeight = 0;
        for (int i = 0; i < goodsItemAdapter.getCount(); i++) {
            View listItem = goodsItemAdapter.getView(i, null, goods_lv);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }    
        ViewGroup.LayoutParams params = goods_lv.getLayoutParams();
        params.height = totalHeight + (goods_lv.getDividerHeight() * (goodsItemAdapter.getCount() - 1));
        goods_lv.setLayoutParams(params);
        Log.i("yoyo", "goods list total height is " + params.height);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(mContext, GoodDetailActivity.class);
		// The clicked position indexes shop.goodss directly, so the adapter's rows must follow the
		// order of that list.
		Goods goods = shop.goodss.get(position);
		intent.putExtra("goods", goods);
		intent.putExtra("isSeller", shop.isSeller);
		mContext.startActivity(intent);
	}

	@Override
	public boolean canPullDown() {
		return goods_lv.canPullDown();
	}

	@Override
	public boolean canPullUp() {
		return goods_lv.canPullUp();
	}
}
