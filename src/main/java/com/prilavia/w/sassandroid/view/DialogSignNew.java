/*
 * Shows a daily sign-in dialog built from a SignModel: creareNormalDialog inflates the layout,
 * wires the buttons and caches the views, then updateView fills in the streak, the point total and
 * one row per day entry. The sign button either hands the tap to the caller's listener or closes
 * the dialog and opens ShareActivity with the streak length. The isClick flag is shared by the
 * click handler, showNormalDialog and updateView, so a tap is acted on once until the view is
 * refreshed or shown again.
 */
package com.prilavia.w.sassandroid.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.ShareActivity;
import com.prilavia.w.sassandroid.mode.SignModel;

public class DialogSignNew {
    private Dialog normalDialog = null;
    private View.OnClickListener sureLis;
    private Context mcontext = null;
    private SignModel signModel;

    public DialogSignNew(Context mcontext, View.OnClickListener sureLis, SignModel model) {
        this.sureLis = sureLis;
        this.mcontext = mcontext;
        this.signModel = model;
    }

    public void showNormalDialog() {
        // Above Gingerbread the dialog and its views are built once and reused. On older levels a
        // new dialog is built on every show.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
            if (normalDialog == null) {
                creareNormalDialog();
            }
        } else {
            creareNormalDialog();
        }
        // Clearing the flag here lets the first tap after each show through, even if an earlier
        // tap was never followed by updateView.
        isClick = false;
        normalDialog.show();
    }

    public void cancleNormalDialog() {
        if (normalDialog != null && normalDialog.isShowing()) {
            normalDialog.dismiss();
        }
    }

    TextView tvDays = null;
    TextView tvPoints = null;
    LinearLayout llItem = null;
    Button btnSign = null;
    boolean isClick = false;

    public void creareNormalDialog() {
        normalDialog = new Dialog(mcontext, R.style.dialog_nomal);
        normalDialog.setContentView(R.layout.dialog_sign_new);
        normalDialog.setCanceledOnTouchOutside(false);
        normalDialog.setCancelable(true);
        normalDialog.findViewById(R.id.btn_sign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops repeat taps. After one tap nothing happens until updateView or
                // showNormalDialog clears the flag.
                if (isClick) return;
                isClick = true;
                // The comparison matches the label updateView sets when today is not yet signed,
                // so the caller's listener handles signing. Any other label takes the share path.
                if ("立即签到".equals(btnSign.getText().toString())) {
                    sureLis.onClick(btnSign);
                } else {
                    cancleNormalDialog();
                    Intent intent=new Intent(mcontext, ShareActivity.class);
                    intent.putExtra("from",0);
                    // Reads the field that updateView replaces, so the share screen gets the
                    // latest model's day count.
                    intent.putExtra("day",signModel.getDays());
                    mcontext.startActivity(intent);
                }
            }
        });
        normalDialog.findViewById(R.id.iv_cha).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancleNormalDialog();
            }
        });
        tvDays = (TextView) normalDialog.findViewById(R.id.tv_days);
        tvPoints = (TextView) normalDialog.findViewById(R.id.tv_points);
        llItem = (LinearLayout) normalDialog.findViewById(R.id.ll_item);
        btnSign = (Button) normalDialog.findViewById(R.id.btn_sign);
        // The view fields must already be assigned here, since updateView writes to every one of
        // them.
        updateView(signModel);
    }

    public void updateView(SignModel model) {
        signModel = model;
        isClick = false;
        if (model.isTodaySign()) {
            btnSign.setEnabled(false);
            btnSign.setText("已签到");
        } else {
            btnSign.setEnabled(true);
            btnSign.setText("立即签到");
        }
        tvDays.setText(model.getDays() + "天");
        tvPoints.setText(model.getPoints() + "");
        // Rows are rebuilt from scratch on each update, so an older model's entries never stay
        // behind. An empty list leaves the strip empty.
        llItem.removeAllViews();
        for (int i = 0; i < model.getModels().size(); i++) {
            View view = LayoutInflater.from(mcontext).inflate(R.layout.view_item_sign, null);
            TextView tvDate = (TextView) view.findViewById(R.id.tv_date);
            TextView tvDay = (TextView) view.findViewById(R.id.tv_day);
            TextView tvItemPoint = (TextView) view.findViewById(R.id.tv_item_point);
            ImageView ivType = (ImageView) view.findViewById(R.id.iv_type);
            LinearLayout llType = (LinearLayout) view.findViewById(R.id.ll_type);
            tvDate.setText(model.getModels().get(i).getDate() + "");
            tvDay.setText(model.getModels().get(i).getDay() + "天");
            tvItemPoint.setText("+" + model.getModels().get(i).getPoint());
            // Today's entry replaces its date with a fixed label on a red background. Other dates
            // are grey with no background.
            if (model.getModels().get(i).isToday()) {
                tvDate.setText("今日");
                tvDate.setTextColor(Color.parseColor("#ffffff"));
                tvDate.setBackgroundResource(R.drawable.btn_sign_red2);
            } else {
                tvDate.setTextColor(Color.parseColor("#A3A3A3"));
                tvDate.setBackgroundResource(0);
            }
            // Status 0 draws the grey style with the gift icon. Any other value draws the red
            // checked style.
            if (model.getModels().get(i).getStatus() == 0) {
                llType.setBackgroundResource(R.drawable.btn_sign_hui);
                ivType.setImageResource(R.drawable.i_gift_no);
                tvItemPoint.setTextColor(Color.parseColor("#A3A3A3"));
            } else {
                llType.setBackgroundResource(R.drawable.btn_sign_red);
                ivType.setImageResource(R.drawable.i_dui);
                tvItemPoint.setTextColor(Color.parseColor("#F65D4C"));
            }
            llItem.addView(view);
        }
    }
}
