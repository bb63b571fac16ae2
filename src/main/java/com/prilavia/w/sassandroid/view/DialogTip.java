/*
 * Shows a tip dialog whose layout is picked by the type field. Types 1 and 2 each load a layout
 * with a single confirm button. Any other value, including the default 0, loads a layout whose
 * five text rows are filled with fixed grade descriptions. setType must run before the first
 * showNormalDialog, because above Gingerbread the dialog is built once and type is read only then.
 * Every confirm button just dismisses the dialog.
 */
package com.prilavia.w.sassandroid.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.prilavia.w.sassandroid.R;

public class DialogTip {
    private Dialog normalDialog = null;
    private Context mcontext = null;
    private String title;
    private int type;

    public DialogTip(Context mcontext, String title) {
        this.title = title;
        this.mcontext = mcontext;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void showNormalDialog() {
        // The built dialog is kept and reused here, so later setType calls do not change it. Older
        // levels rebuild on each show and do pick up the new type.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
            if (normalDialog == null) {
                creareNormalDialog();
            }
        } else {
            creareNormalDialog();
        }
        normalDialog.show();
    }

    public void cancleNormalDialog() {
        // Does nothing when the dialog was never built or is already hidden.
        if (normalDialog != null && normalDialog.isShowing()) {
            normalDialog.dismiss();
        }
    }

    public void creareNormalDialog() {
        if (type == 1) {
            normalDialog = new Dialog(mcontext, R.style.dialog_nomal);
            normalDialog.setContentView(R.layout.dialog_tip_mail);
            // The back key closes the dialog but touches outside it do not. The same holds in all
            // three branches.
            normalDialog.setCanceledOnTouchOutside(false);
            normalDialog.setCancelable(true);
            Button btnSure = (Button) normalDialog.findViewById(R.id.btn_sure);
            btnSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancleNormalDialog();
                }
            });
        } else if (type == 2) {
            normalDialog = new Dialog(mcontext, R.style.dialog_nomal);
            normalDialog.setContentView(R.layout.dialog_tip_point);
            normalDialog.setCanceledOnTouchOutside(false);
            normalDialog.setCancelable(true);
            Button btnSure = (Button) normalDialog.findViewById(R.id.btn_sure);
            btnSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancleNormalDialog();
                }
            });
        } else {
            normalDialog = new Dialog(mcontext, R.style.dialog_nomal);
            normalDialog.setContentView(R.layout.dialog_tip_kpi);
            normalDialog.setCanceledOnTouchOutside(false);
            normalDialog.setCancelable(true);
            TextView tv1 = (TextView) normalDialog.findViewById(R.id.tv1);
            TextView tv2 = (TextView) normalDialog.findViewById(R.id.tv2);
            TextView tv3 = (TextView) normalDialog.findViewById(R.id.tv3);
            TextView tv4 = (TextView) normalDialog.findViewById(R.id.tv4);
            TextView tv5 = (TextView) normalDialog.findViewById(R.id.tv5);
            // The five rows list grades E up through A, each with its KPI range and text, fixed in
            // code.
            tv1.setText("E级: KPI<70%,活跃度不佳,需要提升;");
            tv2.setText("D级: 71%<KPI≤90%,活跃度一般,需要加强;");
            tv3.setText("C级: 91%<KPI≤100%,活跃度与同期持平,需要突破;");
            tv4.setText("B级: 101%<KPI≤120%,活跃度明显高于平常水平,需要坚持;");
            tv5.setText("A级: KPI≥121%,活跃度良好,需要保持;");

            Button btnSure = (Button) normalDialog.findViewById(R.id.btn_sure);
            btnSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancleNormalDialog();
                }
            });
        }
    }
}
