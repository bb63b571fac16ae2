/*
 * Renders each ExamQuestion as a numbered grid cell styled by its isSelect flag, and forwards taps
 * by position to MyListener.turnToQuestion. The list is held by reference, so the exam screen
 * marks answers on its own objects and calls notifyDataSetChanged to recolour cells. canClick is
 * the only state the adapter keeps, and it is read when a tap happens.
 */
package com.prilavia.w.sassandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.mode.ExamQuestion;

import java.util.List;

/**
 * Grid of question numbers. An answered question shows on a filled cell; tapping a cell asks the
 * listener to jump to that question, until notClick() stops the taps.
 */
public class GvQuestionAdapter extends BaseAdapter {
    private Context context;
    private List<ExamQuestion> questions;
    private MyListener myListener;
    /**
     * Starts true. Nothing sets it back after notClick, so once cleared, taps are ignored for the
     * adapter's lifetime.
     */
    private boolean canClick = true;

    public GvQuestionAdapter(Context context, List<ExamQuestion> questions, MyListener myListener) {
        this.context = context;
        this.questions = questions;
        this.myListener = myListener;
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public Object getItem(int i) {
        return questions.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_question_num, null);
        }
        ExamQuestion question = questions.get(i);
        TextView tvNum = (TextView) view.findViewById(R.id.tv_num);
        // The cell shows the question's own index, but the listener receives the grid position i.
        tvNum.setText("" + question.getIndex());
        if (question.isSelect()) {
            // Background and text colour are set in both branches because a recycled cell may
            // still carry the other state.
            tvNum.setBackgroundResource(R.drawable.exam_num_yes);
            tvNum.setTextColor(0xFFFFFFFF);
        } else {
            tvNum.setBackgroundResource(R.drawable.exam_num_no);
            tvNum.setTextColor(0xFF333333);
        }
        // A fresh listener is set on each bind, so a recycled cell forwards the position it now
        // shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at tap time, so notClick also silences cells already on screen without a
                // redraw.
                if (canClick) {
                    myListener.turnToQuestion(i);
                }
            }
        });
        return view;
    }

    /** Stops the cells from reacting to taps (the exam time is up). */
    public void notClick() {
        canClick = false;
    }

    public interface MyListener {
        void turnToQuestion(int index);
    }
}
