/*
 * Shows a title-only prompt with a main button and a close icon, both driven by caller-supplied
 * listeners, and picks the main button's label from the title. It builds its Dialog on demand in
 * creareNormalDialog, reuses it above GINGERBREAD, and hides it through cancleNormalDialog.
 */
package com.prilavia.w.sassandroid.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.prilavia.w.sassandroid.R;

/**
 * Describe:注册
 */
public class DialogRegisterTip2 {
    private Dialog normalDialog = null;
    private Context mcontext = null;
    private View.OnClickListener sureLis,exitLis;
    private String title;

    public DialogRegisterTip2(Context context, View.OnClickListener sureLis, View.OnClickListener closeLis, String title) {
        this.sureLis = sureLis;
        this.mcontext = context;
        this.title = title;
        this.exitLis = closeLis;
    }

    public void showNormalDialog() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD){
            if(normalDialog == null){
                creareNormalDialog();
            }
        }else {
            creareNormalDialog();
        }
        normalDialog.show();
    }

    public void cancleNormalDialog(){
        if(normalDialog != null&&normalDialog.isShowing()) {
            normalDialog.dismiss();
        }
    }

    public void creareNormalDialog(){
        normalDialog = new Dialog(mcontext, R.style.dialog_nomal);
        normalDialog.setContentView(R.layout.dialog_reigister_tip2);
        normalDialog.setCanceledOnTouchOutside(false);
        // The back key closes the dialog; outside taps do not.
        normalDialog.setCancelable(true);
        Button btn_register = (Button) normalDialog.findViewById(R.id.btn_register);
        btn_register.setOnClickListener(sureLis);
        normalDialog.findViewById(R.id.iv_cha).setOnClickListener(exitLis);
        TextView title_tv = (TextView) normalDialog.findViewById(R.id.tv_title);
        title_tv.setText(title);
        // Labels are chosen by exact string equality with three fixed titles. equals is called on
        // the literal, so a null title matches none of them. Any other title keeps the label given
        // by the layout.
        if("审核中".equals(title)){
            btn_register.setText("知道了");
        }
        if("app无法连接网络,请配置好网络访问".equals(title)){
            btn_register.setText("确定");
        }
        if("用户信息已失效，请重新登录".equals(title)){
            btn_register.setText("重新登录");
        }
    }

}
