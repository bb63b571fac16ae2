/*
 * Fills each points-history row from its PointModel: content and time as text, and the point value
 * with a sign and colour chosen by type.
 */
package com.prilavia.w.sassandroid.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.mode.PointModel;

import java.util.List;

/**
 * Lists changes of the user's points: what for, when, and the points with "+" for income (type 1)
 * and "-" for expense.
 */
public class PointDetailAdapter extends BaseAdapter {
    private Context context;
    private List<PointModel> models;

    public PointDetailAdapter(Context context, List<PointModel> models) {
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
            // Inflated with a null parent, so the row layout's root parameters are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_point_detail_item, null);
        }
        TextView tvContent = (TextView) convertView.findViewById(R.id.tv_content);
        TextView tvTime = (TextView) convertView.findViewById(R.id.tv_time);
        TextView tvPoint = (TextView) convertView.findViewById(R.id.tv_point);

        PointModel model = models.get(position);
        tvContent.setText("" + model.getContent());
        tvTime.setText("" + model.getTime());
        // Any type other than 1 counts as an expense: type 1 with point 20 shows "+20" in amber,
        // and type 0 or 2 with point 20 shows "-20" in grey. The sign comes from type alone, not
        // from the value's own sign.
        if (model.getType() == 1) {
            tvPoint.setText("+" + model.getPoint());
            // The colour is set in both branches because a recycled row keeps the previous row's
            // colour.
            tvPoint.setTextColor(Color.parseColor("#FFAC00"));
        } else {
            tvPoint.setText("-" + model.getPoint());
            tvPoint.setTextColor(Color.parseColor("#707070"));
        }
        return convertView;
    }
}
