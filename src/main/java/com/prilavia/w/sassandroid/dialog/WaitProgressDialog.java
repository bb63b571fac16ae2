/*
 * Shows a modal loading dialog made in code: a spinning ImageView next to, or above, a white text
 * label. Each show call builds a fresh Dialog and layout and replaces both loadingDialog and
 * tvTitle, so dismiss and setText act on the most recently shown one. The text defaults to a fixed
 * wait message unless a non-empty string is given. The boolean flag decides whether the back key
 * can close the dialog.
 */
package com.prilavia.w.sassandroid.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.w.sassandroid.R;

public class WaitProgressDialog {
    private Dialog loadingDialog = null;
    private Context context = null;
    private TextView tvTitle;

    public WaitProgressDialog(Context context) {
        this.context = context;
    }

    /**
     * Passing an empty string makes creatDialog keep the default label text.
     */
    public void show(boolean bool, boolean isHorizontal) {
        creatDialog(context, "", bool, isHorizontal);
    }

    public void show(String text, boolean bool, boolean isHorizontal) {
        creatDialog(context, text, bool, isHorizontal);
    }

    /**
     * 创建加载框
     */
    private void creatDialog(Context context, String text, boolean bool, boolean isHorizontal) {
        LinearLayout linearLayout;
        linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        linearLayout.setBackgroundColor(Color.TRANSPARENT);
        // setMargins takes raw pixels. In horizontal mode the image gets a 35px left margin and
        // the text a 35px right margin, so the pair is padded on both outer sides. Vertical mode
        // stacks the image above the text.
        if (isHorizontal) {
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            layoutParams.setMargins(10, 0, 35, 0);
            layoutParams2.setMargins(35, 25, 0, 25);
        } else {
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            layoutParams.setMargins(10, 5, 10, 15);
            layoutParams2.setMargins(35, 25, 35, 0);
        }
        linearLayout.setGravity(Gravity.CENTER);


        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.qb_tenpay_progress);
        tvTitle = new TextView(context);
        tvTitle.setText("请稍候...");
        tvTitle.setTextColor(Color.WHITE);
        // 使用ImageView显示动画
        imageView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.loading_animation));

        // A null or empty text leaves the default label in place.
        if (text != null && !"".equals(text)) {
            tvTitle.setText(text);
        }
        loadingDialog = new Dialog(context, R.style.loading_dialog);
        // 是否可以按“返回键”消失
        loadingDialog.setCancelable(bool);
        /**
         *将显示Logo图片的ImageView和显示进度条的TextView添加到LinearLayout中
         */
        linearLayout.addView(imageView, layoutParams2);
        // Because of the order of these addView calls, the image always comes first: on the left
        // or on top.
        linearLayout.addView(tvTitle, layoutParams);

        // 设置加载布局
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        loadingDialog.setContentView(linearLayout, layoutParams1);
        loadingDialog.show();
    }

    /**
     * 取消加载框
     */
    public void dismiss() {
        // The guard makes this a no-op before the first show or after the dialog is already
        // closed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
    }


    /**
     * 修改显示文字
     */
    public void setText(String text) {
        // tvTitle is created only inside creatDialog, so calling this before the first show throws
        // a NullPointerException.
        tvTitle.setText(text);
    }
}
