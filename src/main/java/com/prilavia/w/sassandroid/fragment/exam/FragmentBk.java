/*
 * Lists exams and drops each one when its countdown reaches zero. updateData replaces the list and
 * restarts a Timer that posts message 1 every second. On each tick, handleMessage removes items
 * whose getDaojishiTime is 0. If anything was removed, it reports through myListener how many
 * remaining items are not yet done. Message 1221 carries text from the adapter or from the face
 * check and shows it as a toast. doResult runs the face comparison on a worker thread after an OK
 * result for request 112 and tells the adapter when the comparison succeeds.
 */
package com.prilavia.w.sassandroid.fragment.exam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.prilavia.w.sassandroid.MyApplication;
import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.adapter.ExamAdapter;
import com.prilavia.w.sassandroid.base.BaseFragment;
import com.prilavia.w.sassandroid.dialog.WaitProgressDialog;
import com.prilavia.w.sassandroid.mode.ExamCc;
import com.prilavia.w.sassandroid.util.FaceUtil;
import com.prilavia.w.sassandroid.util.ToastUtil;
import com.prilavia.w.sassandroid.util.UriUtil;
import com.prilavia.w.sassandroid.util.face.BaiduCompare;
import com.prilavia.w.sassandroid.util.face.PicUtil;
import com.prilavia.w.sassandroid.view.DialogHeadPhotoUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FragmentBk extends BaseFragment {

    Context  context;
    ExamAdapter examAdapter;
    List<ExamCc> dataList=new ArrayList<>();
    /**
     * Must be set through setMyListener before any tick removes an item, because handleMessage
     * calls it without a null check.
     */
    FragmentZs.MyListener myListener;
    /**
     * Empty-state view: updateData shows it for an empty list and hides it otherwise.
     */
    LinearLayout llEmpty;
    public  void setMyListener(FragmentZs.MyListener myListener){
        this.myListener=myListener;
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frament_zs, container,false);
        mProgressDialog = new WaitProgressDialog(inflater.getContext());
        mHandler = new Handler(this);
        ListView listView=(ListView)view.findViewById(R.id.lv_list);
        llEmpty=(LinearLayout)view.findViewById(R.id.ll_empty);
        context=inflater.getContext();
        // Adapter callbacks: messages go through the handler as 1221 so that handleMessage shows
        // the toast, and showDialog shows or dismisses the shared progress dialog.
        examAdapter= new ExamAdapter(context, dataList, true, false, new DialogHeadPhotoUtil.Mylisener() {
            @Override
            public void showMsg(String msg) {
                Message message=new Message();
                message.obj=msg;
                message.what=1221;
                sendMessage(message);
            }

            @Override
            public void showDialog(boolean isShow) {
                if(isShow){
                    mProgressDialog.show("加载中",true,false);
                }else{
                    mProgressDialog.dismiss();
                }
            }
        });
        listView.setAdapter(examAdapter);
        return view;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            case 1:
                boolean isShow=false;
                for(int i=0;i<dataList.size();i++){
                    // After a removal, the element that shifted into slot i is checked again
                    // because of i--. For example, with items A and B where A reaches 0, B moves
                    // to slot 0 and is still tested.
                    if((int)dataList.get(i).getDaojishiTime(new Date())==0){
                        dataList.remove(i);
                        isShow=true;
                        i--;
                    }
                }
                if(isShow) {
                    // Counts the remaining items whose isDo() is false and passes that count with
                    // false to the listener. For example, three items left with one done gives 2.
                    int size=0;
                    for(ExamCc examCc:dataList){
                        if(!examCc.isDo()){
                            size++;
                        }
                    }
                    myListener.refresh(false, size);
                }
                // Runs on every tick, not just after removals, so the rows are redrawn once per
                // second.
                examAdapter.notifyDataSetChanged();
                break;
            case 1221:
                // Empty text produces no toast.
                if(!TextUtils.isEmpty(msg.obj.toString())) {
                    ToastUtil.showToast(context, "" + msg.obj.toString());
                }
                break;
            default:
                break;
        }
        return false;
    }


    Timer timer=null;
    /**
     * Uses examAdapter and llEmpty, so onCreateView must have run first. A null list is ignored,
     * which leaves the old data and the old timer running.
     */
    public void updateData(List<ExamCc> list){
        if(list!=null){
            dataList.clear();
            for(ExamCc examCc:list){
                dataList.add(examCc);
            }
            examAdapter.notifyDataSetChanged();
            if(dataList.size()==0){
                llEmpty.setVisibility(View.VISIBLE);
            }else{
                llEmpty.setVisibility(View.GONE);
            }
            // Cancelling the previous timer keeps a single timer ticking. Otherwise, each call
            // would add another once-per-second message.
            if(timer!=null){
                timer.cancel();
                timer=null;
            }
            timer=new Timer();
            // The first tick comes after 1000 ms and then every 1000 ms. The timer thread only
            // posts message 1 and leaves all list changes to handleMessage.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message message=new Message();
                    message.what=1;
                    sendMessage(message);
                }
            },1000,1000);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the ticks once the fragment is destroyed.
        if(timer!=null){
            timer.cancel();
            timer=null;
        }
    }

    public void doResult(int requestCode, int resultCode, Intent data){
        // Only request code 112 combined with RESULT_OK starts the check, and the progress dialog
        // is shown before the worker thread begins.
        if(requestCode==112&&resultCode==Activity.RESULT_OK){
            mProgressDialog.show("验证中",true,false);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The file name is the part of faceUrl after the last '/'. For example,
                    // a/b.jpg gives b.jpg. If faceUrl ends with '/', the current time in
                    // milliseconds is used instead. If it has no '/', the whole string is used.
                    final int faceNum1 =  MyApplication.faceUrl.lastIndexOf("/");
                    final String path = ""+System.currentTimeMillis();
                    final String path2;
                    if(faceNum1 +1< MyApplication.faceUrl.length()){
                        path2 =  MyApplication.faceUrl.substring(faceNum1 +1);
                    }else{
                        path2 = path;
                    }
                    BaiduCompare baiduCompare=new BaiduCompare(context);
                    // Passes BaiduCompare the bytes of the stored face file under download/words
                    // and the photo at examPhoto/record-temp001.jpg, which is read through
                    // file2byteDecress.
                    baiduCompare.upload(PicUtil.file2byte(UriUtil.getMainPath()+"/download/words/"+path2),
                            PicUtil.file2byteDecress(UriUtil.getMainPath()+ "/examPhoto/record-temp001.jpg"),new FaceUtil.ResultListener() {
                        @Override
                        public void success() {
                            mProgressDialog.dismiss();
                            // On success, the adapter is told directly through doSesscce. On
                            // failure, the message goes through the handler as 1221.
                            examAdapter.doSesscce();
                        }

                        @Override
                        public void fail(String msg) {
                            mProgressDialog.dismiss();
                            Message message=new Message();
                            message.obj=msg;
                            message.what=1221;
                            sendMessage(message);
                        }
                    });
                }
            }).start();
        }
    }
    @Override
    public void onClick(View v) {

    }
}
