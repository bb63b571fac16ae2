/*
 * Binds NoticeListModel entries to rows with a title, content, time, an optional title image and
 * an unread marker. Rows are recycled, and each conditional view is set in both branches so a
 * reused row shows only the current model's state.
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
import com.prilavia.w.sassandroid.mode.NoticeListModel;
import com.prilavia.w.sassandroid.util.ImageLoaderUtils;

import java.util.List;

public class NoticeListAdapter extends BaseAdapter {
    private Context context;
    private List<NoticeListModel> noticeListModels;

    public NoticeListAdapter(Context context, List<NoticeListModel> noticeListModels) {
        this.context = context;
        this.noticeListModels = noticeListModels;
    }
    @Override
    public int getCount() {
        return noticeListModels.size();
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
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_noticelist_item,null);
        }

        ImageView iv_title = (ImageView) convertView.findViewById(R.id.iv_title);
        TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);
        TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
        ImageView iv_dian = (ImageView) convertView.findViewById(R.id.iv_dian);

        NoticeListModel model = noticeListModels.get(position);

        tv_title.setText(""+model.getTitle());
        tv_content.setText(""+model.getContent());
        // Concatenation with "" converts each value to text, so a null title, content or time
        // shows as "null".
        tv_time.setText(""+model.getTime());
        // The title image shows only when titleUrl is non-null and non-empty, and the loader is
        // called only in that case.
        if (model.getTitleUrl()==null||"".equals(model.getTitleUrl())){
            iv_title.setVisibility(View.GONE);
        }else {
            iv_title.setVisibility(View.VISIBLE);
            ImageLoaderUtils.getInstance(context).displayImage(model.getTitleUrl(),iv_title);
        }

        // The iv_dian marker shows for models whose isRead is false and is hidden once isRead is
        // true.
        if (model.isRead()){
            iv_dian.setVisibility(View.GONE);
        }else {
            iv_dian.setVisibility(View.VISIBLE);
        }

        return convertView;
    }
}
