/*
 * Keeps the parent's list, count and ids and replaces only the row binding, adding a tick image
 * driven by each model's selected flag.
 */
package com.prilavia.w.sassandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.mode.RegisterModel;

import java.util.List;

/**
 * The rows of a multi-select picker: a name and a tick that shows whether the row is selected.
 */
public class RegisterSelectAdapter2 extends RegisterSelectAdapter {
    public RegisterSelectAdapter2(Context context, List<RegisterModel> models) {
        super(context, models);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Uses its own row layout, so rows from the two adapters are never mixed in one list.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_register_select_item2, parent, false);
        }
        // The tick only mirrors isSelected; callers change the flag on the model and then call
        // notifyDataSetChanged to redraw.
        RegisterModel model = models.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText("" + model.getName());
        ((ImageView) convertView.findViewById(R.id.iv_select)).setImageResource(model.isSelected() ? R.drawable.radio_yes : R.drawable.radio_no);
        return convertView;
    }
}
