/*
 * Shows an exam confirmation dialog whose two buttons run the caller's confirm and cancel
 * listeners. creareNormalDialog picks its title, button texts and background from the boolean
 * passed to the constructor. creareNormalDialog2 builds a plain exit confirmation on the same
 * layout. Both builders store into the one normalDialog field.
 */
package com.prilavia.w.sassandroid.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.adapter.DepartmentAdapter;

public class DialogExamTip {
    private Dialog normalDialog = null;
    private Context mcontext = null;
    /**
     * false gives the leave-the-exam warning with the warning background; true gives the
     * submit-paper prompt with the exit background.
     */
    private boolean finsih;
    private View.OnClickListener sureLis, noLis;

    public DialogExamTip(Context mcontext, boolean s, View.OnClickListener sureLis, View.OnClickListener noLis){
        this.mcontext = mcontext;
        this.sureLis = sureLis;
        this.noLis = noLis;
        this.finsih = s;
    }

    /**
     * Because both show methods share normalDialog, above GINGERBREAD whichever one builds first
     * decides the content. A later call to the other show method reuses that dialog without
     * rebuilding.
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

    public void showNormalDialog2() {
        if (Build.VERSION.SDK_INT>Build.VERSION_CODES.GINGERBREAD){
            if (normalDialog==null){
                creareNormalDialog2();
            }
        }else {
            creareNormalDialog2();
        }
        normalDialog.show();
    }

    private DepartmentAdapter adapter;
    private ListView listView;
    private DepartmentListner listner;

    public void cancleNormalDialog(){
        if (normalDialog!=null&&normalDialog.isShowing()){
            normalDialog.dismiss();
        }
    }

    public void creareNormalDialog(){
        normalDialog = new Dialog(mcontext, R.style.dialog_nomal);
        normalDialog.setContentView(R.layout.dialog_exam_tip);
        normalDialog.setCanceledOnTouchOutside(false);
        normalDialog.setCancelable(true);
        RelativeLayout rlBg = (RelativeLayout) normalDialog.findViewById(R.id.rl_bg);
        TextView tvTitle = (TextView) normalDialog.findViewById(R.id.title);
        TextView tvSure = (TextView) normalDialog.findViewById(R.id.btn_sure);
        TextView tvNo = (TextView) normalDialog.findViewById(R.id.btn_no);
        // Only the texts and background change between the two cases; the same sureLis and noLis
        // are wired either way.
        if (!finsih){
            tvTitle.setText("当前退出考试可能会影响你的成绩,请谨慎操作!");
            tvSure.setText("继续考试");
            tvNo.setText("退出");
            rlBg.setBackgroundResource(R.drawable.exam_tip_bg);
        }else {
            tvTitle.setText("是否确认提交试卷？");
            tvSure.setText("确认提交");
            tvNo.setText("检查一下");
            rlBg.setBackgroundResource(R.drawable.exam_tip_exit_bg);
        }
        normalDialog.findViewById(R.id.btn_sure).setOnClickListener(sureLis);
        normalDialog.findViewById(R.id.btn_no).setOnClickListener(noLis);
    }
    /**
     * Same layout and listeners as creareNormalDialog, but with fixed confirm-exit texts
     * regardless of the constructor's flag.
     */
    public void creareNormalDialog2(){
        normalDialog = new Dialog(mcontext, R.style.dialog_nomal);
        normalDialog.setContentView(R.layout.dialog_exam_tip);
        normalDialog.setCanceledOnTouchOutside(false);
        normalDialog.setCancelable(true);
        RelativeLayout rlBg = (RelativeLayout) normalDialog.findViewById(R.id.rl_bg);
        TextView tvTitle = (TextView) normalDialog.findViewById(R.id.title);
        TextView tvSure = (TextView) normalDialog.findViewById(R.id.btn_sure);
        TextView tvNo = (TextView) normalDialog.findViewById(R.id.btn_no);

        tvTitle.setText("是否确认退出?");
        tvSure.setText("确定");
        tvNo.setText("取消");
        rlBg.setBackgroundResource(R.drawable.exam_tip_exit_bg);

        normalDialog.findViewById(R.id.btn_sure).setOnClickListener(sureLis);
        normalDialog.findViewById(R.id.btn_no).setOnClickListener(noLis);
    }
}
