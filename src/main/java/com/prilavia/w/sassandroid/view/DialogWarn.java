/*
 * Shows a one-message confirmation popup built from the dialog_warn layout. The confirm button
 * dismisses it and then calls the caller's clickLisener, and the cancel button only dismisses it.
 * The Dialog is kept in a field, so above Gingerbread later shows reuse the same instance and its
 * text, while on Gingerbread or older each show builds a new one.
 */
package com.prilavia.w.sassandroid.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.prilavia.w.sassandroid.R;

/**
 * 普通模式的Dialog弹窗，展示
 * showNormalDialog方法
 * cancleNormalDialog方法
 * creareNormalDialog方法是创建dialog
 */
public class DialogWarn {
    /**
     * Null until the first showNormalDialog, and cancleNormalDialog checks for this, so calling
     * cancel before any show does nothing.
     */
    private Dialog normalDialog = null;
    private Context mcontext=null;
    private clickLisener sureLis;
    private String content;

    public interface clickLisener{
       void onClick();

    }


    public DialogWarn(Context context, clickLisener click,String s) {
        sureLis=click;
        mcontext=context;
        content=s;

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

    private void creareNormalDialog() {
        normalDialog = new Dialog(mcontext,R.style.dialog_nomal);

        normalDialog.setContentView(R.layout.dialog_warn);

        normalDialog.setCanceledOnTouchOutside(false); // 设置点击屏幕Dialog不消失
        normalDialog.setCancelable(true);


        normalDialog.findViewById(R.id.btn_sure)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cancleNormalDialog();
                        // Dismissing before the callback means the listener runs with the popup
                        // already closed.
                        sureLis.onClick();
                    }
                });

        normalDialog.findViewById(R.id.btn_quxiao)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cancleNormalDialog();
                    }
                });
        TextView tv_content=normalDialog.findViewById(R.id.tv_content);
        // The string concatenation turns a null content into the text "null" rather than passing
        // null to setText.
        tv_content.setText(""+content);
    }

}
