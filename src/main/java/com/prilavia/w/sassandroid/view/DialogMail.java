/*
 * Shows a cancelable dialog that asks for an email address. A valid address, together with the id
 * given at construction, goes to MyListener.download, and then the dialog closes. Above
 * GINGERBREAD the dialog is built once, so typed text stays between shows.
 */
package com.prilavia.w.sassandroid.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.util.ValidateUtils;

public class DialogMail {
    private Dialog normalDialog = null;
    private Context mcontext = null;
    private MyListener listener;
    /**
     * Passed back unchanged to download and not read otherwise.
     */
    private int forldId;

    public DialogMail(Context mcontext,MyListener listener,int forldId) {
        this.listener = listener;
        this.forldId = forldId;
        this.mcontext = mcontext;
    }

    public void showNormalDialog() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            if (normalDialog == null) {
                creareNormalDialog();
            }
        } else {
            creareNormalDialog();
        }
        normalDialog.show();
    }

    public void cancleNormalDialog() {
        if (normalDialog != null && normalDialog.isShowing())
            normalDialog.dismiss();
    }

    public void creareNormalDialog() {
        normalDialog = new Dialog(mcontext, R.style.dialog_nomal);
        normalDialog.setContentView(R.layout.dialog_mail);
        normalDialog.setCanceledOnTouchOutside(false);
        // Back closes the dialog; touches outside it do not.
        normalDialog.setCancelable(true);
         final Button sure = (Button) normalDialog.findViewById(R.id.btn_sure);
         final EditText etMail = (EditText) normalDialog.findViewById(R.id.et_username);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mail = etMail.getText().toString();
                // Blank input gets one prompt and input failing ValidateUtils.isEmail gets
                // another. Only input passing both reaches the listener.
                if(mail==null||"".equals(mail)){
                    Toast.makeText(mcontext,"请输入邮箱",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(!ValidateUtils.isEmail(mail)){
                    Toast.makeText(mcontext,"邮箱格式不正确",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The listener runs while the dialog is still showing, and dismissal follows.
                listener.download(forldId, mail);
                cancleNormalDialog();
            }
        });
        Button quxiao = (Button) normalDialog.findViewById(R.id.btn_quxiao);
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancleNormalDialog();
            }
        });
    }



    public interface MyListener {
        public void download(int dforldId,String mail);
    }
}
