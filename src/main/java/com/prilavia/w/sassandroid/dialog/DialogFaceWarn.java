/*
 * Shows a confirm-or-cancel warning dialog built from a layout resource. The confirm button passes
 * its click to the listener given at construction and then dismisses the dialog, while the cancel
 * button only dismisses it. On API levels above Gingerbread the dialog is built on the first show
 * and reused after that. On older levels it is rebuilt on every show.
 */
package com.prilavia.w.sassandroid.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;

import com.prilavia.w.sassandroid.R;

public class DialogFaceWarn {

    private Dialog normalDialog = null;
    private Context mcontext = null;
    private String url;
    View.OnClickListener yesclick;

    public DialogFaceWarn(Context context, String content, View.OnClickListener yesclick) {
        mcontext = context;
        url=content;
        this.yesclick = yesclick;
    }

    /**
     * On newer devices later calls reopen the same Dialog instance, so its listeners and views are
     * kept.
     */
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
        // The null and isShowing guard makes calling this before any show, or twice, do nothing.
        if (normalDialog != null && normalDialog.isShowing())
            normalDialog.dismiss();
    }

    private void creareNormalDialog() {
        normalDialog = new Dialog(mcontext, R.style.dialog_nomal);
        normalDialog.setContentView(R.layout.dialog_face_warn);

        // Touches outside the dialog are ignored, but the back key still closes it.
        normalDialog.setCanceledOnTouchOutside(false);
        normalDialog.setCancelable(true);

        normalDialog.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs before the dismissal, so the dialog is still showing
                // while it runs.
                yesclick.onClick(v);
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

    public interface clickLisener {
        public void onClick();
    }

}
