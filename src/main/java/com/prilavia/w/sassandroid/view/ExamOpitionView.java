/*
 * Renders a list of answer options as tappable rows and keeps each row's look in step with the
 * select flag of its Option. addOptions replaces the rows and records whether several answers may
 * be picked. Each row's background view is stored in views and tagged with its index, so a tap
 * maps back to the same index in optionList. The tap goes through change, which updates both the
 * styling and the Option objects and then reports the index to the ViewListener.
 */
package com.prilavia.w.sassandroid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.mode.Option;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载选项的自定义布局(单选和多选)
 * */
public class ExamOpitionView extends LinearLayout {
    /**
     * Holds the AudioButton background of each row in insertion order, so index i here, tag i on
     * the button and index i in optionList all name the same option.
     */
    private List<View> views = new ArrayList<>();
    private Context mContext;
    private LayoutInflater inflater;
    private List<Option> optionList = new ArrayList<>();
    private boolean duoxuan;

    /**
     * 通过代码创建的时候用这个方法
     *
     * @param context 一般为activity
     */
    public ExamOpitionView(Context context) {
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
    public ExamOpitionView(Context context, AttributeSet attrs) {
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
        void select(int position);
    }

    private void addOption(Option option) {
        View view = inflater.inflate(R.layout.view_exam_option, null);
        AudioButton llBg = view.findViewById(R.id.ll_bg);
        TextView tvOption = view.findViewById(R.id.tv_option);
        tvOption.setText(option.getTitle());

        if(option.isSelect()){
            llBg.setBackgroundResource(R.drawable.btn_exam_answer_yes);
            tvOption.setTextColor(mContext.getResources().getColor(R.color.white));

        }else{
            llBg.setBackgroundResource(R.drawable.btn_exam_answer_no);
            tvOption.setTextColor(mContext.getResources().getColor(R.color.fute_black));
        }
        // The tag is the count before adding, so the first option gets 0, the second 1, and so on.
        llBg.setTag(views.size());
        addView(view);
        views.add(llBg);

        llBg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = (int) view.getTag();

                change(position);
            }
        });

    }

    public void addOptions(List<Option> options,boolean d) {
        if (options == null) return;
        removeViews();
        duoxuan=d;

        // The Option objects themselves are stored rather than copies, so selection changes made
        // in change are visible to whoever passed the list.
        optionList.clear();

        for (Option option:options){
            optionList.add(option);
            addOption(option);
        }

    }

    /**
     * Disabling the stored background views stops their taps and freezes the answers; the Option
     * flags stay as they are.
     */
    public void setNotClick() {
        for (View view : views) {
            view.setEnabled(false);
        }
    }

    /**
     * In multi-select mode only the tapped option toggles. In single-select mode the tapped option
     * toggles and every other option is cleared: with B selected, tapping C leaves only C
     * selected, and tapping C again leaves none selected. The listener is called in both modes, so
     * setViewListener must be called before the first tap.
     */
    public void change(int position) {
        if(duoxuan){
            AudioButton button = (AudioButton) views.get(position);
            TextView tv = button.findViewById(R.id.tv_option);
            if(!optionList.get(position).isSelect()){
                button.setBackgroundResource(R.drawable.btn_exam_answer_yes);
                tv.setTextColor(mContext.getResources().getColor(R.color.white));
                optionList.get(position).setSelect(true);

            }else{
                button.setBackgroundResource(R.drawable.btn_exam_answer_no);
                tv.setTextColor(mContext.getResources().getColor(R.color.fute_black));
                optionList.get(position).setSelect(false);

            }
        }else{
            for (int i = 0; i < views.size(); i++) {
                AudioButton button = (AudioButton) views.get(i);
                TextView tv = button.findViewById(R.id.tv_option);

                if (i == position) {
                    if(!optionList.get(position).isSelect()){
                        button.setBackgroundResource(R.drawable.btn_exam_answer_yes);
                        tv.setTextColor(mContext.getResources().getColor(R.color.white));
                        optionList.get(i).setSelect(true);

                    }else{
                        button.setBackgroundResource(R.drawable.btn_exam_answer_no);
                        tv.setTextColor(mContext.getResources().getColor(R.color.fute_black));
                        optionList.get(i).setSelect(false);

                    }
                } else {
                    button.setBackgroundResource(R.drawable.btn_exam_answer_no);
                    tv.setTextColor(mContext.getResources().getColor(R.color.fute_black));
                    optionList.get(i).setSelect(false);

                }

            }
        }
        viewListener.select(position);
    }

}
