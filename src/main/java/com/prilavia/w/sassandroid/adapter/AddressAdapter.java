/*
 * Renders each address as a swipe-reveal row showing name, phone, address and a default marker,
 * and forwards taps to the ClickLisen given at construction. The adapter keeps the caller's list
 * and reads it again on every getView, and it never changes a model itself. Each callback receives
 * only the row position, so the receiver has to look the model up in its own list.
 */
package com.prilavia.w.sassandroid.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.mode.AdressModel;
import com.chauthai.swipereveallayout.SwipeRevealLayout;

import java.util.List;

public class AddressAdapter extends BaseAdapter {
    Context context;
    List<AdressModel> modelList;
    /**
     * Receives all four row actions and is called without a null check, so the constructor needs a
     * non-null listener.
     */
    private ClickLisen lisen;

    public AddressAdapter(Context context,List<AdressModel> modelList,ClickLisen lisen){
        this.context=context;
        this.modelList=modelList;
        this.lisen=lisen;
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call and the recycled view is ignored, so no text, color
        // or swipe state can carry over from another address.
        view = LayoutInflater.from(context).inflate(R.layout.adapter_adress_item, null);
        TextView tv_name= (TextView) view.findViewById(R.id.tv_name);
        TextView tv_phone= (TextView) view.findViewById(R.id.tv_phone);
        TextView tv_address= (TextView) view.findViewById(R.id.tv_address);
        TextView tv_moren= (TextView) view.findViewById(R.id.tv_moren);
        TextView tv_edit= (TextView) view.findViewById(R.id.tv_edit);
        TextView tv_delete= (TextView) view.findViewById(R.id.tv_delete);
        SwipeRevealLayout animItemLayout = (SwipeRevealLayout) view.findViewById(R.id.itemview);
        RelativeLayout rl_item= (RelativeLayout) view.findViewById(R.id.rl_item);
        AdressModel model=modelList.get(i);
        // Prefixing an empty string turns a null field into the text null instead of failing.
        tv_name.setText(""+model.getName());
        tv_phone.setText(""+model.getPhone());
        tv_address.setText(""+model.getDeAddress());
        // The selected model gets the highlight color and the default label, 默认. Every other row
        // shows the set-as-default prompt, 设为默认, in gray.
        if(model.isSelect()) {
            tv_moren.setTextColor(Color.parseColor("#F9695A"));
           tv_moren.setText("默认");
        }else {
            tv_moren.setTextColor(Color.parseColor("#707070"));
            tv_moren.setText("设为默认");
        }
        animItemLayout.close(false);
        tv_moren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lisen.setDefalut(i);
            }
        });
        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lisen.edit(i);
            }
        });
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               lisen.delete(i);
            }
        });
        rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
lisen.clickItem(i);
            }
        });

        return view;
    }

    public interface ClickLisen{

         void setDefalut(int i);
         void edit(int i);
         void delete(int i);
         void clickItem(int i);
    }
}
