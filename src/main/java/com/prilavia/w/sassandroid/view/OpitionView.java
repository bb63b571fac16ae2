/*
 * Builds a vertical list of text rows from strings, each inflated from view_question with the
 * string shown in tv_seletion. Every row's rl_option container is kept in views, and removeViews
 * clears both the layout and that list.
 */
package com.prilavia.w.sassandroid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.w.sassandroid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态加载st title选择项
 * */
public class OpitionView extends LinearLayout {
    private List<View> views = new ArrayList<>();
    private Context mContext;
    private LayoutInflater inflater;

    /**
     * 通过代码创建的时候用这个方法
     *
     * @param context 一般为activity
     */
    public OpitionView(Context context) {
        super(context);
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);

    }

    /**
     * 在xml中定义要用这个定义
     *
     * @param context
     * @param attrs
     */
    public OpitionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * 清空布局
     */
    public void removeViews() {
        removeAllViews();
        views.clear();
    }

    public ViewListener viewListener;

    public void setViewListener(ViewListener viewListener) {
        this.viewListener = viewListener;
    }

    public interface ViewListener {
        void listen(int position);
    }

    /**
     * Each call appends a row; nothing already present is replaced or checked for duplicates.
     */
    public void addOption(String option) {
        View view = inflater.inflate(R.layout.view_question, null);
        RelativeLayout llOption = view.findViewById(R.id.rl_option);
        TextView tvSelection = view.findViewById(R.id.tv_seletion);
        tvSelection.setText(option);
        views.size();
        addView(view);
        views.add(llOption);
        llOption.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    public void addOption(String options[]) {
        // A null array is ignored. Otherwise the strings are appended in order after any existing
        // rows, so a fresh list needs removeViews first.
        if (options == null) return;
        for (String option : options) {
            addOption(option);
        }

    }



    public String change(int id, int position, boolean isDaw) {
        return "";
    }

}
