/*
 * Shows a title prompt with a main button and a close icon wired to caller-supplied listeners,
 * plus an optional pair of lines naming a reviewer and a phone number. Whether that optional block
 * appears depends on whether a name was passed to the constructor. creareNormalDialog builds the
 * view, and showNormalDialog builds it on demand and shows it, reusing the Dialog above
 * GINGERBREAD.
 */
package com.prilavia.w.sassandroid.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.w.sassandroid.R;

/**
 * Describe:注册
 */
public class DialogRegisterTip3 {
    private Dialog normalDialog = null;
    private Context mcontext = null;
    private View.OnClickListener sureLis,exitLis;
    private String title;
    /**
     * A null name hides the reviewer block; phone is displayed only when name is set.
     */
    private String name = null;
    private String phone = null;

    public DialogRegisterTip3(Context context, View.OnClickListener sureLis, View.OnClickListener closeLis, String title,String name,String phone) {
        this.sureLis = sureLis;
        this.exitLis = closeLis;
        this.mcontext = context;
        this.title = title;
        this.name = name;
        this.phone = phone;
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
        normalDialog.setContentView(R.layout.dialog_reigister_tip3);
        normalDialog.setCanceledOnTouchOutside(false);
        // The back key closes the dialog; outside taps do not.
        normalDialog.setCancelable(true);
        LinearLayout ll_person = (LinearLayout) normalDialog.findViewById(R.id.ll_person);
        TextView tv_person = (TextView) normalDialog.findViewById(R.id.tv_person);
        TextView tv_photo = (TextView) normalDialog.findViewById(R.id.tv_photo);
        Button btn_register = (Button) normalDialog.findViewById(R.id.btn_register);
        btn_register.setOnClickListener(sureLis);
        normalDialog.findViewById(R.id.iv_cha).setOnClickListener(exitLis);
        TextView title_tv = (TextView) normalDialog.findViewById(R.id.tv_title);
        title_tv.setText(title);
        // Only name is checked, so a null phone with a non-null name shows the phone label
        // followed by null. An empty name still shows the block, with an empty value after the
        // label.
        if(name == null){
            ll_person.setVisibility(View.GONE);
        }else{
            ll_person.setVisibility(View.VISIBLE);
            tv_person.setText("您的审核员:"+name);
            tv_photo.setText("联系电话:"+phone);
        }
    }

}
