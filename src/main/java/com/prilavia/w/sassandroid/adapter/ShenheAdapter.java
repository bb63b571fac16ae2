/*
 * Lists ShenheModel entries in adapter_item_shenhe rows, showing the name with the phone, the
 * jingxiaodian and zhiwei values, and a check image. The check image comes only from each model's
 * isSelected value, which this adapter reads but never changes.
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
import com.prilavia.w.sassandroid.mode.ShenheModel;

import java.util.List;

public class ShenheAdapter extends BaseAdapter {
    private Context context;
    /**
     * This is the caller's list, so changes made to it, including to isSelected, show after the
     * rows are bound again.
     */
    private List<ShenheModel> shenheModels;

    public ShenheAdapter(Context context, List<ShenheModel> shenheModels) {
        this.context = context;
        this.shenheModels = shenheModels;
    }

    @Override
    public int getCount() {
        return shenheModels.size();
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_item_shenhe, null);
        }

        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        TextView tvDepartmentName = (TextView) view.findViewById(R.id.tv_departmentName);
        TextView tvZhiwei = (TextView) view.findViewById(R.id.tv_zhiwei);
        ImageView ivCheck = (ImageView) view.findViewById(R.id.iv_check);

        ShenheModel shenheModel = shenheModels.get(position);
        // Builds text such as "A(123)" for name "A" and phone "123"; a null field appears as
        // "null".
        tvName.setText(shenheModel.getName() + "(" + shenheModel.getPhone() + ")");
        tvDepartmentName.setText("" + shenheModel.getJingxiaodian());
        tvZhiwei.setText("" + shenheModel.getZhiwei());

        // Both branches set the image, so a recycled row never keeps the previous row's check
        // state.
        if (shenheModel.isSelected()) {
            ivCheck.setImageResource(R.drawable.shenhe_yes);
        } else {
            ivCheck.setImageResource(R.drawable.shenhe_no);
        }

        return view;
    }
}
