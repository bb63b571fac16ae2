/*
 * Lets the user pick an entry from the shared NetConstant.departmentInfoList in a full-screen list
 * dialog and reports the picked entry to a DepartmentListner. creareNormalDialog inflates the
 * layout, binds a DepartmentAdapter over that list, and wires the list and two close controls.
 * showNormalDialog builds the dialog on demand and shows it, and every close path in the dialog
 * goes through cancleNormalDialog.
 */
package com.prilavia.w.sassandroid.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.adapter.DepartmentAdapter;
import com.prilavia.w.sassandroid.constants.NetConstant;

/**
 * Describe:选择题型
 */
public class DialogQuestionTypeUtil {
    private Dialog normalDialog = null;
    private Context mcontext = null;
    private DepartmentListner listner;
    private DepartmentAdapter adapter;
    private ListView listView;

    /**
     * The listener is stored here and is called only from a list click, after the dialog has been
     * built.
     */
    public DialogQuestionTypeUtil(Context context, DepartmentListner listner) {
        this.mcontext = context;
        this.listner = listner;
    }

    public void showNormalDialog() {
        // Above GINGERBREAD, the adapter and list are created once per instance; older systems
        // rebuild them on each show.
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
        normalDialog.setContentView(R.layout.dialog_department);
        normalDialog.setCanceledOnTouchOutside(false);
        normalDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Unlike the close controls, the back key also dismisses the dialog, without reporting any
        // choice.
        normalDialog.setCancelable(true);
        listView = (ListView) normalDialog.findViewById(R.id.listview);
        adapter = new DepartmentAdapter(mcontext, NetConstant.departmentInfoList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked position indexes the same static list the adapter was given, so the
                // list's order must match what is on screen; the choice is reported before the
                // dialog is dismissed.
                listner.check(NetConstant.departmentInfoList.get(i));
                cancleNormalDialog();
            }
        });
        LinearLayout ll_close = (LinearLayout) normalDialog.findViewById(R.id.ll_close);
        ll_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancleNormalDialog();
            }
        });
        // The confirm button only closes the dialog; a selection is reported solely through a list
        // item click.
        normalDialog.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancleNormalDialog();
            }
        });
    }

}
