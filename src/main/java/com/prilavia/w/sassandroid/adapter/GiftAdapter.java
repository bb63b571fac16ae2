/*
 * Binds a list of GiftModel entries to list rows. Each row shows the model's type name on a button
 * and the first GiftInfo's name and image. It also gets a background chosen by the row's place in
 * the list and decorative images picked by position modulo 3. The adapter keeps the list reference
 * passed to its constructor and reads it on every call, so later changes to that list show once
 * the view is refreshed. Images load through the ImageLoaderUtils instance for the context.
 */
package com.prilavia.w.sassandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.mode.GiftModel;
import com.prilavia.w.sassandroid.util.ImageLoaderUtils;

import java.util.List;

public class GiftAdapter extends BaseAdapter {
    private Context context;
    private List<GiftModel> giftModels;

    public GiftAdapter(Context context, List<GiftModel> giftModels) {
        this.context = context;
        this.giftModels = giftModels;
    }

    @Override
    public int getCount() {
        // Row count follows the shared list directly. getItem and getItemId below return null and
        // 0, so row data is reached only through giftModels.
        return giftModels.size();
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

        // Reuses a recycled row when one is offered. Every view below is then rewritten, so no
        // state from the row it showed before carries through.
        if (convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_item_gift,null);
        }

        Button tv_jiang1 = (Button) convertView.findViewById(R.id.btn_jiang1);
        ImageView iv_dajiang = (ImageView) convertView.findViewById(R.id.iv_dajiang);
        TextView tv_dajiang = (TextView) convertView.findViewById(R.id.tv_dajiang);
        tv_jiang1.setText(giftModels.get(position).getGiftTypeName()); //主标题
        // The first GiftInfo is read by index. An empty gift list throws, is caught here, and clears
        // this row's prize title and image.
        try {
            tv_dajiang.setText(giftModels.get(position).getGiftInfos().get(0).getGiftName()); //大奖标题
            ImageLoaderUtils.getInstance(context).displayImage(giftModels.get(position).getGiftInfos().get(0).getUrl(),iv_dajiang);
        }catch (Exception e){
            e.printStackTrace();
            tv_dajiang.setText("");
            iv_dajiang.setImageDrawable(null);
        }

        LinearLayout ll_bg = (LinearLayout) convertView.findViewById(R.id.ll_bg);
        ImageView iv_left1 = (ImageView) convertView.findViewById(R.id.iv_left1);
        ImageView iv_left2 = (ImageView) convertView.findViewById(R.id.iv_left2);
        ImageView iv_right1 = (ImageView) convertView.findViewById(R.id.iv_right1);
        ImageView iv_right2 = (ImageView) convertView.findViewById(R.id.iv_right2);

        // Picks the background by place in the list. A single row (position 0 of size 1) gets
        // btn_white, and the first of several gets btn_white_top. The last gets btn_white_bottom
        // and all rows between get btn_white_middle. For example, with 3 rows, positions 0, 1 and
        // 2 get top, middle and bottom.
        if (position==0){
            if (position+1==giftModels.size()){
                ll_bg.setBackgroundResource(R.drawable.btn_white);
            }else {
                ll_bg.setBackgroundResource(R.drawable.btn_white_top);
            }
        }else {
            if (position+1==giftModels.size()){
                ll_bg.setBackgroundResource(R.drawable.btn_white_bottom);
            }else {
                ll_bg.setBackgroundResource(R.drawable.btn_white_middle);
            }
        }

        // Each case sets all four decorations, because a recycled row may still carry another
        // position's visibility. Position 4 gives 4 % 3 = 1, so only iv_left2 shows; position 5
        // gives 2, so only iv_right2 shows.
        switch (position%3){//根据当前行的位置 显示不同的装饰图
            case 0 :
                iv_left1.setVisibility(View.VISIBLE);
                iv_left2.setVisibility(View.GONE);
                iv_right1.setVisibility(View.VISIBLE);
                iv_right2.setVisibility(View.GONE);
                break;
            case 1 :
                iv_left1.setVisibility(View.GONE);
                iv_left2.setVisibility(View.VISIBLE);
                iv_right1.setVisibility(View.GONE);
                iv_right2.setVisibility(View.GONE);
                break;
            case 2 :
                iv_left1.setVisibility(View.GONE);
                iv_left2.setVisibility(View.GONE);
                iv_right1.setVisibility(View.GONE);
                iv_right2.setVisibility(View.VISIBLE);
                break;
            default:
                iv_left1.setVisibility(View.GONE);
                iv_left2.setVisibility(View.GONE);
                iv_right1.setVisibility(View.GONE);
                iv_right2.setVisibility(View.GONE);
                break;
        }

        return convertView;
    }
}
