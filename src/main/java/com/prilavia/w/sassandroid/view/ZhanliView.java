/*
 * Lists records as rows. The public addOption clears the layout and adds one inflated
 * view_item_zhanli row per model, shading every second row. Each row shows type, rank and value,
 * plus the absolute changes: an up arrow in green for gains and a down arrow in red for losses.
 * The value change is hidden when it is zero.
 */
package com.prilavia.w.sassandroid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.mode.ZhanliModel;

import java.util.List;

/**
 * 功能：战力
 */

public class ZhanliView extends LinearLayout {
    private LayoutInflater inflater;
    private Context mContext;

    public ZhanliView(Context context) {
        super(context);
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    public ZhanliView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    public void removeViews() {
        removeAllViews();
    }

    /**
     * 添加一条战力记录
     *
     * @param zhanliModel
     * @param isBackground
     */
    private void addOption(ZhanliModel zhanliModel, boolean isBackground) {
        // Inflated without a parent and appended with addView, so rows appear in call order.
        View v = inflater.inflate(R.layout.view_item_zhanli, null);
        LinearLayout llBg = (LinearLayout) v.findViewById(R.id.ll_bg);

        TextView typeTv = (TextView) v.findViewById(R.id.tv_type);
        TextView zhanliTv = (TextView) v.findViewById(R.id.tv_zhanli);
        TextView zhanli_upTv = (TextView) v.findViewById(R.id.tv_zhangli_up);
        TextView paiming_upTv = (TextView) v.findViewById(R.id.tv_paiming_up);
        TextView paimingTv = (TextView) v.findViewById(R.id.tv_paiming);
        ImageView ivj = (ImageView) v.findViewById(R.id.iv_jiantou);
        ImageView iv_jiantou_paiming = (ImageView) v.findViewById(R.id.iv_jiantou_paiming);


        if (isBackground) {
            llBg.setBackgroundColor(mContext.getResources().getColor(R.color.fute_anlv));
        } else {
            // Resource 0 removes any background, so unshaded rows show the parent behind them.
            llBg.setBackgroundResource(0);
        }


        typeTv.setText(zhanliModel.getType() + "");
        paimingTv.setText(zhanliModel.getPaiming() + "");
        zhanliTv.setText(zhanliModel.getZhanli() + "");
        // Only magnitudes are shown, and the sign comes through the arrow and colour below; for
        // example, -12 shows 12 with a down arrow in red.
        zhanli_upTv.setText(Math.abs(zhanliModel.getZhanliUp()) + "");
        paiming_upTv.setText(Math.abs(zhanliModel.getPaimingUp()) + "");

        if (zhanliModel.getZhanliUp() > 0) {
            ivj.setVisibility(VISIBLE);
            zhanli_upTv.setVisibility(VISIBLE);
            ivj.setImageResource(R.drawable.jiantou_shang);
            zhanli_upTv.setTextColor(mContext.getResources().getColor(R.color.fute_green));
        } else if (zhanliModel.getZhanliUp() < 0) {
            ivj.setVisibility(VISIBLE);
            zhanli_upTv.setVisibility(VISIBLE);
            ivj.setImageResource(R.drawable.jiantou_xia);
            zhanli_upTv.setTextColor(mContext.getResources().getColor(R.color.fute_red));
        } else {
            // Zero hides both the arrow and the text for the value change.
            ivj.setVisibility(GONE);
            zhanli_upTv.setVisibility(GONE);
        }

        // Unlike the value change, a non-zero rank change does not set visibility, so the arrow
        // and text keep what the layout declares.
        if (zhanliModel.getPaimingUp() > 0) {
            iv_jiantou_paiming.setImageResource(R.drawable.jiantou_shang);
            paiming_upTv.setTextColor(getResources().getColor(R.color.fute_green));
        } else if (zhanliModel.getPaimingUp() < 0) {
            iv_jiantou_paiming.setImageResource(R.drawable.jiantou_xia);
            paiming_upTv.setTextColor(getResources().getColor(R.color.fute_red));
        } else {
            iv_jiantou_paiming.setVisibility(GONE);
            paiming_upTv.setVisibility(GONE);
        }
        addView(v);
    }

    /**
     * 填进去数据
     *
     * @param models
     */
    public void addOption(List<ZhanliModel> models) {
        // A null list returns before clearing, so the rows already shown stay in place.
        if (models == null) {
            return;
        }
        this.removeViews();

        int index = 1;
        for (ZhanliModel model : models) {
            // index starts at 1, so the 2nd, 4th and other even rows get the shaded background;
            // for example, 3 models give plain, shaded, plain.
            if (index % 2 == 0) {
                addOption(model, true);
            } else {
                addOption(model, false);
            }
            index++;
        }
    }


}
