/*
 * Shows a flat list of ZhishiInfo entries, one per row. Each row has a type icon or cover image,
 * name, time, optional label, like, download and share counts, and a like-state icon. Clicks on
 * the like, download and share areas, and on the whole row, go to ZhishiDownListner. The extra
 * position and selection arguments are always 0 here, since the rows have no folder context.
 */
package com.prilavia.w.sassandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.fragment.ziliaoku.ZhishiDownListner;
import com.prilavia.w.sassandroid.mode.ZhishiInfo;
import com.prilavia.w.sassandroid.util.ImageLoaderUtils;

import java.util.List;

public class ZhishiNewAdater extends BaseAdapter {
    /**
     * Backing list. The click handlers read it by position when clicked, so a change to the list
     * is seen by the handler of a row still on screen.
     */
    private List<ZhishiInfo> zhishiInfos;
    private Context context;
    private ZhishiDownListner listner;
    public ZhishiNewAdater(Context context, List<ZhishiInfo> zhishiInfos, ZhishiDownListner listner) {
        this.zhishiInfos = zhishiInfos;
        this.context=context;
        this.listner=listner;
    }

    @Override
    public int getCount() {
        return zhishiInfos.size();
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
        if(convertView==null){
            convertView=LayoutInflater.from(context).inflate(R.layout.adater_zhishi_item_new,null);
        }
        RelativeLayout rlAll=(RelativeLayout)convertView.findViewById(R.id.rl_all);
        ImageView tv_type=(ImageView) convertView.findViewById(R.id.iv_thumb);
        TextView tv_name=(TextView)convertView.findViewById(R.id.tv_name);
        TextView tv_time=(TextView)convertView.findViewById(R.id.tv_time);
        TextView tv_label=(TextView)convertView.findViewById(R.id.tv_lable);
        TextView tv_zan=(TextView)convertView.findViewById(R.id.tv_zan);
        TextView tv_xiazai=(TextView)convertView.findViewById(R.id.tv_xiazai);
        TextView tv_fenxiang=(TextView)convertView.findViewById(R.id.tv_fenxiang);
        ImageView iv_zan=(ImageView)convertView.findViewById(R.id.iv_zan);
        LinearLayout ll_zan=(LinearLayout)convertView.findViewById(R.id.ll_zan);
        LinearLayout ll_xiazai=(LinearLayout)convertView.findViewById(R.id.ll_xiazai);
        LinearLayout ll_fenxiang=(LinearLayout)convertView.findViewById(R.id.ll_fenxiang);
        ll_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Zeros fill the row, level and selection arguments that the folder-grouped list
                // passes.
                listner.zan(zhishiInfos.get(position),0,0,0,0,0);
            }
        });
        ll_xiazai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listner.download(zhishiInfos.get(position),0,0,0,0,0);
            }
        });
        ll_fenxiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listner.share(zhishiInfos.get(position),0,0,0,0,0);
            }
        });
        rlAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listner.playWord(zhishiInfos.get(position));
            }
        });
        ZhishiInfo zhishiInfo =zhishiInfos.get(position);
        // 1 picks bg_video, 2 picks bg_audio, and any other value picks bg_file. A non-empty cover
        // URL below then overrides it.
        switch (zhishiInfo.getWordType()){
            case 1:
                tv_type.setImageResource(R.drawable.bg_video);
                break;
            case 2:
                tv_type.setImageResource(R.drawable.bg_audio);
                break;
            case 3:
                tv_type.setImageResource(R.drawable.bg_file);
                break;
            case 4:
                tv_type.setImageResource(R.drawable.bg_file);
                break;
            default:
                tv_type.setImageResource(R.drawable.bg_file);;
        }
        if(zhishiInfo.getFengmian()!=null&&!"".equals(zhishiInfo.getFengmian())){
            ImageLoaderUtils.getInstance(context).displayImage(zhishiInfo.getFengmian(),tv_type);
        }

        tv_name.setText(""+zhishiInfo.getName());
        tv_time.setText(""+zhishiInfo.getTime());
        // A null or empty label hides the label view. Visibility is set in both branches because a
        // recycled view may have been hidden or shown by an earlier entry.
        if(zhishiInfo.getLabel()!=null&&!"".equals(zhishiInfo.getLabel())){
            tv_label.setVisibility(View.VISIBLE);
            tv_label.setText(""+zhishiInfo.getLabel());
        }
        else{
            tv_label.setVisibility(View.GONE);
        }

        tv_zan.setText(""+zhishiInfo.getZanNum());
        tv_xiazai.setText(""+zhishiInfo.getXiazaiNum());
        tv_fenxiang.setText(""+zhishiInfo.getFenxiangNum());
        // The like icon is chosen from isZan on every bind, for the same recycling reason.
        if(zhishiInfo.isZan()){
            iv_zan.setImageResource(R.drawable.i_yidianzhan);
        }
        else{
            iv_zan.setImageResource(R.drawable.i_dianzan);
        }
        return convertView;
    }
}
