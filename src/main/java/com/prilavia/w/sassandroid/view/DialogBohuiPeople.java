/*
 * Shows a confirmation dialog that, on confirm, sends a GET request for the given userId through
 * OkHttpUtil and delivers the response to the caller's okhttp Callback. creareNormalDialog builds
 * the dialog lazily. It is reused on SDK versions above Gingerbread and rebuilt on each show below
 * that.
 */
package com.prilavia.w.sassandroid.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;

import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.util.OkHttpUtil;

import okhttp3.Callback;

public class DialogBohuiPeople {
    public interface MyListener {
        public void download(int type, String faceSix);
    }

    private Dialog normalDialog = null;
    private Context mcontext = null;
    private int userId;
    Callback callback;

    public DialogBohuiPeople(Context context, int userId, Callback callback) {
        this.userId = userId;
        mcontext = context;
        this.callback = callback;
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
        if (normalDialog != null && normalDialog.isShowing()) {
            normalDialog.dismiss();
        }
    }

    public void creareNormalDialog() {
        normalDialog = new Dialog(mcontext, R.style.dialog_nomal);
        // Uses the same layout as DialogDeletePeople, so both classes need btn_sure and btn_quxiao
        // in it.
        normalDialog.setContentView(R.layout.dialog_delete_people);
        normalDialog.setCanceledOnTouchOutside(false);
        normalDialog.setCancelable(true);
        normalDialog.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed without waiting for the reply, so any handling of the
                // result belongs in the callback. For example, userId 12 is sent as id=12 in the
                // query.
                new OkHttpUtil().get("http://203.0.113.10/phone/audit/changeDelete?id=" + userId, callback);
                cancleNormalDialog();
            }
        });
        normalDialog.findViewById(R.id.btn_quxiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancleNormalDialog();
            }
        });
    }
}
