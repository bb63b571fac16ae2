/*
 * Shows NoticeSearchModel results with each occurrence of the model's search key in the title and
 * content wrapped in a coloured font tag. Both strings are then rendered through Html.fromHtml.
 * The key is stored per model, so each row highlights its own key.
 */
package com.prilavia.w.sassandroid.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.mode.NoticeSearchModel;

import java.util.List;

public class NoticeSearchAdapter extends BaseAdapter {
    private Context context;
    private List<NoticeSearchModel> models;

    public NoticeSearchAdapter(Context context, List<NoticeSearchModel> models) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_notice_search,null);
        }

        NoticeSearchModel model = models.get(position);

        TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);
        // Building from "" first means a null title renders as "null". The replace below runs only
        // when both title and key are non-null.
        String title = ""+model.getTitle();
        if (model.getTitle()!=null&&model.getKey()!=null){
            // String.replace matches literally and case-sensitively and covers every occurrence.
            // Title "sale now sale" with key "sale" gets two font-wrapped copies.
            title = title.replace(model.getKey(),"<font color='#e26262'>"+model.getKey()+"</font>");
        }
        String content = ""+model.getContent();
        if (model.getContent()!=null&&model.getKey()!=null){
            content = content.replace(model.getKey(),"<font color='#e26262'>"+model.getKey()+"</font>");
        }
        // fromHtml parses the whole string, so markup characters already present in the title or
        // content are read as HTML too.
        tv_title.setText(Html.fromHtml(title));
        tv_content.setText(Html.fromHtml(content));
        return convertView;
    }
}
