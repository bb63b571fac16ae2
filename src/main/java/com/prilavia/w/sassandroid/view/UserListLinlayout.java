/*
 * Fills a vertical list of ranking rows. addItems clears all rows, may skip the first model, and
 * inflates one row per remaining model. Each row shows index, name, score, a level badge and a
 * head image loaded from the model's photo.
 */
package com.prilavia.w.sassandroid.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.mode.UserPaihang;
import com.prilavia.w.sassandroid.util.ImageLoaderUtils;
import com.prilavia.w.sassandroid.util.ZongViewUtil;

import java.util.List;

/**
 * 功能：用户排行榜
 */
public class UserListLinlayout extends LinearLayout {
    Context mContext;
    LayoutInflater inflater;

    public UserListLinlayout(Context context) {
        super(context);
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    public UserListLinlayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    public UserListLinlayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    public void addItems(List<UserPaihang> models, boolean isBegin) {
        this.removeAllViews();
        // A null list leaves the layout empty.
        if (models == null) {
            return;
        }
        int i = 0;
        // When isBegin is false and there are two or more models, model 0 is skipped; for example,
        // 3 models give rows for models 1 and 2. A single model is always shown.
        if (isBegin || models.size() <= 1) {

        } else {    //不是第一次，跳过第一条
            i = 1;
        }
        for (; i < models.size(); i++) {
            addItem(models.get(i), isBegin);
            // Only the first added row gets isBegin as isFirst, so the v_line separator shows on
            // that row at most.
            isBegin = false;
        }
    }

    private void addItem(UserPaihang model, boolean isFirst) {
        View view = inflater.inflate(R.layout.view_paihang_item, null);
        View v = view.findViewById(R.id.v_line);
        if (isFirst) {
            v.setVisibility(VISIBLE);
        } else {
            v.setVisibility(GONE);
        }
        ImageView imageView = (ImageView) view.findViewById(R.id.cv_head);
        TextView tv1 = (TextView) view.findViewById(R.id.tv_index);
        TextView tv2 = (TextView) view.findViewById(R.id.tv_name);
        TextView tv3 = (TextView) view.findViewById(R.id.tv_point);
        ImageView ivp = (ImageView) view.findViewById(R.id.ivp);
        ZongViewUtil.addJiaobiao(model.getLevel(), ivp);
        tv1.setText(model.getIndex() + "");
        tv2.setText(model.getName() + "");
        tv3.setText(model.getFenshu() + "");
        // The default head stays visible until the image loader replaces it; string concatenation
        // turns a null photo into the text "null".
        imageView.setImageResource(R.drawable.normal_head);
        ImageLoaderUtils.getInstance(mContext).displayImage(model.getPhoto() + "", imageView);
        addView(view);
    }
}
