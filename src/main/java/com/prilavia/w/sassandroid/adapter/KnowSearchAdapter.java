/*
 * Binds each search result to a title view, wraps matches of the model's own key in a red font
 * tag, and renders the result as HTML.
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
import com.prilavia.w.sassandroid.mode.KnowSearchModel;

import java.util.List;

/**
 * Shows learning-material search results with every occurrence of the search key highlighted in
 * the title.
 */
public class KnowSearchAdapter extends BaseAdapter {
    private Context context;
    private List<KnowSearchModel> models;

    public KnowSearchAdapter(Context context, List<KnowSearchModel> models) {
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_know_search, null);
        }

        KnowSearchModel model = models.get(position);

        TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
        // A null title becomes the text "null", and the guard below leaves it unhighlighted.
        String title = "" + model.getTitle();
        // An empty key is skipped because String.replace with "" would insert the tag between
        // every character.
        if (model.getTitle() != null && model.getKey() != null && !"".equals(model.getKey())) {
            // The replacement is literal and case-sensitive, e.g. title "消防安全知识" with key "安全"
            // gives "消防<font color='#e26262'>安全</font>知识". Because the whole title then goes
            // through Html.fromHtml, any markup already in the title is also interpreted.
            title = title.replace(model.getKey(), "<font color='#e26262'>" + model.getKey() + "</font>");
        }
        tv_title.setText(Html.fromHtml(title));
        return convertView;
    }
}
