/*
 * Serves pages of a ViewPager from a list of QuestionModel, reporting one page for each question
 * in the list.
 */
package com.prilavia.w.sassandroid.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.prilavia.w.sassandroid.mode.QuestionModel;

import java.util.List;

public class PracticeAdapter extends PagerAdapter{
    private Context context;

    /**
     * This is the caller's list, not a copy, so getCount reflects its current size.
     */
    private List<QuestionModel> questionModels;

    public PracticeAdapter(Context context, List<QuestionModel> questionModels) {
        this.context = context;
        this.questionModels = questionModels;
    }

    @Override
    public int getCount() {
        return questionModels.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return false;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        return null;
    }
}
