/*
 * Binds each KnowTypeModel to a row showing its icon resource and its title. The list is held by
 * reference, so changes show after notifyDataSetChanged.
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
import com.prilavia.w.sassandroid.mode.KnowTypeModel;

import java.util.List;

/**
 * Lists learning-material types or materials, each with an icon and a title.
 */
public class KnowTypeAdapter extends BaseAdapter {
    private Context context;
    private List<KnowTypeModel> models;

    public KnowTypeAdapter(Context context, List<KnowTypeModel> models) {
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
            // Inflated with a null parent; a recycled row gets both icon and title rebound each
            // time, so no stale values remain.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_knowtype_item, null);
        }
        TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
        ImageView iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);

        // getIcon() is a drawable resource id; 0 (a material row) clears the icon.
        iv_icon.setImageResource(models.get(position).getIcon());

        // A null title shows as "null".
        tv_title.setText("" + models.get(position).getTitle());
        return convertView;
    }
}
