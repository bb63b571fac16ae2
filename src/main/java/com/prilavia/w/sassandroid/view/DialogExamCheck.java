/*
 * Shows a dialog that cannot be cancelled, with a confirm button labelled with a countdown. It
 * starts at 60 seconds and calls MyListener.exit once the count runs out. showNormalDialog starts
 * a Timer whose task posts a message every second. The Handler decrements the count and rewrites
 * the button text. cancleNormalDialog dismisses the dialog and stops the timer.
 */
package com.prilavia.w.sassandroid.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.prilavia.w.sassandroid.R;

import java.util.Timer;
import java.util.TimerTask;

public class DialogExamCheck {
    private Dialog normalDialog = null;
    private Context mcontext = null;
    TextView tvSure;
    /**
     * Seconds left; reset to 60 on every show.
     */
    int maxSecond = 60;
    Timer timer;
    Handler handler;
    MyListener myListener;
    private View.OnClickListener sureLis;

    public DialogExamCheck(Context mcontext, View.OnClickListener sureLis, final MyListener myListener){
        this.mcontext = mcontext;
        this.sureLis = sureLis;
        this.myListener = myListener;
        // The Handler is tied to the Looper of the thread running the constructor. The Timer
        // thread therefore only posts messages, and tvSure is updated on that thread.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Starting at 60, each tick goes 60→59 and so on until the 60th tick shows 0s; the
                // next tick finds 0 and calls exit. exit is then called on every later tick until
                // cancleNormalDialog cancels the timer.
                if (msg.what==1){
                    if (maxSecond<=0){
                        myListener.exit();
                        return;
                    }
                    maxSecond--;
                    tvSure.setText("确定　("+ maxSecond +"s)");
                }
            }
        };
    }

    public void showNormalDialog() {
        if (Build.VERSION.SDK_INT>Build.VERSION_CODES.GINGERBREAD){
            if (normalDialog==null){
                creareNormalDialog();
            }
        }else {
            creareNormalDialog();
        }
        normalDialog.show();
        // The count and label are set only after creareNormalDialog has assigned tvSure, so this
        // order is needed on first show.
        maxSecond = 60;
        tvSure.setText("确定　("+ maxSecond +"s)");
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Message message = handler.obtainMessage();
                message.what=1;
                handler.sendMessage(message);
            }
        };
        // The first tick comes one second after showing, then once per second.
        timer.schedule(task, 1000, 1000);
    }

    public void cancleNormalDialog(){
        if (normalDialog!=null&&normalDialog.isShowing()){
            normalDialog.dismiss();
        }
        // Cancelling and clearing the timer stops further ticks, including further exit calls.
        if (timer!=null){
            timer.cancel();
            timer = null;
        }
    }

    public void creareNormalDialog(){
        normalDialog = new Dialog(mcontext, R.style.dialog_nomal);
        normalDialog.setContentView(R.layout.dialog_exam_tip2);
        normalDialog.setCanceledOnTouchOutside(false);
        // Back and outside taps are both disabled, so the dialog only closes through the caller's
        // listeners or cancleNormalDialog.
        normalDialog.setCancelable(false);
        tvSure = (TextView) normalDialog.findViewById(R.id.btn_sure);
        tvSure.setOnClickListener(sureLis);
    }
    
    public interface MyListener{
        void exit();
    }
}
