/*
 * Shows a fixed prompt whose title and body come from the caller. It has a main button and a close
 * icon, and both hand their clicks to caller-supplied listeners. The dialog is built on demand by
 * creareNormalDialog and reused above GINGERBREAD.
 */
package com.prilavia.w.sassandroid.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.prilavia.w.sassandroid.R;

/**
 * Describe:注册提示
 */
public class DialogRegisterTip {
    private Dialog normalDialog = null;
    private Context mcontext = null;
    private View.OnClickListener sureLis,exitLis;
    private String title,content;

    /**
     * closeLis is kept as exitLis and attached to the close icon.
     */
    public DialogRegisterTip(Context context, View.OnClickListener sureLis, View.OnClickListener closeLis, String title, String content) {
        this.sureLis = sureLis;
        this.mcontext = context;
        this.title = title;
        this.content = content;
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
        normalDialog.setContentView(R.layout.dialog_reigister_tip);
        normalDialog.setCanceledOnTouchOutside(false);
        // With the back key and outside taps off, only the two listeners or an outside
        // cancleNormalDialog call can close the dialog, so the listeners should dismiss it if they
        // mean to.
        normalDialog.setCancelable(false);
        normalDialog.findViewById(R.id.btn_register).setOnClickListener(sureLis);
        normalDialog.findViewById(R.id.iv_cha).setOnClickListener(exitLis);
        TextView title_tv = (TextView) normalDialog.findViewById(R.id.tv_title);
        TextView content_tv = (TextView) normalDialog.findViewById(R.id.tv_content);
        // Text is set once at build time; showing a different title or content needs a new
        // instance.
        title_tv.setText(title);
        content_tv.setText(content);
    }

}
