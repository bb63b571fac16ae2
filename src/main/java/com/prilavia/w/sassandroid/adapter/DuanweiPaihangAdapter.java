/*
 * Feeds a ListView from a list the caller owns: getCount and getItem read it directly, and getView
 * fills a recycled or newly inflated row with the model at that position.
 */
package com.prilavia.w.sassandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.mode.DuanweiModel;

import java.util.List;

/**
 * Rows of the tier ranking: place, name and tier. The list is kept by reference, so the caller
 * refills it and calls notifyDataSetChanged().
 */
public class DuanweiPaihangAdapter extends BaseAdapter {
    private Context context;
    private List<DuanweiModel> duanweiModels;

    public DuanweiPaihangAdapter(Context context, List<DuanweiModel> duanweiModels) {
        this.context = context;
        this.duanweiModels = duanweiModels;
    }

    @Override
    public int getCount() {
        return duanweiModels.size();
    }

    @Override
    public Object getItem(int i) {
        return duanweiModels.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the id, so ids do not follow a model when the list is refilled.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled row is reused as is; inflating with a null parent drops the root layout
        // parameters of the row layout.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_duanwei_paihang_item, null);
        }
        TextView tvIndex = (TextView) view.findViewById(R.id.tv_index);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        TextView tvDuanwei = (TextView) view.findViewById(R.id.tv_duanwei);
        // Concatenating with "" turns each value into a String, so the text overload of setText is
        // used; a null value shows as "null".
        tvIndex.setText(duanweiModels.get(i).getIndex() + "");
        tvName.setText(duanweiModels.get(i).getName() + "");
        tvDuanwei.setText(duanweiModels.get(i).getDuanwei() + "");
        return view;
    }
}
