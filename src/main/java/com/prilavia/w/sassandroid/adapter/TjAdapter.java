/*
 * Turns a list of QuestionRecordInfo4 records into list rows, one row per record, showing its
 * index, its name and a third value. That third value depends on the record's isRight flag: either
 * a percentage built from its accuracy, or its question count followed by the text of R.string.ti.
 */
package com.prilavia.w.sassandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.mode.QuestionRecordInfo4;
import com.prilavia.w.sassandroid.util.NumberUtil;

import java.util.ArrayList;
import java.util.List;

public class TjAdapter extends BaseAdapter {

    private Context context;
    /**
     * The empty default is replaced by the constructor's list, which the adapter reads in place.
     * getCount calls size() on it, so the list passed in must not be null.
     */
    private List<QuestionRecordInfo4> paihangModels = new ArrayList<>();

    public TjAdapter(Context context, List<QuestionRecordInfo4> paihangModels) {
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
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_tj_item, null);
        }
        TextView tvIndex = (TextView) view.findViewById(R.id.tv_index);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        TextView tvPoint = (TextView) view.findViewById(R.id.tv_point);
        tvIndex.setText(paihangModels.get(i).getIndex() + "");
        tvName.setText(paihangModels.get(i).getName() + "");
        if(paihangModels.get(i).isRight()) {
            // Accuracy is scaled by 100 before NumberUtil.doubleP formats it, so 0.85 becomes 85.0
            // before formatting and then gets a percent sign.
            tvPoint.setText(NumberUtil.doubleP(paihangModels.get(i).getAccuracy() * 100.0) + "%");
        }else {
            tvPoint.setText(paihangModels.get(i).getQuestionSum()+context.getResources().getString(R.string.ti));
        }
        return view;
    }
}
