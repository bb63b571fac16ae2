/*
 * Shows exam rounds with a name, time, countdown and buttons, in a mode fixed by the constructor:
 * bookao (isBookao), rudian (isRudian) or neither. The exam button runs a face check through
 * FaceUtil. On success, doSesscce opens ExamDoWebActivity for the row stored in current. The look
 * button opens a result screen chosen by mode and by whether the round is done. Dialogs and
 * messages go to the Mylisener supplied by the owner. While a check runs, the face-check flag on
 * the model makes a second tap on the same row return early.
 */
package com.prilavia.w.sassandroid.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.w.sassandroid.ExamDoWebActivity;
import com.prilavia.w.sassandroid.ExamMineRudianRusltActivity;
import com.prilavia.w.sassandroid.ExamMineRusltActivity;
import com.prilavia.w.sassandroid.ExamResultActivity;
import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.mode.ExamCc;
import com.prilavia.w.sassandroid.util.FaceUtil;
import com.prilavia.w.sassandroid.view.DaojishiView;
import com.prilavia.w.sassandroid.view.DialogHeadPhotoUtil;
import com.prilavia.w.sassandroid.view.RoundImageView;

import java.util.Date;
import java.util.List;

public class ExamAdapter extends BaseAdapter {
    List<ExamCc> modelList;
    Context context;
    /**
     * When true, a done row shows its score and pass icon, the look button is hidden, and
     * doSesscce passes this value on as the bukao extra.
     */
    boolean isBookao;
    /**
     * When true, the countdown is hidden outside bookao mode, and the look button always opens
     * ExamMineRudianRusltActivity.
     */
    boolean isRudian;
    DialogHeadPhotoUtil.Mylisener mylisener;
/**
 * Holds the position of the row whose face check is running, and is -1 until the first exam tap.
 * doSesscce indexes the list with it, so it must not run before then.
 */
int current=-1;
    public ExamAdapter(Context context,List<ExamCc> modelList,boolean isBookao,boolean isRudian,DialogHeadPhotoUtil.Mylisener mylisener){
        this.context=context;
        this.modelList=modelList;
        this.isBookao=isBookao;
        this.isRudian=isRudian;
        this.mylisener=mylisener;
    }
    @Override
    public int getCount() {
        return modelList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView( final int i,  View view, ViewGroup viewGroup) {
        if(view==null){
            view= LayoutInflater.from(context).inflate(R.layout.adapter_exam_item,null);
        }
        final ExamCc model=modelList.get(i);
        TextView tv_name= (TextView) view.findViewById(R.id.tv_name);
        TextView tv_time= (TextView) view.findViewById(R.id.tv_time);
        final Button btn_exam= (Button) view.findViewById(R.id.btn_exam);
        Button btn_look= (Button) view.findViewById(R.id.btn_look);
        RoundImageView iv_photo= (RoundImageView) view.findViewById(R.id.iv_photo);
        ImageView iv_pass= (ImageView) view.findViewById(R.id.iv_pass);
        TextView tv_point= (TextView) view.findViewById(R.id.tv_point);
        TextView tv_fen= (TextView) view.findViewById(R.id.tv_fen);
        DaojishiView djView= (DaojishiView) view.findViewById(R.id.dj_daojishi);
        tv_name.setText(""+model.getName());
        tv_time.setText("考试时间: "+model.getTime());
        // The countdown is refreshed from the current time on every bind, and the value is cast to
        // int before it reaches the view.
        djView.updateDowntime((int)modelList.get(i).getDaojishiTime(new Date()));
        if(isBookao){
            if(model.isDo()) {
                iv_pass.setVisibility(View.VISIBLE);
                tv_point.setVisibility(View.VISIBLE);
                tv_fen.setVisibility(View.VISIBLE);
                tv_point.setText(""+model.getScore());
            }else{
                iv_pass.setVisibility(View.GONE);
                tv_point.setVisibility(View.GONE);
                tv_fen.setVisibility(View.GONE);
            }
            // The pass icon is picked even while hidden, so it is already correct once the row
            // shows as done. A passStatus of 1 gives icon_pass, and any other value gives
            // icon_nopass.
            if(model.getPassStatus()==1){
                iv_pass.setImageResource(R.drawable.icon_pass);
            }else {
                iv_pass.setImageResource(R.drawable.icon_nopass);
            }
            if(!model.isDo()) {
                btn_exam.setText("核验人脸并考试");
                btn_exam.setBackgroundResource(R.drawable.btn_exam_start);
                btn_exam.setEnabled(true);
                djView.setVisibility(View.VISIBLE);
            }else {
                btn_exam.setText("已参加考试");
                btn_exam.setBackgroundResource(R.drawable.btn_exam_hui);
                btn_exam.setEnabled(false);
                djView.setVisibility(View.GONE);
            }
            btn_look.setVisibility(View.GONE);
            iv_photo.setImageResource(R.drawable.i_exam_bk);
        }else {
            iv_pass.setVisibility(View.GONE);
            tv_point.setVisibility(View.GONE);
            tv_fen.setVisibility(View.GONE);
            // Outside bookao mode the score stays hidden. A round not yet taken keeps the exam
            // button enabled, and shows the countdown only when isRudian is false.
            if(!model.isDo()) {
                btn_exam.setText("核验人脸并考试");
                btn_exam.setBackgroundResource(R.drawable.btn_exam_start);
                btn_exam.setEnabled(true);
                if(!isRudian) {
                    djView.setVisibility(View.VISIBLE);
                }else {
djView.setVisibility(View.GONE);
                }
            }else {
                btn_exam.setText("已参加考试");
                btn_exam.setBackgroundResource(R.drawable.btn_exam_hui);
                btn_exam.setEnabled(false);
                djView.setVisibility(View.GONE);
            }
            btn_look.setVisibility(View.VISIBLE);
            btn_look.setBackgroundResource(R.drawable.btn_exam_look);
            iv_photo.setImageResource(R.drawable.i_exam_zs);
        }
        // Each click reads the model again by position, so it sees the list as it is at click
        // time. With neither mode set, an untaken round opens ExamResultActivity and a taken one
        // opens ExamMineRusltActivity. Rudian mode always opens ExamMineRudianRusltActivity, with
        // the done state passed as the can extra.
        btn_look.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isRudian) {
                    if(!modelList.get(i).isDo()){
                        Intent intent = new Intent(context, ExamResultActivity.class);
                        intent.putExtra("roundId", modelList.get(i).getId());
                        intent.putExtra("title", modelList.get(i).getName());
                        context.startActivity(intent);
                    }else {
                        Intent intent = new Intent(context, ExamMineRusltActivity.class);
                        intent.putExtra("roundId", modelList.get(i).getId());
                        intent.putExtra("title", modelList.get(i).getName());
                        context.startActivity(intent);
                    }
                }else {
                    Intent intent = new Intent(context, ExamMineRudianRusltActivity.class);
                    intent.putExtra("roundId", modelList.get(i).getId());
                    intent.putExtra("title", modelList.get(i).getName());
                    intent.putExtra("can",modelList.get(i).isDo());
                    context.startActivity(intent);
                }
            }
        });
        btn_exam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A round past its time only gets a message: no dialog is shown and no check
                // starts.
                if(!modelList.get(i).inDate()){
                    mylisener.showMsg("考试时间已过");
                    return;
                }
                // The dialog is shown before the running-check test, so a second tap on a row
                // already being checked shows it again and then returns.
                mylisener.showDialog(true);
                if(modelList.get(i).isFaceCheck()){
                    return;
                }
                // current is set before check starts, because success() reaches doSesscce without
                // a position. A tap on another row while a check runs replaces it, so success()
                // sets it back to its own row first.
                current=i;
                modelList.get(i).setFaceCheck(true);
                FaceUtil faceUtil=new FaceUtil(context);
                // The flag set just above is cleared after either result, so the row can be tried
                // again. On failure this is done here, with the dialog dismissed and FaceUtil's
                // message shown. On success doSesscce does it.
                faceUtil.check(1, new FaceUtil.ResultListener() {
                    @Override
                    public void success() {
                        current=i;
                        doSesscce();
                    }

                    @Override
                    public void fail(String msg) {
                        modelList.get(i).setFaceCheck(false);
                        mylisener.showDialog(false);
                        mylisener.showMsg(msg);
                    }
                });
            }
        });
        return view;
    }
    /**
     * Clears the face-check flag of row current and dismisses the dialog. It then starts
     * ExamDoWebActivity with the round id, exam id, exam type, title, bukao mode, and an exam time
     * computed from the current moment and cast to int.
     */
    public void doSesscce(){
        int i=current;
        modelList.get(i).setFaceCheck(false);
        mylisener.showDialog(false);
        Intent intent = new Intent(context, ExamDoWebActivity.class);
        intent.putExtra("roundId",  modelList.get(i).getId());
        intent.putExtra("examId", modelList.get(i).getExamId());
        intent.putExtra("examTime", (int)modelList.get(i).getKaoshiTime(new Date()));
        intent.putExtra("examType", modelList.get(i).getExamType());
        intent.putExtra("bukao",isBookao);
        intent.putExtra("title", modelList.get(i).getName());
        context.startActivity(intent);

    }
}
