/*
 * Appends one inflated exam-result row per addItem call to this LinearLayout. Each row gets name,
 * result and rank text, a photo loaded from a URL, an optional background, and a level icon and
 * label that are shown or hidden. The three constructors differ only in how they call the
 * LinearLayout superclass. Each one caches the context and an inflater that addItem reuses.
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
import com.prilavia.w.sassandroid.util.ImageLoaderUtils;
import com.prilavia.w.sassandroid.util.ZongViewUtil;

public class ResultLinlayout extends LinearLayout {
    Context mContext;
    LayoutInflater inflater;

    public ResultLinlayout(Context context) {
        super(context);
        // The context is kept for the image loader lookup in addItem.
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    public ResultLinlayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    public ResultLinlayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }
    /**
     * Rows are only ever appended, and nothing here removes them, so two calls with the same data
     * show two rows. jiaobiao is passed unchanged to ZongViewUtil.addJiaobiao together with the
     * row's ivp image view.
     */
    public void addItem(String studentname,String result,String urlp,String rank,boolean isblue,boolean isvis,int jiaobiao) {
        // The row is inflated with a null parent, so it is not attached here, and addView below
        // adds it with this layout's default parameters instead of ones taken from the XML root.
        View view = inflater.inflate(R.layout.view_result_exam,null);
        LinearLayout ll_bg = (LinearLayout) view.findViewById(R.id.bg_all);
        ImageView iv_level = (ImageView) view.findViewById(R.id.iv_wangguan);
        CircleImageView cv_photo = (CircleImageView) view.findViewById(R.id.cv_photo);
        TextView tv_sname = (TextView) view.findViewById(R.id.tv_name);
        TextView tv_result = (TextView) view.findViewById(R.id.tv_point);
        TextView tv_rank = (TextView) view.findViewById(R.id.tv_rank);
        TextView tv_level = (TextView) view.findViewById(R.id.tv_wangguan);
        ImageView iv_jiao = (ImageView) view.findViewById(R.id.ivp);
        ZongViewUtil.addJiaobiao(jiaobiao,iv_jiao);
         // Concatenating with an empty string turns a null argument into the text "null" instead
         // of throwing.
         tv_sname.setText(studentname+"");
        tv_result.setText(result+"");
        tv_rank.setText(rank+"");
        ImageLoaderUtils.getInstance(mContext).displayImage(urlp, cv_photo);
        if(isblue){
            ll_bg.setBackgroundResource(R.drawable.btn_dan_blue);
        }else{
            // Resource id 0 clears any background that the XML gave the row.
            ll_bg.setBackgroundResource(0);
        }
        if(isvis){
            iv_level.setVisibility(VISIBLE);
            tv_level.setVisibility(VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the space of the icon and label, so hiding them
            // does not shift the other views in the row.
            iv_level.setVisibility(INVISIBLE);
            tv_level.setVisibility(INVISIBLE);
        }
        addView(view);
    }
}
