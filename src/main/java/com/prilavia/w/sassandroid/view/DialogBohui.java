/*
 * Wraps a text-entry dialog whose confirm button hands the typed text to a BohuiListener. On SDK
 * versions above Gingerbread, showNormalDialog builds the dialog once and reuses it, so text typed
 * earlier is still there on the next show. Older versions rebuild the dialog on every show.
 */
package com.prilavia.w.sassandroid.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.prilavia.w.sassandroid.R;

public class DialogBohui {

    private Dialog normalDialog = null;
    private Context mcontext = null;
    private BohuiListener listener;

    public DialogBohui(Context context, BohuiListener listener) {
        mcontext = context;
        this.listener = listener;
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
        // Does nothing before the dialog is built or while it is hidden.
        if (normalDialog != null && normalDialog.isShowing()) {
            normalDialog.dismiss();
        }
    }

    public void creareNormalDialog() {
        normalDialog = new Dialog(mcontext, R.style.dialog_nomal);
        normalDialog.setContentView(R.layout.dialog_bohui);
        normalDialog.setCanceledOnTouchOutside(false);
        normalDialog.setCancelable(true);

        final EditText etBohui = (EditText) normalDialog.findViewById(R.id.et_bohui);
        normalDialog.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input shows a toast and keeps the dialog open; text made only of spaces is
                // not empty and is passed on.
                if ("".equals(etBohui.getText().toString())) {
                    Toast.makeText(mcontext, "请输入驳回原因", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The listener runs before the dismiss, while the dialog is still showing.
                listener.setName(etBohui.getText().toString());
                cancleNormalDialog();
            }
        });
        normalDialog.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancleNormalDialog();
            }
        });
    }

    public interface BohuiListener {
        public void setName(String name);
    }
}
