/*
 * Lists DingdanInfo entries as rows showing a name, a summary of their comma-separated codes and
 * an expiry line. Pressing a row's details button opens DetailActivity2 with the entry's name,
 * full code string, deadline and detail text. The row shows at most three codes, while the detail
 * screen receives the whole content string.
 */
package com.prilavia.w.sassandroid.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prilavia.w.sassandroid.DetailActivity2;
import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.mode.DingdanInfo;

import java.util.List;

public class YuihuiquanAdapter extends BaseAdapter {

    private Context context;
    private List<DingdanInfo> list;

    public YuihuiquanAdapter(Context context, List<DingdanInfo> list) {
        this.context = context;
        this.list = list;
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_youhuiquan_item, null);
        }
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        TextView tvMa = (TextView) view.findViewById(R.id.tv_ma);
        TextView tvTime = (TextView) view.findViewById(R.id.tv_time);

        tvName.setText(list.get(position).getName());
        // Null or empty content clears the codes field, which also removes text left on a recycled
        // row.
        if (list.get(position).getContent() != null && !"".equals(list.get(position).getContent())) {
            String[] ss = list.get(position).getContent().split(",");
            String s = "";
            // Each code gets its own labelled line, and on the fourth code the loop appends an
            // ellipsis and stops. For "A,B,C,D,E" the text is labelled lines for A, B and C, each
            // ending in a newline, then the ellipsis. For "A,B" the last line has no trailing
            // newline.
            for (int i = 0; i <ss.length; i++) {
                if (i ==3){
                    s = s+"……";
                    break;
                }
                if (i == ss.length - 1) {
                    s = s + "兑换码：" + ss[i];
                } else {
                    s = s + "兑换码：" + ss[i] + "\n";
                }
            }

            tvMa.setText(s);
        } else {
            tvMa.setText("");
        }
        tvTime.setText("有效期至：" + list.get(position).getDeadtime());


        view.findViewById(R.id.btn_xiangqing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, DetailActivity2.class);
                intent.putExtra("name", list.get(position).getName());
                intent.putExtra("codes", list.get(position).getContent());
                intent.putExtra("time", list.get(position).getDeadtime());
                intent.putExtra("content", "使用说明："+list.get(position).getDetail());
                context.startActivity(intent);
            }
        });
        return view;
    }

}
