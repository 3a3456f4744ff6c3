/*
 * Shows four fixed exchange offers in a ListView, each with a title and an amount set in the
 * constructor. Rows reuse convertView and cache their text and image views in a ViewHolder stored
 * as the view's tag.
 */
package com.branoria.branoria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoria.branoria.R;
import com.branoria.branoria.bean.ExchangeBean;

import java.util.ArrayList;
import java.util.List;

public class ExchangeListAdapter extends BaseAdapter {

    private Context mContext;
    private List<ExchangeBean> itemList;

    public ExchangeListAdapter(Context mContext) {
        this.mContext = mContext;
        itemList = new ArrayList<ExchangeBean>();
        ExchangeBean eb1 = new ExchangeBean();
        eb1.setTitle("50元话费充值");
        eb1.setAmount("￥50.00");
        ExchangeBean eb2 = new ExchangeBean();
        eb2.setTitle("小肥羊代金券");
        eb2.setAmount("￥50.00");
        ExchangeBean eb3 = new ExchangeBean();
        eb3.setTitle("高登电器商场代金卷");
        eb3.setAmount("￥50.00");
        ExchangeBean eb4 = new ExchangeBean();
        eb4.setTitle("尚艺轩美发代金卷");
        eb4.setAmount("￥50.00");
        // Entries are added in order eb1 to eb4, and the list shows them in that same order.
        itemList.add(eb1);
        itemList.add(eb2);
        itemList.add(eb3);
        itemList.add(eb4);
    }

    @Override
    public int getCount() {
        return itemList == null ? 0 : itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ExchangeBean item = itemList.get(position);
        ViewHolder mViewHolder = null;
        View view = null;
        LayoutInflater titleView = LayoutInflater.from(mContext);
        // ecchange_item is inflated only when no recycled row is offered. Otherwise the holder is
        // read back from the tag set here, so this tag must always hold a ViewHolder.
        if (convertView == null) {
            view = titleView.inflate(R.layout.ecchange_item, null);
            mViewHolder = new ViewHolder();
            mViewHolder.title_tv = (TextView) view.findViewById(R.id.title_tv);
            mViewHolder.amount_tv = (TextView) view.findViewById(R.id.amount_tv);
            mViewHolder.icon_iv = (ImageView) view.findViewById(R.id.icon_iv);
            view.setTag(mViewHolder);
        } else {
            view = convertView;
            mViewHolder = (ViewHolder) view.getTag();
        }
        // Only the text is bound for each row. icon_iv keeps whatever the layout defines,
        // including on recycled rows.
        mViewHolder.title_tv.setText(item.getTitle());
        mViewHolder.amount_tv.setText(item.getAmount());
        return view;
    }

    private class ViewHolder {
        TextView title_tv;
        TextView amount_tv;
        ImageView icon_iv;
    }
}
