/*
 * Builds and shows a full-screen result dialog for one person's exam. It fills the dialog from the
 * ExamResultInfoP passed in and from the shared MyApplication.userInfoDetail. showNormalDialog
 * builds the dialog on demand through creareNormalDialog and shows it, and cancleNormalDialog
 * hides it. The confirm and cancel buttons run the caller's listeners, while the share area opens
 * ShareActivity. All content is read once at build time, so where the dialog is kept and reused,
 * later changes to the result object do not reach the screen.
 */
package com.prilavia.w.sassandroid.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prilavia.w.sassandroid.MyApplication;
import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.ShareActivity;
import com.prilavia.w.sassandroid.adapter.DepartmentAdapter;
import com.prilavia.w.sassandroid.mode.ExamResultInfoP;
import com.prilavia.w.sassandroid.util.ImageLoaderUtils;
import com.prilavia.w.sassandroid.util.NumberUtil;
import com.prilavia.w.sassandroid.util.ZongViewUtil;

/**
 * Describe:个人答题的结果弹框
 */
public class DialogPersonExamUtil {
    private Dialog normalDialog = null;
    private Context mcontext = null;
    private View.OnClickListener sureLis,noLis;
    private DepartmentListner listner;
    private DepartmentAdapter adapter;
    private ListView listView;
    private String title;
    private ExamResultInfoP examResultInfoP;

    /**
     * Only stores the arguments; nothing is inflated until the first showNormalDialog or
     * creareNormalDialog call.
     */
    public DialogPersonExamUtil(Context context, View.OnClickListener sureLis, View.OnClickListener noLis, ExamResultInfoP examResultInfoP) {
        this.mcontext = context;
        this.sureLis = sureLis;
        this.noLis = noLis;
        this.examResultInfoP = examResultInfoP;
    }

    public void showNormalDialog() {
        // Above GINGERBREAD, one dialog is built on the first call and then reused; at GINGERBREAD
        // or older, every call builds a new one and drops the reference to the previous one.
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
        // Does nothing when the dialog was never built or is already hidden, so repeated calls are
        // harmless.
        if(normalDialog != null&&normalDialog.isShowing()) {
            normalDialog.dismiss();
        }
    }

    public void creareNormalDialog(){
        normalDialog = new Dialog(mcontext, R.style.dialog_nomal);
        normalDialog.setContentView(R.layout.dialog_person_exam);
        // Together with setCancelable(false), this disables both the back key and outside taps, so
        // the dialog closes only when the caller's listeners call cancleNormalDialog.
        normalDialog.setCanceledOnTouchOutside(false);
        normalDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        normalDialog.setCancelable(false);
        CircleProgressBar progress_rate = (CircleProgressBar) normalDialog.findViewById(R.id.progress_rate);
        CircleImageView cv_head = (CircleImageView) normalDialog.findViewById(R.id.cv_head);
        TextView et_username = (TextView) normalDialog.findViewById(R.id.et_username);
        ImageView ivp = (ImageView) normalDialog.findViewById(R.id.ivp);
        TextView tv_result = (TextView) normalDialog.findViewById(R.id.tv_result);
        ZongViewUtil.addJiaobiao(ivp);
        // With 10 questions and 7 right, the text carries 10 and then 7, followed by the text of
        // the R.string.ti resource.
        tv_result.setText("本局共" + examResultInfoP.getQuestionNum() + "题，您共答对" + examResultInfoP.getRight() + mcontext.getResources().getString(R.string.ti));
        TextView tv_point = (TextView) normalDialog.findViewById(R.id.tv_point);
        // Requires MyApplication.userInfoDetail to be set before the dialog is built.
        ImageLoaderUtils.getInstance(mcontext).displayImage(MyApplication.userInfoDetail.getHeadPhoto(),cv_head);
        et_username.setText(""+MyApplication.userInfoDetail.getName());
        // The maximum is set before update, so the value computed from the right answers and the
        // question count is drawn on a 100-step scale.
        progress_rate.setMaxStepNum(100);
        progress_rate.update(NumberUtil.IntegerP0(examResultInfoP.getRight(),examResultInfoP.getQuestionNum()), 1000);
        // These buttons do not dismiss the dialog themselves; sureLis and noLis must do that if it
        // is wanted.
        normalDialog.findViewById(R.id.btn_sure).setOnClickListener(sureLis);
        normalDialog.findViewById(R.id.btn_no).setOnClickListener(noLis);
        normalDialog.findViewById(R.id.ll_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the share screen with fixed extras and leaves this dialog open beneath it.
                Intent intent = new Intent(mcontext,ShareActivity.class);
                intent.putExtra("from",1);
                intent.putExtra("come",2);
                intent.putExtra("win",false);
                mcontext.startActivity(intent);
            }
        });
    }

}
