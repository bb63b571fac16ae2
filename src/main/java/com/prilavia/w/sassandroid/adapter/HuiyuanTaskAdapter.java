/*
 * Binds HuiyuanTask entries to rows. Each row is styled by its integer status code and shows a
 * point text, a title with an optional progress count, the content and a status label. Taps on
 * that label go to a LinquLisener together with the row position. The list and listener are given
 * at construction, and the list is read live on each bind.
 */
package com.prilavia.w.sassandroid.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.mode.HuiyuanTask;

import java.util.List;

public class HuiyuanTaskAdapter extends BaseAdapter {

    private List<HuiyuanTask> taskList;
    private Context context;
    private LinquLisener linquLisener;

    public HuiyuanTaskAdapter(Context con,List<HuiyuanTask> li,LinquLisener linquLisenerr) {
        taskList = li;
        context = con;
        linquLisener = linquLisenerr;
    }
    /**
     * Callback told which row's status label was tapped. The position indexes the same taskList
     * this adapter reads.
     */
    public interface LinquLisener{
        void linqu(int position);
    }
    @Override
    public int getCount() {
        return taskList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates a fresh row on every call and ignores convertView. No earlier row's colours or
        // text carry over, at the cost of one new view per bind.
        convertView = LayoutInflater.from(context).inflate(R.layout.huiyuanadpater_item, null);
        LinearLayout rl_bg = (LinearLayout) convertView.findViewById(R.id.rl_bg);
        TextView tv_point = (TextView) convertView.findViewById(R.id.tv_point);
        TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);
        TextView tv_status = (TextView) convertView.findViewById(R.id.tv_status);

        HuiyuanTask task = taskList.get(position);
        // Status 0 and 1 share the highlighted style. Any other value, negatives included, gets
        // the grey style.
        if (task.getStatus() == 0) {
            rl_bg.setBackgroundResource(R.drawable.btn_huiyuan_huang);
            tv_title.setTextColor(Color.parseColor("#61481B"));
            tv_content.setTextColor(Color.parseColor("#C5A63B"));
            tv_status.setBackgroundResource(R.drawable.btn_huiyuan_cheng);
        } else if (task.getStatus() == 1) {
            rl_bg.setBackgroundResource(R.drawable.btn_huiyuan_huang);
            tv_title.setTextColor(Color.parseColor("#61481B"));
            tv_content.setTextColor(Color.parseColor("#C5A63B"));
            tv_status.setBackgroundResource(R.drawable.btn_huiyuan_cheng);
            tv_point.setText("+"+task.getPoint());
        } else {
            rl_bg.setBackgroundResource(R.drawable.btn_huiyuan_hui);
            tv_title.setTextColor(Color.parseColor("#9C9C9C"));
            tv_content.setTextColor(Color.parseColor("#9C9C9C"));
            tv_status.setBackgroundResource(R.drawable.btn_huiyuan_huihui);
            tv_point.setText("+"+task.getPoint());
        }
        // This choice always overwrites tv_point, so the point text set in the status branches
        // above never survives. Titles containing either literal show the fixed range "50-100",
        // and all others show "+" and the point value, e.g. point 20 gives "+20".
        if (task.getTitle().contains("签到")){
            tv_point.setText("50-100");
        }else if (task.getTitle().contains("促销政策")){
            tv_point.setText("50-100");
        }else {
            tv_point.setText("+"+task.getPoint());
        }
        // A task with more than one total shows its progress after the title: times 2 and
        // totalTimes 5 give "Title(2/5)". A total of 1 or less shows the title alone.
        if (task.getTotalTimes()>1){
            tv_title.setText(task.getTitle()+"("+task.getTimes()+"/"+task.getTotalTimes()+")");
        }else {
            tv_title.setText(""+task.getTitle());
        }
        tv_content.setText(""+task.getContent());
        tv_status.setText(""+task.getStatusText());
        // Position is captured per bind. Since each call inflates a new row, each listener belongs
        // to exactly one row view.
        tv_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linquLisener.linqu(position);
            }
        });
        return convertView;
    }
}
