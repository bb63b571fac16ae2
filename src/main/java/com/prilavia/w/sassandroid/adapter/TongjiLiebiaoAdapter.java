/*
 * Binds each TongjiModel's four fields to a statistics row and appends a string resource to the
 * answered count; it does no calculation.
 */
package com.prilavia.w.sassandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.mode.TongjiModel;

import java.util.List;

/**
 * Rows of the study statistics list: name, study score, questions answered and accuracy, as
 * TongjiModel holds them ready for display. The list is kept by reference.
 */
public class TongjiLiebiaoAdapter extends BaseAdapter {
    private Context context;
    private List<TongjiModel> tongjiModels;

    public TongjiLiebiaoAdapter(Context context, List<TongjiModel> tongjiModels) {
        this.context = context;
        this.tongjiModels = tongjiModels;
    }

    @Override
    public int getCount() {
        return tongjiModels.size();
    }

    @Override
    public Object getItem(int i) {
        return tongjiModels.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids do not follow models when the list is refilled.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Inflated with a null parent, so the row root's layout parameters are not applied.
            view = LayoutInflater.from(context).inflate(R.layout.adapter_tongji_liebiao_item, null);
        }
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        TextView tvChengji = (TextView) view.findViewById(R.id.tv_chengji);
        TextView tvDatishu = (TextView) view.findViewById(R.id.tv_datishu);
        TextView tvZhengquelv = (TextView) view.findViewById(R.id.tv_zhengquelv);
        TongjiModel model = tongjiModels.get(i);
        // Each value is concatenated with "", so a null field shows as "null".
        tvName.setText(model.getUsername() + "");
        tvChengji.setText(model.getChengji() + "");
        // The count is followed by the R.string.ti text from the current resources, e.g. count 12
        // and then that string.
        tvDatishu.setText(model.getDatishu() + context.getResources().getString(R.string.ti));
        tvZhengquelv.setText(model.getZhengquelv() + "");
        return view;
    }
}
