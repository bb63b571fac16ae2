/*
 * Binds Notice entries to message rows with a title, text and a formatted creation time. Each
 * row's views are cached in a ViewHolder stored as the view's tag. Inflation and view lookups
 * happen once per row view, and later binds reuse them through the tag.
 */
package com.prilavia.w.sassandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.mode.Notice;

import java.text.SimpleDateFormat;
import java.util.List;

public class NoticeAdapter extends BaseAdapter {
    private List<Notice> messageList;
    private LayoutInflater inflater;
    /**
     * Holds the looked-up child views of one row. It is attached with setTag so the recycled
     * branch can skip findViewById.
     */
    private static class ViewHolder {
        TextView tvTitle;//标题
        TextView tvContent;//内容
        TextView tvTime;//时间
        TextView tvLink;//链接
        ImageView ivBanner;//图片
    }
    /**
     * One formatter shared by all rows, producing year-month-day hour:minute:second text from the
     * creation time.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public NoticeAdapter(Context context, List<Notice> messageList) {
        this.messageList = messageList;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return messageList.size();
    }
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        NoticeAdapter.ViewHolder holder;
        // A null convertView means a fresh row: it is inflated, its holder filled and tagged.
        // Otherwise the tag set here is read back, which relies on every row view having been made
        // by this branch.
        if (convertView == null) {
            holder = new NoticeAdapter.ViewHolder();
            convertView = inflater.inflate(R.layout.adapter_message_item, null);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvLink = (TextView) convertView.findViewById(R.id.tv_link);
            convertView.setTag(holder);
        } else {
            holder = (NoticeAdapter.ViewHolder) convertView.getTag();
        }
        holder.tvTitle.setText(messageList.get(position).getNoticeTitle());
        holder.tvContent.setText(messageList.get(position).getNoticeText());
        // A null creation time clears the field rather than leaving the time a recycled row showed
        // before.
        if (messageList.get(position).getCreateTime()!=null){
            holder.tvTime.setText(format.format(messageList.get(position).getCreateTime()));
        }else {
            holder.tvTime.setText("");
        }

        return convertView;
    }
}
