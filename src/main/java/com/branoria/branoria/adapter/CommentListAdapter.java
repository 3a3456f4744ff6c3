/*
 * Backs a ListView of comments. setCommentList copies the caller's list into an owned list and
 * refreshes the view. getView builds each row from scratch: it loads the author's head image
 * through ImageLoaderUtil, using a fixed server prefix joined with headImagePath, and fills in the
 * user name, the comment text and the creation time formatted by Utils.getTime.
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
import com.branoria.branoria.bean.Comment;
import com.branoria.branoria.util.ImageLoaderUtil;
import com.branoria.branoria.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The list is created once and never reassigned, so the null check in getCount cannot trigger
     * from this class. A caller holding the reference from getCommentList sees every later
     * replacement.
     */
    private List<Comment> commentList = new ArrayList<>();


    public CommentListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public List<Comment> getCommentList() {
        return commentList;
    }

    /**
     * The list is cleared and then copied, so the adapter keeps its own contents even if the
     * caller later changes theirs. Passing the very list returned by getCommentList clears it
     * before the copy, which leaves the adapter empty.
     */
    public void setCommentList(List<Comment> commentList) {
        this.commentList.clear();
        this.commentList.addAll(commentList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return commentList == null ? 0 : commentList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        Comment comment = this.commentList.get(position);
        // A fresh row is inflated on every call and convertView is ignored, so the ViewHolder is
        // never stored as a tag and each scroll builds new views.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_comment, null);
        mViewHolder = new ViewHolder();
        mViewHolder.icon_iv = (ImageView) view.findViewById(R.id.icon_iv);
        ImageLoaderUtil.getInstance(mContext).displayImageNoAlpha("http://203.0.113.10:8080/ysp/" + comment.headImagePath,mViewHolder.icon_iv);
        mViewHolder.name_tv = (TextView) view.findViewById(R.id.name);
        mViewHolder.name_tv.setText(comment.userName);
        mViewHolder.comment_tv = (TextView) view.findViewById(R.id.comment);
        mViewHolder.comment_tv.setText(comment.content);
        mViewHolder.time_tv = (TextView) view.findViewById(R.id.time);
        mViewHolder.time_tv.setText(Utils.getTime(comment.createDate));
        return view;
    }

    private class ViewHolder {
        ImageView icon_iv;
        TextView name_tv;
        TextView comment_tv;
        TextView time_tv;
        View comment_o;
        TextView comment_o_name_tv;
        TextView comment_o_content_tv;
    }
}
