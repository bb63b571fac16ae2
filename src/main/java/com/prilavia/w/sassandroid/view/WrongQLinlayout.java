/*
 * Shows a list of wrongly answered questions. addItems clears the layout and inflates one
 * view_wrong_item row per model in list order, each with the question text, its error count and
 * its question type.
 */
package com.prilavia.w.sassandroid.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.mode.WrongQ;

import java.util.List;

/**
 * 功能：错题列表
 */
public class WrongQLinlayout extends LinearLayout {
    Context mContext;
    LayoutInflater inflater;


    public WrongQLinlayout(Context context) {
        super(context);
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    public WrongQLinlayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    public WrongQLinlayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * 加载data
     *
     * @param models
     */
    public void addItems(List<WrongQ> models) {

        this.removeAllViews();
        // A null list leaves the layout empty rather than keeping the old rows.
        if (models == null) {
            return;
        }

        for (WrongQ m : models) {
            addItem(m);
        }
    }

    /**
     * 加载View
     *
     * @param model
     */
    private void addItem(WrongQ model) {
        View view = inflater.inflate(R.layout.view_wrong_item, null);
        TextView tv1 = (TextView) view.findViewById(R.id.tv_content);//content
        TextView tv2 = (TextView) view.findViewById(R.id.tv_num);
        TextView tv3 = (TextView) view.findViewById(R.id.tv_question_type);
        // String concatenation turns a null content into the text "null".
        tv1.setText(model.getContent() + "");
        // Html.fromHtml renders the font tag so only the value after the label is coloured; the
        // count and the type are put into the markup as they are.
        tv2.setText(Html.fromHtml("错误次数：<font color='#e26262'>" + model.getNum() + "</font>"));
        tv3.setText(Html.fromHtml("题型：<font color='#e26262'>" + model.getQuestionType() + "</font>"));
        addView(view);
    }


}
