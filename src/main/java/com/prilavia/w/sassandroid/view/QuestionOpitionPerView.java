/*
 * Shows answer options as buttons that only report the tapped option's index to viewListener,
 * which must be set before any tap; the host then decides whether to highlight it by calling
 * changeNoAudio. An option's index is its position in views, which is also the position
 * changeNoAudio and changeEnable work on. removeViews clears both the layout and views, so indices
 * start again at 0 on the next addOption.
 */
package com.prilavia.w.sassandroid.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class QuestionOpitionPerView extends LinearLayout {

    private LayoutInflater inflater;
    private Context mContext;

    private List<View> views = new ArrayList<>();

    public QuestionOpitionPerView(Context context) {
        super(context);
        mContext = context;
        inflater = LayoutInflater.from(mContext);


    }

    public QuestionOpitionPerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    public void removeViews() {
        removeAllViews();
        views.clear();
    }

    public interface ViewListener {
        void listen(int index);
    }

    public ViewListener viewListener;


    public void setViewListener(ViewListener viewListener) {
        this.viewListener = viewListener;
    }


    /**
     * index is views.size() before this option is added, so the first option reports 0.
     */
    public void addOption(String options) {
        View root = inflater.inflate(R.layout.view_question_option, null);
        final AudioButton ll_bg = (AudioButton) root.findViewById(R.id.ll_bg);
        TextView tv_option = (TextView) root.findViewById(R.id.tv_option);
        tv_option.setText(options);
        final int index = views.size();
        addView(root);
        views.add(ll_bg);
        ll_bg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewListener.listen(index);
            }
        });
    }


    public void addOption(String[] options) {
        if (options == null) {
            return;
        }

        for (String string : options) {
            addOption(string);
        }
    }

    /**
     * Highlights only the option at position after resetting all the others, so exactly one option
     * looks chosen. If timeEnd is true, it only shows a toast and changes nothing. position must
     * be below the number of options added.
     */
    public void changeNoAudio(int position,boolean timeEnd) {

        if(timeEnd){
            ToastUtil.showToast(mContext,"作答时间已过，请点击下一题");
            return;
        }

        for(View view:views){
            view.setBackgroundResource(R.drawable.btn_answer_normal);
            ((TextView) view.findViewById(R.id.tv_option)).setTextColor(Color.parseColor("#979797"));
        }

        AudioButton audioButton = (AudioButton) views.get(position);
        audioButton.setBackgroundResource(R.drawable.btn_answer_right);
        ((TextView) views.get(position).findViewById(R.id.tv_option)).setTextColor(Color.parseColor("#ffffff"));
        maxAnimation(audioButton);
    }

    public void changeEnable(boolean enabled){
        for(View view:views){
            view.setEnabled(enabled);
        }
    }


    /**
     * Same pulse as in QOpitionView: up to 105% by 110% around the centre for 250 ms, then back to
     * normal size.
     */
    public void maxAnimation(View view) {
        ScaleAnimation sa = new ScaleAnimation(1.0f, 1.05f, 1.0f, 1.1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        sa.setDuration(250);
        sa.setFillAfter(false);
        sa.setRepeatCount(0);
        view.startAnimation(sa);
    }

}
