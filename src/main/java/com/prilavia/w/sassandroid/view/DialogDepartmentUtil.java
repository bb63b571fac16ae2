/*
 * Shows a full-screen dialog listing the departments in NetConstant.departmentInfoList and reports
 * a tapped entry to a DepartmentListner. showNormalDialog builds the dialog through
 * creareNormalDialog, once on SDK versions above Gingerbread and on every show below that. The
 * list adapter is set up when the dialog is built.
 */
package com.prilavia.w.sassandroid.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.adapter.DepartmentAdapter;
import com.prilavia.w.sassandroid.constants.NetConstant;

public class DialogDepartmentUtil {


    private Dialog normalDialog = null;
    private Context mcontext = null;
    private DepartmentListner listner;
    private ListView listView;
    private DepartmentAdapter adapter;

    public DialogDepartmentUtil(Context context, DepartmentListner listner) {
        mcontext = context;
        this.listner = listner;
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
        normalDialog.setContentView(R.layout.dialog_department);

        normalDialog.setCanceledOnTouchOutside(false);
        // Stretches the dialog window to fill the screen in both directions.
        normalDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        normalDialog.setCancelable(true);
        listView = (ListView) normalDialog.findViewById(R.id.listview);
        adapter = new DepartmentAdapter(mcontext, NetConstant.departmentInfoList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes straight into the shared list, so the adapter must
                // show that list in the same order. The pick is reported before the dialog closes.
                listner.check(NetConstant.departmentInfoList.get(position));
                cancleNormalDialog();
            }
        });


        // The close area and the sure button both only dismiss the dialog and report no choice, so
        // the listener is called only from a list tap.
        normalDialog.findViewById(R.id.ll_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancleNormalDialog();
            }
        });
        normalDialog.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancleNormalDialog();
            }
        });
    }


}
