/*
 * Shows a full-screen dialog with a single-column wheel of labels and reports the confirmed label,
 * with a matching id, to a ChangeListener. showNormalDialog builds the dialog through
 * creareNormalDialog and then shows it. The confirm button reads the wheel's current position and
 * looks up both lists at that position.
 */
package com.prilavia.w.sassandroid.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.prilavia.w.sassandroid.R;
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;

import java.util.ArrayList;
import java.util.List;

public class DialogDownList {
    /**
     * Built by creareNormalDialog; on platforms above GINGERBREAD it is built once and reused on
     * later shows.
     */
    private Dialog normalDialog = null;
    private Context mcontext = null;
    private ChangeListener listener;

    public interface ChangeListener{
        void select(String str, int position);
    }

    /**
     * Stay as empty lists when the constructor receives null, so later size checks never meet a
     * null list.
     */
    List<String> lableList = new ArrayList<>();
    List<Integer> idList = new ArrayList<>();
    public DialogDownList(Context c, ChangeListener listener, List<String> lableList, List<Integer> idList){
        this.mcontext = c;
        this.listener = listener;
        if (lableList!=null){
            this.lableList = lableList;
        }
        if (idList!=null){
            this.idList = idList;
        }
    }

    /**
     * Above GINGERBREAD the first built dialog and its wheel are kept; otherwise a fresh dialog is
     * built on each call.
     */
    public void showNormalDialog() {
        if (Build.VERSION.SDK_INT>Build.VERSION_CODES.GINGERBREAD){
            if (normalDialog==null){
                creareNormalDialog();
            }
        }else {
            creareNormalDialog();
        }
        normalDialog.show();
    }

    public void cancleNormalDialog(){
        if (normalDialog!=null&&normalDialog.isShowing()){
            normalDialog.dismiss();
        }
    }

    public void creareNormalDialog(){
        normalDialog = new Dialog(mcontext, R.style.dialog_nomal);
        normalDialog.setContentView(R.layout.dialog_down_list);
        normalDialog.setCanceledOnTouchOutside(false);
        normalDialog.setCancelable(true);
        final WheelView wheelView = (WheelView) normalDialog.findViewById(R.id.wheel);
        wheelView.setCyclic(false);
        wheelView.setAdapter(new ArrayWheelAdapter(lableList, lableList.size()));
        normalDialog.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the wheel is read; the wheel view still holds its
                // current item afterwards.
                cancleNormalDialog();
                int position = wheelView.getCurrentItem();
                // With no labels the button only closes the dialog and the listener is not called.
                if (lableList.size()>0) {
                    int id = -1;
                    // The second argument passed to select is the id at the wheel position, not
                    // the position: labels [A, B], ids [7, 9], wheel on 1 gives select("B", 9);
                    // with no ids it gives select("B", -1).
                    if (idList.size()>0){
                        id = idList.get(position);
                    }
                    listener.select(lableList.get(position) ,id);
                }
            }
        });
        normalDialog.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancleNormalDialog();
            }
        });
        // Zero decor padding plus MATCH_PARENT width and height make the dialog window cover the
        // whole screen.
        Window dialogWindow = normalDialog.getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
    }
}
