/*
 * Shows a list of ZhiweiModel names, each with a radio icon, and lets the user pick at most one.
 * Selection lives in each model's isSelect flag. The click handler rewrites these flags, then asks
 * the list to redraw.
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
import com.prilavia.w.sassandroid.mode.ZhiweiModel;

import java.util.List;

public class ZhiweiSelectAdapter extends BaseAdapter {

    Context context;
    List<ZhiweiModel> modelList;

    public ZhiweiSelectAdapter(Context context, List<ZhiweiModel> modelList) {
        this.context = context;
        this.modelList = modelList;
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
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        if(convertView==null){
            convertView=LayoutInflater.from(context).inflate(R.layout.adapter_zhiwei_select_item,null);
        }
        TextView tvZhiwei=(TextView)convertView.findViewById(R.id.tv_zhiwei);
        ImageView ivSelect=(ImageView)convertView.findViewById(R.id.iv_select);
        ZhiweiModel zhiweiModel=modelList.get(position);
        tvZhiwei.setText(""+zhiweiModel.getName());
        if(zhiweiModel.isSelect()){
            ivSelect.setImageResource(R.drawable.radio_yes);
        }
        else{
            ivSelect.setImageResource(R.drawable.radio_no);
        }
        convertView.findViewById(R.id.ll_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the clicked model and clears all others, so afterwards at most one item
                // is selected. For example, with item 2 selected, clicking item 0 selects 0 and
                // clears 2. Clicking item 0 again leaves none selected.
                for(int i=0;i<modelList.size();i++){
                    if(position==i){
                        if(modelList.get(i).isSelect()){
                            modelList.get(i).setSelect(false);
                        }
                        else{
                            modelList.get(i).setSelect(true);
                        }
                    }
                    else{
                        modelList.get(i).setSelect(false);
                    }
                }
                // The redraw is needed because the radio icons are set only in getView, from
                // isSelect.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
