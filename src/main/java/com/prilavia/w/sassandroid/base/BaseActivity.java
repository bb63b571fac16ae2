/*
 * onCreate builds the handler, Volley queue, progress dialog and sound pool before the layout, so
 * loadView and initLogic can already send requests and show the dialog. onDestroy cancels every
 * request in the queue and removes pending messages, so replies still in flight are not delivered
 * to handleMessage afterwards. The send helpers differ only in the HTTP method and in turning a
 * JSONObject body into its string.
 */
package com.prilavia.w.sassandroid.base;

import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.prilavia.w.sassandroid.dialog.WaitProgressDialog;
import com.prilavia.w.sassandroid.view.DialogFaceExam;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the app's screens: sets the layout that getView() names, binds the @ViewFindById
 * fields, then runs loadView() and initLogic(). Layout clicks reach click(View) through
 * android:onClick="click"; replies of the send*Request methods reach handleMessage on the main
 * thread with msg.what = what and msg.obj = the body text.
 */
public abstract class BaseActivity extends FragmentActivity implements Handler.Callback, View.OnClickListener {
    /**
     * Bound to the main looper with this activity as callback, so messages posted from any thread
     * run handleMessage on the UI thread.
     */
    protected Handler mHandler;
    protected WaitProgressDialog mProgressDialog;
    protected RequestQueue mQueue;
    protected SoundPool soundPool;
    /**
     * Maps a caller's key to a SoundPool sound id; subclasses fill it after loading sounds, and
     * playAudio looks keys up here.
     */
    protected Map<Integer, Integer> audioMap = new HashMap<Integer, Integer>();
    /**
     * A spare key for subclasses, e.g. a sort value shared by the records of one visit.
     */
    protected String timeStr = "";
    protected DialogFaceExam dialogFaceExam;

    /**
     * Must return an Integer layout resource id, because onCreate casts it; any other type throws
     * ClassCastException.
     */
    public abstract Object getView();

    public abstract void loadView();

    public abstract void initLogic();

    public abstract void click(View v);

    @Override
    public abstract boolean handleMessage(Message msg);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler(Looper.getMainLooper(), this);
        mQueue = Volley.newRequestQueue(this);
        mProgressDialog = new WaitProgressDialog(this);
        // Plays up to 4 streams at once on the music stream.
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        // The layout has to be set before binding, because the binding searches the decor view.
        setContentView((Integer) getView());
        RequestHelper.bindViews(this, getWindow().getDecorView());
        // loadView and then initLogic run after binding, so both can already use the annotated
        // fields.
        loadView();
        initLogic();
    }

    /**
     * Left empty; layout clicks go to click(View) instead.
     */
    @Override
    public void onClick(View v) {
    }

    public void sendGetRequest(String url, int what) {
        RequestHelper.send(mQueue, mHandler, Request.Method.GET, url, null, what);
    }

    public void sendPostRequest(String url, JSONObject body, int what) {
        // A null JSONObject is sent as a null body.
        RequestHelper.send(mQueue, mHandler, Request.Method.POST, url, body == null ? null : body.toString(), what);
    }

    public void sendPostRequest(String url, String body, int what) {
        RequestHelper.send(mQueue, mHandler, Request.Method.POST, url, body, what);
    }

    public void sendPutRequest(String url, JSONObject body, int what) {
        RequestHelper.send(mQueue, mHandler, Request.Method.PUT, url, body == null ? null : body.toString(), what);
    }

    public void sendDeleteRequest(String url, JSONObject body, int what) {
        RequestHelper.send(mQueue, mHandler, Request.Method.DELETE, url, body == null ? null : body.toString(), what);
    }

    public void sendDeleteRequest2(String url, String body, int what) {
        RequestHelper.send(mQueue, mHandler, Request.Method.DELETE, url, body, what);
    }

    /**
     * For requests built by the subclass itself; they share this queue, so onDestroy cancels them
     * too.
     */
    public void addRequest(Request<?> request) {
        mQueue.add(request);
    }

    public void sendMessage(Message msg) {
        mHandler.sendMessage(msg);
    }

    public void sendMessage(Message msg, long delayMillis) {
        mHandler.sendMessageDelayed(msg, delayMillis);
    }

    public void playAudio(int key) {
        Integer sound = audioMap.get(key);
        if (sound != null) {
            // Plays at full volume on both channels, priority 0, no loop, normal rate. An unknown
            // key does nothing.
            soundPool.play(sound, 1, 1, 0, 0, 1);
        }
    }

    public void setDialogFaceExam(DialogFaceExam dialogFaceExam) {
        this.dialogFaceExam = dialogFaceExam;
    }

    /** Asked for by the page bridge's "refresh"; a screen that can reload overrides it. */
    public void refresh() {
    }

    @Override
    protected void onDestroy() {
        // A filter that accepts every request cancels all requests of this queue.
        mQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
        // A null token removes every pending callback and message.
        mHandler.removeCallbacksAndMessages(null);
        // After release the pool can no longer play.
        soundPool.release();
        super.onDestroy();
    }
}
