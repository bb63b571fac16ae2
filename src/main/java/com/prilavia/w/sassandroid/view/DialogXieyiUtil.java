/*
 * Shows the user-agreement popup from the dialog_xieyi layout, with the two listeners given to the
 * constructor set directly on its agree and decline buttons. Because the listeners are used as
 * given, a tap on either button does not close the popup by itself; the caller closes it through
 * cancleNormalDialog. The Dialog is created on the first showNormalDialog above Gingerbread, and
 * on every show at or below it.
 */
package com.prilavia.w.sassandroid.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.util.XieClickUtil;

/**
 * 普通模式的Dialog弹窗，展示
 * showNormalDialog方法
 * cancleNormalDialog方法
 * creareNormalDialog方法是创建dialog
 */
public class DialogXieyiUtil {
    private Dialog normalDialog = null;
    private Context mcontext=null;

    private View.OnClickListener  sureLis;
    private View.OnClickListener  noLis;

    public DialogXieyiUtil(Context context, View.OnClickListener click,View.OnClickListener no) {
        mcontext=context;
        sureLis=click;
        noLis=no;
    }

    public void showNormalDialog(){
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            if (normalDialog == null) {
                creareNormalDialog();
            }
        }else{
            creareNormalDialog();
        }

        normalDialog.show();

    }

    public void cancleNormalDialog() {
        if (normalDialog != null) {
            if (normalDialog.isShowing()) {
                normalDialog.dismiss();
            }
        }
    }

    public void creareNormalDialog() {
        normalDialog = new Dialog(mcontext,R.style.dialog_nomal);

        normalDialog.setContentView(R.layout.dialog_xieyi);

        normalDialog.setCanceledOnTouchOutside(false); // 设置点击屏幕Dialog不消失
        // Outside touches are ignored, but the back key still cancels the popup.
        normalDialog.setCancelable(true);


        TextView tv_title=normalDialog.findViewById(R.id.tv_title);

        // The fixed agreement text and the title view are handed together to
        // XieClickUtil.setClick, which is built on the same context as the dialog.
        XieClickUtil util=new XieClickUtil(mcontext);
        util.setClick("请你务必审慎阅读、充分理解“用户协议和隐私政策”各条款，包括但不限于：为了向你提供内容分享服务，我们需要收集您的设备信息、操作日志等个人信息。您可阅读《用户协议》和《隐私政策》了解详细信息。如您同意，请点击“同意”开始接受我们的服务。",tv_title);

        normalDialog.findViewById(R.id.btn_sure)
                .setOnClickListener(sureLis);

        normalDialog.findViewById(R.id.btn_no)
                .setOnClickListener(noLis);


    }

}
