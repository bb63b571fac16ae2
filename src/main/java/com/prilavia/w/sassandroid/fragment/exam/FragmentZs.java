/*
 * Shows upcoming exam sessions with a live countdown and runs a face comparison on request.
 * updateData fills the list, toggles the empty view and starts a one-second Timer. Its ticks reach
 * handleMessage as what 1, where sessions whose countdown reads zero are dropped and the listener
 * learns how many remaining sessions are not done. Adapter callbacks drive the progress dialog and
 * send toast text as what 1221. doResult, given a result with request code 112, compares a stored
 * image with a second image file on a worker thread and tells the adapter on success.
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

public class FragmentZs extends BaseFragment {

    Context context;
    ExamAdapter examAdapter;
    /**
     * Created in onCreateView, so handleMessage and updateData must not run before the view
     * exists.
     */
    List<ExamCc> dataList=null;
    LinearLayout llEmpty;
    Timer timer=null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frament_zs, container, false);

        mProgressDialog = new WaitProgressDialog(inflater.getContext());
        mHandler = new Handler(this);

        ListView lvList = (ListView) view.findViewById(R.id.lv_list);
        llEmpty=(LinearLayout)view.findViewById(R.id.ll_empty);

        context = inflater.getContext();
         dataList=new ArrayList<>();

        // showMsg sends its text as a message with what 1221 instead of showing a toast directly,
        // so the toast is raised from handleMessage.
        examAdapter=new ExamAdapter(context, dataList, false, false, new DialogHeadPhotoUtil.Mylisener() {

            @Override
            public void showDialog(boolean isShow) {
                if(isShow){
                    mProgressDialog.show("加载中",true, false);
                }
                else{
                    mProgressDialog.dismiss();
                }
            }

            @Override
            public void showMsg(String msg) {
                Message message = new Message();
                message.obj=msg;
                message.what=1221;
                sendMessage(message);
            }

        });

        lvList.setAdapter(examAdapter);
        return view;
    }

    MyListener myListener;

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                 boolean haveRefresh=false;
                //每秒执行一次循环，移除倒计时已归零的场次
                for(int i=0;i<dataList.size();i++){
                    ExamCc eachCc=dataList.get(i);
                    // Stepping i back after a removal keeps the next item from being skipped: with
                    // [A, B] and A at zero, A is removed, i drops to -1, and the loop then checks
                    // B at index 0.
                    if((int)eachCc.getDaojishiTime(new Date())==0){
                        dataList.remove(i);
                        i--;
                        haveRefresh=true;
                    }
                }
                if(haveRefresh){
                    // size counts only sessions whose isDo is false, so with three left and one
                    // done refresh gets 2; myListener has no null check, so setMyListener must
                    // come before the first removal.
                    int size=0;
                    for(ExamCc each:dataList){
                        if(!each.isDo()){
                            size++;
                        }
                    }
                    myListener.refresh(true,size);
                }
                // Called on every tick, not only after removals, so the rows are redrawn each
                // second.
                examAdapter.notifyDataSetChanged();

                break;
            case 1221:
                // Blank text is skipped, so an empty message shows no toast.
                if(!TextUtils.isEmpty(msg.obj.toString())){
                    ToastUtil.showToast(context,""+msg.obj.toString());
                }
                break;
        }


        return false;
    }

    public void updateData(List<ExamCc> data){
        if(data!=null){

            dataList.clear();
            for (ExamCc eachCc : data){
                dataList.add(eachCc);
            }
            examAdapter.notifyDataSetChanged();
            if(dataList.size()==0){
                llEmpty.setVisibility(View.VISIBLE);
            }else{
                llEmpty.setVisibility(View.GONE);
            }

           // Any earlier timer is cancelled first, so repeated calls do not leave two timers
           // ticking.
           if(timer!=null){
               timer.cancel();
               timer=null;
           }

             timer=new Timer();
            // The task runs on the Timer's own thread, so it only sends a message and leaves list
            // changes to handleMessage; the first tick comes after one second, then one every
            // second.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    sendMessage(message);

                }
            },  1000, 1000);
        }
    }

    public void setMyListener(MyListener myListener) {
        this.myListener = myListener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A Timer thread keeps running until cancelled, so the ticks are stopped here when the
        // fragment is destroyed.
        if(timer!=null){

            timer.cancel();
            timer=null;
        }

    }

    public interface MyListener{
        void refresh(boolean isZsCc,int size);
    }


    @Override
    public void onClick(View v) {

    }

    public void doResult(int requestCode, int resultCode, Intent data) {

        // Only request code 112 with RESULT_OK starts the check; any other result is ignored.
        if (requestCode == 112 && resultCode == Activity.RESULT_OK) {

            mProgressDialog.show("验证中", true, false);
            // File reads and the comparison upload run off the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String destPath = UriUtil.getMainPath() + "/download/words/";

                    // The file name is the text after the last slash: for a/b/c.jpg the slash is
                    // at 3 and the name is c.jpg. A URL ending in a slash has nothing after it, so
                    // the current time in milliseconds is used, and with no slash the whole URL is
                    // kept.
                    int a = MyApplication.faceUrl.lastIndexOf("/");
                    String fileName ="" + System.currentTimeMillis();
                    if (a + 1 < MyApplication.faceUrl.length()) {
                        fileName = MyApplication.faceUrl.substring(a + 1);
                    }

                    BaiduCompare baiduCompare = new BaiduCompare(context);
                    // The first image is read from the download folder and the second from
                    // record-temp001.jpg through PicUtil.file2byteDecress.
                    baiduCompare.upload(PicUtil.file2byte(destPath + fileName),
                            PicUtil.file2byteDecress(UriUtil.getMainPath() + "/examPhoto/record-temp001.jpg"), new FaceUtil.ResultListener() {
                                @Override
                                public void success() {
                                    mProgressDialog.dismiss();
                                    examAdapter.doSesscce();
                                }

                                @Override
                                public void fail(String msg) {
                                    mProgressDialog.dismiss();
                                    // The failure text goes out as what 1221 so that handleMessage
                                    // shows it as a toast.
                                    Message message = new Message();
                                    message.obj=msg;
                                    message.what=1221;
                                    sendMessage(message);
                                }

                            });
                    }

            }).start();



        }
    }
}
