/*
 * Shows a guide popup from the dialog_zhiyin layout. Its submit button opens the WordShowView
 * screen for the URL given to the constructor, and its close icon only dismisses it. The Dialog is
 * built lazily on first show and kept in a field, so it is reused above Gingerbread. Both buttons
 * go through cancleNormalDialog, which does nothing when the popup is absent or already hidden.
 */
package com.prilavia.w.sassandroid.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.WordShowView;

/**
 * 普通模式的Dialog弹窗，展示
 * showNormalDialog方法
 * cancleNormalDialog方法
 * creareNormalDialog方法是创建dialog
 */
public class DialogZhiyinUtil {
    private Dialog normalDialog = null;
    private Context mcontext=null;
    private String url;



    public DialogZhiyinUtil(Context context,String url) {
        mcontext=context;
        this.url=url;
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

        normalDialog.setContentView(R.layout.dialog_zhiyin);

        normalDialog.setCanceledOnTouchOutside(false); // 设置点击屏幕Dialog不消失
        // The back key cannot close this popup either, so it closes only through btn_submit,
        // iv_cha or a caller calling cancleNormalDialog.
        normalDialog.setCancelable(false);

        normalDialog.findViewById(R.id.btn_submit)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The url field is forwarded unchanged as the "url" extra, alongside fixed
                        // title, menu, tag and "black" extras; the screen is started before the
                        // popup is dismissed.
                        Intent intent = new Intent(mcontext, WordShowView.class);
                        intent.putExtra("url", url);
                        intent.putExtra("title", " ");
                        intent.putExtra("menu", "其他");
                        intent.putExtra("tag", "考评对战新版本指引");

                        intent.putExtra("black", true);
                        mcontext.startActivity(intent);
                        cancleNormalDialog();
                    }
                });

        normalDialog.findViewById(R.id.iv_cha).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancleNormalDialog();
            }
        });

    }

}
