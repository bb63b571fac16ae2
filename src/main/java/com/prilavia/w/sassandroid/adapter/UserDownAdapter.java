/*
 * Fills one list row per UserDownInfo entry with its type, its question count and its accuracy as
 * a percentage, and reuses a recycled row view when the list view supplies one.
 */
package com.prilavia.w.sassandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.mode.UserDownInfo;
import com.prilavia.w.sassandroid.util.NumberUtil;

import java.util.ArrayList;
import java.util.List;

public class UserDownAdapter extends BaseAdapter {

    private Context context;
    /**
     * Holds the constructor's list in place of the empty default, and that list's size is the row
     * count.
     */
    private List<UserDownInfo> paihangModels = new ArrayList<>();

    public UserDownAdapter(Context context, List<UserDownInfo> paihangModels) {
        this.context = context;
        this.paihangModels = paihangModels;
    }

    @Override
    public int getCount() {
        return paihangModels.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Inflation happens only when no view is recycled, and all three text fields are set on
        // every call, so a reused row never keeps old values.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_userdown_item, null);
        }
        TextView tvType = (TextView) view.findViewById(R.id.tv_type);
        TextView tvNumber = (TextView) view.findViewById(R.id.tv_number);
        TextView tvRate = (TextView) view.findViewById(R.id.tv_rate);
        tvType.setText(paihangModels.get(i).getType() + "");
        tvNumber.setText(paihangModels.get(i).getQuestionSum() + "");
        // Accuracy is treated as a fraction: 0.4 is multiplied to 40.0, formatted by
        // NumberUtil.doubleP, then given a percent sign.
        tvRate.setText(NumberUtil.doubleP(paihangModels.get(i).getAccuracy() * 100.0) + "%");
        return view;
    }
}
