/*
 * Renders a score summary: a header row, then one block that lists each distinct type with its
 * correct/total count and shows the grand total beside it. The public addOption merges the input
 * models by brand name and writes each merged score string back into the models. It then adds the
 * header through addHead and hands the merged list and the total to the private addOption. That
 * method delegates the per-type rows to a nested ResultPView2. Calling addOption again appends
 * another header and block, and removeViews clears them all.
 */
package com.prilavia.w.sassandroid.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.mode.ChengjiModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ResultPView extends LinearLayout {
    private Context mContext;
    private LayoutInflater inflater;

    public ResultPView(Context context) {
        super(context);
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    public ResultPView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    public void removeViews() {
        removeAllViews();
    }

    /**
     * Here subjectName carries the grand total string, shown in tv_zongji next to the per-type
     * rows. The models are passed with iswhite false, so their scores use the fixed colour.
     */
    private void addOption(List<ChengjiModel> models, String subjectName) {
        View view = inflater.inflate(R.layout.view_item_relustp33, null);
        TextView mTv_subject1 = (TextView) view.findViewById(R.id.tv_zongji);
        View view1 = view.findViewById(R.id.v_b2);
        view1.setVisibility(INVISIBLE);
        ResultPView2 chengji_item = (ResultPView2) view.findViewById(R.id.chengji_item);
        mTv_subject1.setTextColor(Color.parseColor("#B3DCFF"));
        mTv_subject1.setText(subjectName + "");
        chengji_item.addOption(models, false);
        addView(view);
    }

    private void addHead() {
        View view = inflater.inflate(R.layout.view_item_relustp3, null);
        TextView mTv_subject1 = (TextView) view.findViewById(R.id.tv_zongji);
        ResultPView2 chengji_item = (ResultPView2) view.findViewById(R.id.chengji_item);
        mTv_subject1.setText("总计");
        // Passing ifFinal true treats this single header row as the last one, and iswhite true
        // draws its score column in white.
        chengji_item.addOption("类型", "答对数/总题数", false, true);
        addView(view);
    }

    public void addOption(List<ChengjiModel> listModels) {
        if (listModels == null) return;
        // The map is keyed by brand name, and the first model seen for each name becomes the
        // accumulator, so the caller's objects are modified in place.
        Map<String, ChengjiModel> mapModels = new HashMap<String, ChengjiModel>();
        // 同名类型合并，累加答对数和总题数
        List<ChengjiModel> subModels = new ArrayList<ChengjiModel>();
        for (ChengjiModel chengjiModelTemp : listModels) {
            ChengjiModel chengjiModelCount = mapModels.get(chengjiModelTemp.getBrandName());
            if (chengjiModelCount == null) {
                mapModels.put(chengjiModelTemp.getBrandName(), chengjiModelTemp);
                // subModels keeps first-seen order for display, while the HashMap, whose order is
                // unspecified, is only used for summing.
                subModels.add(chengjiModelTemp);
            } else {
                chengjiModelCount.setTrueNumber(chengjiModelCount.getTrueNumber() + chengjiModelTemp.getTrueNumber());
                chengjiModelCount.setSumNumber(chengjiModelCount.getSumNumber() + chengjiModelTemp.getSumNumber());
            }
        }
        addHead();
        int trueAll = 0;
        int sumAll = 0;
        // Example: A 3/5, B 2/4 and A 1/2 merge to A 4/7 and B 2/4, giving the total 6/11. An
        // empty list still adds the header and a 0/0 total with no type rows.
        for (Map.Entry<String, ChengjiModel> entry : mapModels.entrySet()) {
            ChengjiModel entName = entry.getValue();
            trueAll += entName.getTrueNumber();
            sumAll += entName.getSumNumber();
            // The map values are the same objects as those in subModels, so this score string is
            // what the nested rows display.
            entName.setScore(entName.getTrueNumber() + "/" + entName.getSumNumber());
        }
        addOption(subModels, trueAll + "/" + sumAll);
    }
}
