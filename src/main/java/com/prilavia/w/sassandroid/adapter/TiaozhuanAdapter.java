/*
 * Binds TiaozhuanModel entries into adapter_tiaozhuan rows using one of two looks. An entry
 * without an icon string is a text-only tile with a background resource. An entry with an icon
 * string shows tvTitle2 and an icon loaded from that string, with the background cleared. Each
 * branch sets all three visibilities and the background, so recycled rows switch cleanly between
 * the two looks.
 */
package com.prilavia.w.sassandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.mode.TiaozhuanModel;
import com.prilavia.w.sassandroid.util.ImageLoaderUtils;

import java.util.List;

public class TiaozhuanAdapter extends BaseAdapter{
    private Context context;
    private List<TiaozhuanModel> list;

    public TiaozhuanAdapter(Context context, List<TiaozhuanModel> list) {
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view==null){
            view= LayoutInflater.from(context).inflate(R.layout.adapter_tiaozhuan,null);
        }
        RelativeLayout rlBg=(RelativeLayout)view.findViewById(R.id.rl_bg);
        ImageView ivIcon=(ImageView)view.findViewById(R.id.iv_icon);
        TextView tvTitle=(TextView)view.findViewById(R.id.tv_title);
        TextView tvTitle2=(TextView)view.findViewById(R.id.tv_title2);

        String iconStr=list.get(i).getIconStr();
        // Both null and "" count as having no icon string and lead to the text-only tile.
        if (iconStr==null||"".equals(iconStr)){
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle2.setVisibility(View.GONE);
            ivIcon.setVisibility(View.GONE);
            if (list.get(i).isTj()){
                // When isTj is true, the entry's getIcon value is used as the background resource
                // id; otherwise the fixed paihang_normal background is used.
                rlBg.setBackgroundResource(list.get(i).getIcon());
            }else {
                rlBg.setBackgroundResource(R.drawable.paihang_normal);
            }
            tvTitle.setText(list.get(i).getTitle()+"");
        }else {
            tvTitle.setVisibility(View.GONE);
            tvTitle2.setVisibility(View.VISIBLE);
            ivIcon.setVisibility(View.VISIBLE);
            // A resource id of 0 removes the background, so a recycled text-only tile's background
            // does not stay behind the icon.
            rlBg.setBackgroundResource(0);
            tvTitle2.setText(list.get(i).getTitle()+"");
            // The icon string is passed to the image loader as the source for ivIcon.
            ImageLoaderUtils.getInstance(context).displayImage(iconStr,ivIcon);
        }


        return view;
    }
}
