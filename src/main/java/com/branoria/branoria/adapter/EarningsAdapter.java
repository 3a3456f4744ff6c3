/*
 * Feeds an ExpandableListView from data built once in the constructor: one EarningsType for each
 * string in R.array.earnings_array, paired by index with a child list in arms. Groups 0–3 get a
 * fixed amount and no children, and render in the top layout. Every later group gets the same two
 * fixed EarningsItem children and renders in the consumer layout, with an arrow that follows its
 * expanded state. Observer registration does nothing, so changing the lists after construction
 * does not refresh an attached view.
 */
package com.branoria.branoria.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoria.branoria.R;
import com.branoria.branoria.bean.EarningsItem;
import com.branoria.branoria.bean.EarningsType;

import java.util.ArrayList;
import java.util.List;

public class EarningsAdapter implements ExpandableListAdapter {

    /**
     * Group entries. Index i here matches index i in arms, because initData adds to both lists on
     * each pass.
     */
    private List<EarningsType> armTypes;
    private List<List<EarningsItem>> arms;
    private Context context;

    public EarningsAdapter(Context context) {
        this.context = context;
        armTypes = new ArrayList<>();
        arms = new ArrayList<>();
        initData();
    }

    private void initData() {
        // The group count equals the length of this resource array. With four or fewer strings, no
        // group has any children.
        String[] earnings_array = context.getResources().getStringArray(R.array.earnings_array);

        for (int i = 0; i < earnings_array.length; i++) {
            EarningsType mEarningsType = new EarningsType();
            mEarningsType.setName(earnings_array[i]);

            List<EarningsItem> mEarningsItemList = new ArrayList<EarningsItem>();
            // Indices 0–3 only set an amount and leave their child list empty. The default branch
            // covers every index from 4 upward.
            switch (i) {
                case 0:
                    mEarningsType.setAmount("1280.00");
                    break;
                case 1:
                    mEarningsType.setAmount("783.00");
                    break;
                case 2:
                    mEarningsType.setAmount("349.00");
                    break;
                case 3:
                    mEarningsType.setAmount("148.00");
                    break;
                default:
                    EarningsItem mEarningsItem1 = new EarningsItem();
                    mEarningsItem1.setName("兑换好乐迪KTV58元套餐卷");
                    mEarningsItem1.setAmount("58.00");
                    mEarningsItem1.setTime("08-15");

                    EarningsItem mEarningsItem2 = new EarningsItem();
                    mEarningsItem2.setName("兑换伍氏卤猪脚8元代金卷");
                    mEarningsItem2.setAmount("8.00");
                    mEarningsItem2.setTime("08-16");

                    mEarningsItemList.add(mEarningsItem1);
                    mEarningsItemList.add(mEarningsItem2);

                    break;
            }
            // Both lists get an entry on every pass, even when the child list is empty, so
            // getChildrenCount always finds a list at each group position.
            armTypes.add(mEarningsType);
            arms.add(mEarningsItemList);
        }
    }

    /**
     * No observers are kept, so this adapter never notifies anyone of changes.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public int getGroupCount() {
        return armTypes.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return arms.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return armTypes.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return arms.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Ids are the positions themselves. They stay stable because the data is fixed once the
     * constructor finishes.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Returns true for groups 0–3 as built, and throws for a position outside arms.
     */
    public boolean isChildEmpty(int position){
        return arms.get(position).isEmpty();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        EarningsType mEarningsType = armTypes.get(groupPosition);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.earnings_item, null);
            viewHolder = new ViewHolder();
            viewHolder.top_name_tv = (TextView) convertView.findViewById(R.id.top_name_tv);
            viewHolder.amount_tv = (TextView) convertView.findViewById(R.id.amount_tv);
            viewHolder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
            viewHolder.top_ll = convertView.findViewById(R.id.top_ll);
            viewHolder.consumer_ll = convertView.findViewById(R.id.consumer_ll);
            viewHolder.expansion_iv = (ImageView) convertView.findViewById(R.id.expansion_iv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The 4 matches the switch in initData: the first four groups show name and amount in
        // top_ll, and later ones show only the name in consumer_ll. Each branch sets both
        // visibilities because a recycled view may come from the other kind of group.
        if (groupPosition < 4) {
            viewHolder.top_ll.setVisibility(View.VISIBLE);
            viewHolder.consumer_ll.setVisibility(View.GONE);
            viewHolder.top_name_tv.setText(mEarningsType.getName());
            viewHolder.amount_tv.setText(mEarningsType.getAmount());
        } else {
            viewHolder.consumer_ll.setVisibility(View.VISIBLE);
            viewHolder.top_ll.setVisibility(View.GONE);
            viewHolder.name_tv.setText(mEarningsType.getName());
            // The drawable follows the expanded state: expansion when the group is open, arrow2
            // when it is closed.
            if(isExpanded){
                viewHolder.expansion_iv.setImageResource(R.drawable.expansion);
            }else{
                viewHolder.expansion_iv.setImageResource(R.drawable.arrow2);
            }
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolderChild viewHolder = null;
        // Reads through getChild, so the cast relies on arms holding only EarningsItem objects.
        EarningsItem mEarningsItem = (EarningsItem) getChild(groupPosition, childPosition);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.earnings_item_child, null);
            viewHolder = new ViewHolderChild();
            viewHolder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
            viewHolder.amount_tv = (TextView) convertView.findViewById(R.id.amount_tv);
            viewHolder.date_tv = (TextView) convertView.findViewById(R.id.date_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderChild) convertView.getTag();
        }
        viewHolder.name_tv.setText(mEarningsItem.getName());
        viewHolder.amount_tv.setText(mEarningsItem.getAmount());
        viewHolder.date_tv.setText(mEarningsItem.getTime());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        // Reports non-empty even when the resource array has no entries.
        return false;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {

    }

    @Override
    public void onGroupCollapsed(int groupPosition) {

    }

    @Override
    public long getCombinedChildId(long groupId, long childId) {
        return 0;
    }

    @Override
    public long getCombinedGroupId(long groupId) {
        return 0;
    }

    /**
     * One holder serves both group layouts; which of its fields are visible depends on the group
     * position.
     */
    static final class ViewHolder {
        TextView top_name_tv;
        TextView amount_tv;

        TextView name_tv;
        ImageView expansion_iv;

        View top_ll;
        View consumer_ll;
    }

    static final class ViewHolderChild {
        TextView name_tv;
        TextView amount_tv;
        TextView date_tv;
    }
}
