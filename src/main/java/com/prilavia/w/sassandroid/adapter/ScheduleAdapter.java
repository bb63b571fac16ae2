/*
 * Fills a calendar grid with DateModel cells from adapter_schedule_item, using a ViewHolder kept
 * in each view's tag so the child lookups run only when a cell is first inflated. Cells outside
 * the current month have their background layout hidden, and a tip image shows one of two
 * drawables depending on the day's status. Sign records can be stored with setUserSigns in a
 * separate list.
 */
package com.prilavia.w.sassandroid.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.mode.DateModel;
import com.prilavia.w.sassandroid.mode.UserSign;

import java.util.ArrayList;
import java.util.List;

public class ScheduleAdapter extends BaseAdapter{
    /**
     * The adapter owns this list; setUserSigns refills it rather than replacing it.
     */
    private List<UserSign> userSigns=new ArrayList<>();
    private Context mContext;
    private List<DateModel> dateModels;
    public ScheduleAdapter(Context mContext, List<DateModel> dateModels) {
        this.dateModels = dateModels;
        this.mContext=mContext;
    }

    /**
     * The given entries are copied into the adapter's own list, so later changes to the caller's
     * list do not reach it. A null argument would throw after the old entries were already
     * cleared.
     */
    public void setUserSigns(List<UserSign> userSigns) {
        this.userSigns.clear();
        this.userSigns.addAll(userSigns);
    }

    @Override
    public int getCount() {
        return dateModels.size();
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
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        View view;
        // Only a new inflate looks up the child views and stores them in the tag; a recycled view
        // gets its holder back from getTag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view= LayoutInflater.from(mContext).inflate(R.layout.adapter_schedule_item,null);
            viewHolder.tvDate = (TextView) view.findViewById(R.id.tv_date);
            viewHolder.rlBg = (RelativeLayout) view.findViewById(R.id.rl_bg);
            viewHolder.ivTip = (ImageView) view.findViewById(R.id.iv_tip);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        DateModel dateModel=dateModels.get(position);

        // For cells outside the month only rlBg is hidden; tvDate is not rewritten, so it keeps
        // whatever text the recycled cell last had.
        if (dateModel.isThisMonth()){
            viewHolder.rlBg.setVisibility(View.VISIBLE);
            viewHolder.tvDate.setText(dateModel.getDay()+"");
            viewHolder.tvDate.setTextColor(Color.parseColor("#37322d"));
        }else {
            viewHolder.rlBg.setVisibility(View.GONE);
        }

        // Status 2 shows sign_close, 1 shows sign_open and 0 hides the tip. Any other status
        // leaves the tip's visibility and image as the recycled cell had them.
        if (dateModel.getStatus()==2){
            viewHolder.ivTip.setVisibility(View.VISIBLE);
            viewHolder.ivTip.setImageResource(R.drawable.sign_close);
        }else if (dateModel.getStatus()==0){
            viewHolder.ivTip.setVisibility(View.GONE);
        }else if (dateModel.getStatus()==1){
            viewHolder.ivTip.setVisibility(View.VISIBLE);
            viewHolder.ivTip.setImageResource(R.drawable.sign_open);
        }
        return view;
    }

    private static class ViewHolder {
        TextView tvDate;
        RelativeLayout rlBg;
        ImageView ivTip;
    }
}
