/*
 * Draws one row per ChengjiModel inside a brand block, showing its type name and a
 * trueNumber/sumNumber score such as "8/10". addOption(List, boolean) clears the rows and calls
 * addOption(ChengjiModel, boolean) for each record. It marks only the final row as last, and only
 * when the whole block is last.
 */
package com.prilavia.w.sassandroid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.mode.ChengjiModel;

import java.util.List;

public class ChengjiView2 extends LinearLayout {
    private Context mContext;
    private LayoutInflater inflater;

    public ChengjiView2(Context context) {
        super(context);
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    public ChengjiView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    public void removeViews() {
        this.removeAllViews();
    }

    public void addOption(ChengjiModel model,boolean isLast) {
        View view = inflater.inflate(R.layout.view_item_chengji2, null);
        TextView tv_kemu = (TextView) view.findViewById(R.id.tv_kemu);
        View v1=  view. findViewById(R.id.v1);
        View v2=   view.findViewById(R.id.v2);

        TextView tv_tongguo = (TextView) view.findViewById(R.id.tv_tongguo);
        tv_kemu.setText(model.getTypeName());
        tv_tongguo.setText(model.getTrueNumber() + "/" + model.getSumNumber());

        // A last row hides both dividers v1 and v2, so nothing is drawn under the final entry of
        // the final block.
        if(isLast){
            v1.setVisibility(GONE);
            v2.setVisibility(GONE);
        }else {
            v1.setVisibility(VISIBLE);
            v2.setVisibility(VISIBLE);
        }

        this.addView(view);
    }

    public void addOption(List<ChengjiModel> listd,boolean isLast) {
        if (null == listd) {
            return;
        }
        removeViews();
        int index=1;
        for (ChengjiModel model : listd) {
            // With isLast true and 3 records, rows 1 and 2 keep their dividers and row 3 hides
            // them; with isLast false every row keeps them.
            if(isLast&&index==listd.size()){
                addOption(model,true);
            }else {
                addOption(model,false);
            }
            index++;
        }
    }
}
