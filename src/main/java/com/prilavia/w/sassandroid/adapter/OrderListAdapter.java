/*
 * Binds OrderInfo entries to order rows and maps each order's status text to colours and one
 * action button. The button can delete, view logistics or cancel, and its taps go to a
 * ClickLisener with the row position. Taps on the ll3 area report a general row click, and binding
 * the last row calls load. The status literals compared here must equal the strings OrderInfo
 * carries, because both the styling and the tap dispatch use equals on them.
 */
package com.prilavia.w.sassandroid.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.mode.OrderInfo;
import com.prilavia.w.sassandroid.util.ImageLoaderUtils;

import java.util.List;

public class OrderListAdapter extends BaseAdapter {

    Context context;
    List<OrderInfo> list;
    ClickLisener clickLisener;

    public OrderListAdapter(Context context, List<OrderInfo> list, ClickLisener clickLisener) {
        this.context = context;
        this.list = list;
        this.clickLisener = clickLisener;
    }

    /**
     * Callbacks to the host. delete, cancel and seewuli match the three button states, click
     * handles taps on ll3, and load runs when the last row is bound.
     */
    public interface ClickLisener{
        void delete(int position);
        void cancel(int position);
        void seewuli(int position);
        void click(int position);
        void load();
    }

    @Override
    public int getCount() {
        return list.size();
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

        if (convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_order_list_item,null);
        }

        TextView productName = (TextView) convertView.findViewById(R.id.tv_name);
        TextView point = (TextView) convertView.findViewById(R.id.tv_price);
        TextView num = (TextView) convertView.findViewById(R.id.tv_num);
        TextView status = (TextView) convertView.findViewById(R.id.tv_status);
        TextView skuName = (TextView) convertView.findViewById(R.id.tv_skuname);
        Button btn_anniu = (Button) convertView.findViewById(R.id.btn_anniu);
        ImageView iv_p = (ImageView) convertView.findViewById(R.id.iv_p);

        final OrderInfo info = list.get(position);

        productName.setText(""+info.getProductName());
        point.setText(""+info.getOriPoint()+"积分");
        num.setText("x"+info.getNum());
        status.setText(""+info.getStatus());
        skuName.setText(""+info.getSkuName());
        ImageLoaderUtils.getInstance(context).displayImage(""+info.getPhoto(),iv_p);
        LinearLayout ll3 = (LinearLayout) convertView.findViewById(R.id.ll3);

        // Status decides the colours and the button. "已完成" hides it, and "已取消" shows a grey
        // outlined delete button. "待收货" shows a blue logistics button, "待发货" shows a cancel
        // button, and any other status hides it. Every branch sets visibility, so recycled rows
        // never keep a stale button.
        if ("已完成".equals(info.getStatus())){
            status.setTextColor(Color.parseColor("#FFAC00"));
            point.setTextColor(Color.parseColor("#FFAC00"));
            btn_anniu.setVisibility(View.GONE);
        }else if ("已取消".equals(info.getStatus())){
            status.setTextColor(Color.parseColor("#AEAEAE"));
            point.setTextColor(Color.parseColor("#AEAEAE"));
            btn_anniu.setVisibility(View.VISIBLE);
            btn_anniu.setText("删除");
            btn_anniu.setTextColor(Color.parseColor("#707070"));
            btn_anniu.setBackgroundResource(R.drawable.btn_dingdan_hui_kong);
        }else if ("待收货".equals(info.getStatus())){
            status.setTextColor(Color.parseColor("#1754D6"));
            point.setTextColor(Color.parseColor("#FFAC00"));
            btn_anniu.setVisibility(View.VISIBLE);
            btn_anniu.setText("查看物流");
            btn_anniu.setTextColor(Color.parseColor("#ffffff"));
            btn_anniu.setBackgroundResource(R.drawable.btn_dingdan_blue);
        }else if ("待发货".equals(info.getStatus())){
            status.setTextColor(Color.parseColor("#1754D6"));
            point.setTextColor(Color.parseColor("#FFAC00"));
            btn_anniu.setVisibility(View.VISIBLE);
            btn_anniu.setText("取消");
            btn_anniu.setTextColor(Color.parseColor("#ffffff"));
            btn_anniu.setBackgroundResource(R.drawable.btn_dingdan_hui);
        }else {
            status.setTextColor(Color.parseColor("#1754D6"));
            point.setTextColor(Color.parseColor("#FFAC00"));
            btn_anniu.setVisibility(View.GONE);
        }

        // The listener is replaced on each bind, so a recycled row dispatches for its current
        // position.
        btn_anniu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status is read again from the list at tap time, so the action follows the
                // order's state at that moment rather than when the row was drawn. Statuses
                // without a button dispatch nothing.
                OrderInfo info = list.get(position);
                if ("已取消".equals(info.getStatus())){
                    clickLisener.delete(position);
                }else if ("待收货".equals(info.getStatus())){
                    clickLisener.seewuli(position);
                }else if ("待发货".equals(info.getStatus())){
                    clickLisener.cancel(position);
                }
            }
        });

        // Row-level tap, reported for every status.
        ll3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickLisener.click(position);
            }
        });

        // Runs on every bind of the last row: with 10 orders, each time position 9 is drawn. load
        // can therefore be called repeatedly for the same list.
        if (position+1==list.size()){
            clickLisener.load();
        }


        return convertView;
    }
}
