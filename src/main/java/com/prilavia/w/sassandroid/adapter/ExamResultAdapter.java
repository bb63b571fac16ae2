/*
 * Binds exam result rows from ExamCcResult by position, showing photo, name, address, index,
 * points and position, and reuses recycled views. In bookao mode the index is hidden.
 */
package com.prilavia.w.sassandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.mode.ExamCcResult;
import com.prilavia.w.sassandroid.util.MyImageLoader;
import com.prilavia.w.sassandroid.view.CircleImageView;

import java.util.List;

public class ExamResultAdapter extends BaseAdapter {
    List<ExamCcResult> modelList;
    Context context;
    boolean isBookao;
    /**
     * One loader per adapter, created with normal_head as its default image and shared by all
     * rows.
     */
    MyImageLoader imageLoader;

    public ExamResultAdapter(Context context,List<ExamCcResult> modelList,boolean isBookao){
        this.context=context;
        this.modelList=modelList;
        this.isBookao=isBookao;
        imageLoader=new MyImageLoader(context, R.drawable.normal_head);
    }
    @Override
    public int getCount() {
        return modelList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if(view==null){
            view= LayoutInflater.from(context).inflate(R.layout.adapter_exam_result_item,null);
        }
        ExamCcResult model=modelList.get(i);
        TextView tv_name= (TextView) view.findViewById(R.id.tv_name);
        TextView tv_quyu= (TextView) view.findViewById(R.id.tv_quyu);
        TextView tv_index= (TextView) view.findViewById(R.id.tv_index);
        TextView tv_point= (TextView) view.findViewById(R.id.tv_point);
        TextView tv_zhiwei= (TextView) view.findViewById(R.id.tv_zhiwei);
        CircleImageView iv_photo= (CircleImageView) view.findViewById(R.id.iv_photo);
        // The placeholder is set before loading, so a recycled row does not keep the previous
        // person's photo while the new one loads.
        iv_photo.setImageResource(R.drawable.normal_head);
        // The prefix turns a null photo into the text null, so the loader always gets a non-null
        // string.
        imageLoader.displayImage(""+model.getPhoto(),iv_photo);
        tv_name.setText(""+model.getName());
        tv_quyu.setText(""+model.getAddress());
        tv_index.setText(""+model.getIndex());
        tv_point.setText(""+model.getPoint());
        tv_zhiwei.setText(""+model.getZhiwei());
        // Visibility is set both ways on every bind, because a recycled row keeps whatever its
        // last bind left.
        if(isBookao){
            tv_index.setVisibility(View.GONE);
        }else {
            tv_index.setVisibility(View.VISIBLE);
        }
        return view;
    }
}
