/*
 * Shows a list of CityInfoBean names as RecyclerView rows and reports each row tap to a registered
 * onItemClick callback with the row's position, bean and name. A row shows the check image only
 * when its position equals the stored selection. The picker creates one adapter per list level and
 * registers the listener right after creating it.
 */
package com.prilavia.w.sassandroid.view.addressView;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.prilavia.w.sassandroid.R;

import java.util.List;

public class CityAdapter extends RecyclerView.Adapter<CityAdapter.ViewHolder> {
    List<CityInfoBean> dataList;
    /**
     * The listener must be set through setOnItemListener before any row is tapped, because the row
     * click handler calls it directly.
     */
    onItemClick itemClick;
    public CityAdapter(List<CityInfoBean> dataList){
       this.dataList=dataList;
    }
    public void setOnItemListener(onItemClick itemClick){
        this.itemClick=itemClick;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city_picker,parent,false);
        return new ViewHolder(view);
    }
    /**
     * The starting value of -1 matches no position, so every row starts with its check hidden.
     * setSelection only stores the value, so rows change only after the caller triggers a notify,
     * as the province handler does.
     */
    int selection=-1;
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        holder.mTvName.setText(dataList.get(position).getName());
        // Both branches are needed because holders are reused: a holder that showed the check for
        // one row must hide it again when rebound to another row.
        if(selection==position){
            holder.mImgCheck.setVisibility(View.VISIBLE);
        }else{
            holder.mImgCheck.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position and bean come from the bind call, so the listener gets the entry
                // that was bound to this holder.
                itemClick.onClick(position,dataList.get(position),dataList.get(position).getName());
            }
        });
    }
        public void setSelection(int selection){
        this.selection=selection;
        }
    @Override
    public int getItemCount() {
        return dataList.size();
    }
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvName;
        ImageView mImgCheck;
        public ViewHolder(@NonNull View view) {
            super(view);
            mTvName=view.findViewById(R.id.name);
            mImgCheck=view.findViewById(R.id.img_check);
        }
    }
    /**
     * position is the adapter index, bean is the tapped entry, and the string is that bean's name.
     */
    public interface onItemClick{
        void onClick(int position,CityInfoBean bean,String string);
    }
}
