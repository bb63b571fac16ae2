/*
 * Binds each PopModel's name to a row and exposes the model's own id as the item id, so an
 * AdapterView click callback receives that id directly.
 */
package com.prilavia.w.sassandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.mode.PopModel;

import java.util.List;

/**
 * The rows of a pop-up choice list: one name per PopModel.
 */
public class PopListAdapter extends BaseAdapter {
    private Context context;
    private List<PopModel> models;

    public PopListAdapter(Context context, List<PopModel> models) {
        this.context = context;
        this.models = models;
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id passed to onItemClick is this model id: a model with id 37 at position 0 gives
        // 37, not 0.
        return models.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_pop_list_item, null);
        }
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        // A null name shows as "null"; inflating with a null parent drops the row root's layout
        // parameters.
        tv_name.setText("" + models.get(position).getName());
        return convertView;
    }
}
