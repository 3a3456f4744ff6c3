/*
 * Shows twenty identical project entries in a ListView; each entry gets the same fixed name,
 * content and date in the constructor. Rows reuse convertView and keep their child views in a
 * ViewHolder stored as the row's tag.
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
import com.branoria.branoria.bean.Project;

import java.util.ArrayList;
import java.util.List;

public class EFundProjectAdapter extends BaseAdapter {

    private Context mContext;
    private List<Project> itemList;

    public EFundProjectAdapter(Context mContext) {
        this.mContext = mContext;
        itemList = new ArrayList<Project>();
        // Every entry carries the same text, so rows differ only by position.
        for (int i = 0; i < 20; i++) {
            Project mProject = new Project();
            mProject.setContent("选出100名品学兼优的贫困大学生，予以资助，帮助他们完成学业");
            mProject.setName("公益助学 百名贫困生领导助学");
            mProject.setDate("2014.8");
            itemList.add(mProject);

        }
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
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Project item = itemList.get(position);
        ViewHolder mViewHolder = null;
        View view = null;
        LayoutInflater lif = LayoutInflater.from(mContext);
        // The first time, the layout is inflated and its child views are cached in a ViewHolder
        // set as the tag. A recycled convertView already carries that holder, so the lookups are
        // skipped.
        if (convertView == null) {
            view = lif.inflate(R.layout.e_fund_project_item, null);
            mViewHolder = new ViewHolder();
            mViewHolder.name_tv = (TextView) view.findViewById(R.id.name_tv);
            mViewHolder.content_tv = (TextView) view.findViewById(R.id.content_tv);
            mViewHolder.date_tv = (TextView) view.findViewById(R.id.date_tv);
            mViewHolder.icon_iv = (ImageView) view.findViewById(R.id.icon_iv);
            view.setTag(mViewHolder);
        } else {
            view = convertView;
            mViewHolder = (ViewHolder) view.getTag();
        }
        // Only the three text fields are bound. icon_iv is looked up but never set, so every row
        // shows the layout's own image.
        mViewHolder.name_tv.setText(item.getName());
        mViewHolder.content_tv.setText(item.getContent());
        mViewHolder.date_tv.setText(item.getDate());
        return view;
    }

    private class ViewHolder {
        TextView name_tv;
        TextView content_tv;
        TextView date_tv;
        ImageView icon_iv;
    }
}
