/*
 * Serves RegisterModel names as one-line rows. context and models are protected final, so a
 * subclass can bind a different row from the same list while keeping count, item and id.
 */
package com.prilavia.w.sassandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.mode.RegisterModel;

import java.util.List;

/**
 * The rows of a registration picker: one name each. The list is the screen's own, so
 * notifyDataSetChanged shows its changes.
 */
public class RegisterSelectAdapter extends BaseAdapter {
    protected final Context context;
    protected final List<RegisterModel> models;

    public RegisterSelectAdapter(Context context, List<RegisterModel> models) {
        this.context = context;
        this.models = models;
    }

    @Override
    public int getCount() {
        return models.size();
    }

    /**
     * Returns the model itself, so a click handler can read the chosen entry.
     */
    @Override
    public Object getItem(int i) {
        return models.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids are not stable when the list changes.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with the parent and false gives the row the list's layout parameters
            // without attaching it; the list attaches it itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_register_select_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText("" + models.get(position).getName());
        return convertView;
    }
}
