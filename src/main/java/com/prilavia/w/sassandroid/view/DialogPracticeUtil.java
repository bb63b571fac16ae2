/*
 * Shows a simple practice prompt with a title and two buttons whose clicks go to caller-supplied
 * listeners. showNormalDialog builds the dialog through creareNormalDialog, reusing it above
 * GINGERBREAD and rebuilding it on older systems. cancleNormalDialog hides it only if it is
 * showing.
 */
package com.prilavia.w.sassandroid.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.adapter.DepartmentAdapter;

/**
 * Describe:随机练习
 */
public class DialogPracticeUtil {
    private Dialog normalDialog = null;
    private Context mcontext = null;
    private View.OnClickListener sureLis,noLis;
    private DepartmentListner listner;
    private DepartmentAdapter adapter;
    private ListView listView;
    private String title;

    public DialogPracticeUtil(Context context, String title, View.OnClickListener sureLis, View.OnClickListener noLis) {
        this.mcontext = context;
        this.sureLis = sureLis;
        this.noLis = noLis;
        this.title = title;
    }

    /**
     * A built dialog is reused above GINGERBREAD; at or below it, each call builds a fresh one.
     */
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
        normalDialog.setContentView(R.layout.dialog_practice);
        // The back key closes the dialog, but a tap outside does not.
        normalDialog.setCanceledOnTouchOutside(false);
        normalDialog.setCancelable(true);
        TextView title_tv = (TextView) normalDialog.findViewById(R.id.title);
        // Concatenating with an empty string turns a null title into the text null instead of
        // passing null to setText.
        title_tv.setText(""+title);
        // Neither button closes the dialog by itself; the listeners decide.
        normalDialog.findViewById(R.id.btn_sure).setOnClickListener(sureLis);
        normalDialog.findViewById(R.id.btn_no).setOnClickListener(noLis);
    }

}
