/*
 * Lists Transaction records in a ListView grouped under section titles. A row shows its title
 * header only when that title differs from the previous row's title, so rows with the same title
 * form one section only if they are adjacent. setItemList swaps in a new list by reference and
 * refreshes the view. Rows reuse convertView with a tagged ViewHolder.
 */
package com.branoria.branoria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branoria.branoria.R;
import com.branoria.branoria.angle.Transaction;

import java.util.List;

public class GoldAdapter extends BaseAdapter {

    private Context mContext;
    private List<Transaction> itemList;

    public GoldAdapter(Context mContext, List<Transaction> itemList) {
        this.mContext = mContext;
        // Keeps the caller's list by reference, so changes to it appear after the next
        // notifyDataSetChanged.
        this.itemList = itemList;
    }

    public List<Transaction> getItemList() {
        return itemList;
    }

    public void setItemList(List<Transaction> itemList) {
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so setItemList(null) empties the view.
        return itemList == null?0:itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Transaction item = itemList.get(position);
        ViewHolder mViewHolder = null;
        View view = null;
        LayoutInflater titleView = LayoutInflater.from(mContext);
        if (convertView == null) {
            // Uses the earnings_item_child layout, and relies on it containing title_tv and
            // success_tv in addition to name_tv, amount_tv and date_tv.
            view = titleView.inflate(R.layout.earnings_item_child, null);
            mViewHolder = new ViewHolder();
            mViewHolder.title_tv = (TextView) view.findViewById(R.id.title_tv);
            mViewHolder.name_tv = (TextView) view.findViewById(R.id.name_tv);
            mViewHolder.amount_tv = (TextView) view.findViewById(R.id.amount_tv);
            mViewHolder.date_tv = (TextView) view.findViewById(R.id.date_tv);
            mViewHolder.success_tv = (TextView) view.findViewById(R.id.success_tv);
            view.setTag(mViewHolder);
        } else {
            view = convertView;
            mViewHolder = (ViewHolder) view.getTag();
        }
        // Position 0 always shows its title, and later rows show one only when the title changes.
        // For titles A, A, B, rows 0 and 2 show a header and row 1 hides it. The GONE branch is
        // needed because a recycled view may still have its header visible. A null title on a
        // later row throws in equals.
        if(position==0 || !item.getTitle().equals(itemList.get(position - 1).getTitle())){
            mViewHolder.title_tv.setVisibility(View.VISIBLE);
            mViewHolder.title_tv.setText(item.getTitle());
        }else{
            mViewHolder.title_tv.setVisibility(View.GONE);
        }
        mViewHolder.name_tv.setText(item.getName());
        // Types below 10000 show the gold count unchanged, while 10000 and above get a leading
        // minus. For example, a count of 50 with type 10001 shows -50.
        mViewHolder.amount_tv.setText(item.getType()<10000?item.getGoldCount():"-"+item.getGoldCount());
        mViewHolder.date_tv.setText(item.getCreateDate());
        // Every row shows the same trading_success text, whatever the transaction.
        mViewHolder.success_tv.setText(mContext.getString(R.string.trading_success));
        return view;
    }

    private class ViewHolder {
        TextView title_tv;
        TextView name_tv;
        TextView amount_tv;
        TextView date_tv;
        TextView success_tv;
    }
}
