/*
 * Binds order rows: name, content, deadline, a status label, and a photo loaded through
 * ImageLoaderUtils. The recycled view is reused whenever one is passed in.
 */
package com.prilavia.w.sassandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.mode.DingdanInfo;
import com.prilavia.w.sassandroid.util.ImageLoaderUtils;

import java.util.List;

public class DingdanAdapter extends BaseAdapter {
    private  Context context;
    private  List<DingdanInfo> list;

    public DingdanAdapter(Context context,List<DingdanInfo> list){
        this.context=context;
        this.list=list;
    }
    @Override
    public int getCount() {
        return list.size();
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
            view= LayoutInflater.from(context).inflate(R.layout.adapter_dingdan_item,null);
        }
        TextView tv_status= (TextView) view.findViewById(R.id.tv_status);
        TextView tv_name= (TextView) view.findViewById(R.id.tv_name);
        TextView tv_ma= (TextView) view.findViewById(R.id.tv_ma);
        TextView tv_time= (TextView) view.findViewById(R.id.tv_time);
        ImageView img= (ImageView) view.findViewById(R.id.img);
        tv_name.setText(list.get(i).getName());
        tv_ma.setText(list.get(i).getContent());
        // The empty-string prefix lets a non-text or null deadline be shown as text.
        tv_time.setText(""+list.get(i).getDeadtime());
        // Status is compared as text after the same prefix, so it matches whether the value is a
        // number or a string. Only 1 counts as completed (已完成) and is shown in the gray color.
        // Anything else, null included, is labeled in progress (进行中) in red.
        if("1".equals(""+list.get(i).getStatus())){
            tv_status.setText("已完成");
            tv_status.setTextColor(context.getResources().getColor(R.color.yhq_hui_bg));
        }else {
            tv_status.setText("进行中");
            tv_status.setTextColor(context.getResources().getColor(R.color.paihang_red));
        }
        // The image is set on every bind, so a recycled row always receives the photo of the order
        // it now shows.
        ImageLoaderUtils.getInstance(context).displayImage(list.get(i).getPhoto(),img);
        return view;
    }

}
