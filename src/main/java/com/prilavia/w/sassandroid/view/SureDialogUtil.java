/*
 * Wraps a confirmation Dialog that shows a title and one confirm button wired to the listener
 * passed in. showNormalDialog builds the dialog when needed and shows it. cancleNormalDialog
 * dismisses it only when it exists and is showing, so it may be called before any show.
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

public class SureDialogUtil {
    private Dialog normalDialog = null;
    private Context mcontext = null;
    private View.OnClickListener sureLis;
    private View.OnClickListener noLis;
    private String title;
    private ListView listView;
    private DepartmentAdapter adapter;
    private DepartmentListner listner;//监听对象

    public SureDialogUtil(Context context, String title, View.OnClickListener sureLis) {
        mcontext = context;
        this.sureLis = sureLis;
        this.noLis=noLis;
        this.title = title;
    }

    public void showNormalDialog() {
        // Above GINGERBREAD the dialog is built once and reused. On older versions it is rebuilt
        // on every show.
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


    /**
     * Calling this directly replaces the stored dialog without dismissing one already showing.
     */
    public void creareNormalDialog() {
        normalDialog = new Dialog(mcontext, R.style.dialog_nomal);
        normalDialog.setContentView(R.layout.dialog_sure);
        // The back press can cancel the dialog, but a touch outside it cannot.
        normalDialog.setCanceledOnTouchOutside(false);
        normalDialog.setCancelable(true);
        TextView mTv = (TextView) normalDialog.findViewById(R.id.title);
        mTv.setText(title + "");
        // Only the confirm button gets a listener here. A null sureLis leaves the button without
        // one.
        normalDialog.findViewById(R.id.btn_sure).setOnClickListener(sureLis);
    }

}
