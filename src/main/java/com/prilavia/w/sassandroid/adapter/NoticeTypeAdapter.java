/*
 * Binds NoticeTypeModel entries to rows with a drawable icon, a title, and an unread-count line
 * whose text and colour depend on whether the count is positive.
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
import com.prilavia.w.sassandroid.mode.NoticeTypeModel;

import java.util.List;

public class NoticeTypeAdapter extends BaseAdapter {
    private Context context;
    private List<NoticeTypeModel> models;

    public NoticeTypeAdapter(Context context, List<NoticeTypeModel> models) {
        this.context = context;
        this.models = models;
    }

    @Override
    public int getCount() {
        return models.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_noticetype_item,null);
        }
        TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
        TextView tv_newMsg = (TextView) convertView.findViewById(R.id.tv_newMsg);
        ImageView iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);

        // getIcon is passed as a drawable resource id, so each model must carry a valid R.drawable
        // value.
        iv_icon.setImageResource(models.get(position).getIcon());

        tv_title.setText(""+models.get(position).getTitle());

        // A count of zero or below shows the fixed empty text in register_dark_color. A positive
        // count such as 3 shows "未读 ( 3 )" in notice_red.
        if (models.get(position).getNewMsg()<=0){
            tv_newMsg.setText("暂无新消息");
            tv_newMsg.setTextColor(context.getResources().getColor(R.color.register_dark_color));
        }else {
            tv_newMsg.setText("未读 ( "+models.get(position).getNewMsg()+" )");
            tv_newMsg.setTextColor(context.getResources().getColor(R.color.notice_red));
        }
        return convertView;
    }
}
