/*
 * Shows a share dialog with two choices and a close icon. Each choice first dismisses the dialog
 * and then forwards the click, with the tapped layout as the view, to the matching listener from
 * the constructor. The close icon only dismisses.
 */
package com.prilavia.w.sassandroid.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prilavia.w.sassandroid.R;

public class DialogNormalShare {
    private Dialog normalDialog = null;
    private Context mcontext = null;
    /**
     * Called for the first and second choice respectively. A null listener throws a
     * NullPointerException when its choice is tapped.
     */
    private View.OnClickListener listenerPeng;
    private View.OnClickListener listenerQuan;

    public DialogNormalShare(Context mcontext, View.OnClickListener listenerPeng, View.OnClickListener listenerQuan) {
        this.mcontext = mcontext;
        this.listenerPeng = listenerPeng;
        this.listenerQuan = listenerQuan;
    }

    /**
     * Above GINGERBREAD the dialog is built once and reused; below that, it is rebuilt on each
     * show.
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
        if (normalDialog != null && normalDialog.isShowing())
            normalDialog.dismiss();
    }

    public void creareNormalDialog() {
        normalDialog = new Dialog(mcontext, R.style.dialog_nomal);
        normalDialog.setContentView(R.layout.dialog_share);
        // Back closes it; touches outside do not.
        normalDialog.setCanceledOnTouchOutside(false);
        normalDialog.setCancelable(true);
        LinearLayout layoutPengyou = (LinearLayout) normalDialog.findViewById(R.id.ll_pengyou);
        LinearLayout layoutQuan = (LinearLayout) normalDialog.findViewById(R.id.ll_quan);
        ImageView ivCancel = (ImageView) normalDialog.findViewById(R.id.iv_cha);

        // Because of the dismissal first, the dialog is already gone when the caller's handler
        // runs, e.g. if it opens another screen.
        layoutPengyou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancleNormalDialog();
                listenerPeng.onClick(view);
            }
        });
        layoutQuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancleNormalDialog();
                listenerQuan.onClick(view);
            }
        });
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancleNormalDialog();
            }
        });

    }

    public interface MyListener {
        public void share();
    }
}
