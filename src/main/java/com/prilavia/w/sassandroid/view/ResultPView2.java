/*
 * Lays out two-column rows of a label and a score, with one inflated row per entry. The list
 * overload turns each model into a row from its brand name and score string, passing ifFinal true
 * for the last entry only. The single-row overload sets both texts and the score colour, and
 * decides whether the v_b1 and v_b2 views are shown.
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

import java.util.List;

public class ResultPView2 extends LinearLayout {
    private Context mContext;
    private LayoutInflater inflater;

    public ResultPView2(Context context) {
        super(context);
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    public ResultPView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    public void removeViews() {
        removeAllViews();
    }

    /**
     * ifFinal true hides v_b1 and v_b2 with INVISIBLE, which keeps their space. iswhite chooses
     * white over the fixed #B3DCFF score colour.
     */
    public void addOption(String subjectName, String score, boolean ifFinal, boolean iswhite) {
        View view = inflater.inflate(R.layout.view_item_resultp22, null);
        View b1 = view.findViewById(R.id.v_b1);
        View b2 = view.findViewById(R.id.v_b2);
        TextView mTv_subject1 = (TextView) view.findViewById(R.id.tv_kemu);
        TextView mTv_subject2 = (TextView) view.findViewById(R.id.tv_dati);
        mTv_subject1.setText(subjectName + "");
        // A null score shows as the text "null" because of the string concatenation.
        mTv_subject2.setText(score + "");
        if(!iswhite) {
            mTv_subject2.setTextColor(Color.parseColor("#B3DCFF"));
        }else{
              mTv_subject2.setTextColor(Color.WHITE);
        }
        if (ifFinal) {
            b1.setVisibility(INVISIBLE);
            b2.setVisibility(INVISIBLE);
        } else {
            b1.setVisibility(VISIBLE);
            b2.setVisibility(VISIBLE);
        }
        addView(view);
    }

    public void addOption(List<ChengjiModel> listModels,boolean iswhite){
        if(listModels==null) return;
        // Example: for a list of three, rows 0 and 1 get ifFinal false and row 2 gets true. An
        // empty list adds nothing.
        for(int i=0;i<listModels.size();i++){
            if(i==listModels.size()-1) {
                addOption(listModels.get(i).getBrandName(),listModels.get(i).getScore(),true,iswhite);
            }else {
                addOption(listModels.get(i).getBrandName(),listModels.get(i).getScore(),false,iswhite);
            }
        }
    }
}
