/*
 * Lists departments by name and puts a check mark on the selected one. The flag on each
 * SDepartmentInfo holds the selection, in the list shared with the caller, and a click leaves
 * exactly one department flagged.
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
import com.prilavia.w.sassandroid.mode.SDepartmentInfo;

import java.util.List;

public class DepartmentAdapter extends BaseAdapter {
    private List<SDepartmentInfo>  paihangModels;
    private Context context;

    public DepartmentAdapter(Context context, List<SDepartmentInfo> paihangModels) {
        this.paihangModels=paihangModels;
        this.context=context;
    }

    @Override
    public int getCount() {
        return paihangModels.size();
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if(view==null){
            view= LayoutInflater.from(context).inflate(R.layout.adapter_department_item,null);
        }
        TextView tv_name= (TextView) view.findViewById(R.id.tv_name);
        ImageView iv_check= (ImageView) view.findViewById(R.id.iv_check);
        tv_name.setText(""+paihangModels.get(position).getDepartmentName());
        // A tap clears the flag on every department, flags this position and calls
        // notifyDataSetChanged, so every visible row redraws. For example, tapping row 2 while row
        // 0 was flagged hides row 0's mark and shows row 2's.
        iv_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (SDepartmentInfo paihangModel:paihangModels){
                    paihangModel.setFlag(false);
                }
                paihangModels.get(position).setFlag(true);
                DepartmentAdapter.this.notifyDataSetChanged();
            }
        });
        // Visibility is set on every bind because rows are recycled. INVISIBLE keeps the icon's
        // space, so the names stay aligned.
        if(paihangModels.get(position).isFlag()){
            iv_check.setVisibility(View.VISIBLE);
        }else {
            iv_check.setVisibility(View.INVISIBLE);
        }
        return view;
    }

}
