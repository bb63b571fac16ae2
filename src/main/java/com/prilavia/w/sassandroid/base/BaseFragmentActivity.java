package com.prilavia.w.sassandroid.base;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.prilavia.w.sassandroid.dialog.WaitProgressDialog;

import org.json.JSONObject;

/**
 * Base of the screens that hold fragments. Subclasses create mQueue, mProgressDialog and
 * mHandler (new Handler(this)) in onCreate; replies arrive in handleMessage as in BaseActivity.
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements Handler.Callback, View.OnClickListener {
    protected RequestQueue mQueue;
    protected WaitProgressDialog mProgressDialog;
    protected Handler mHandler;

    public void sendGetRequest(String url, int what) {
        RequestHelper.send(mQueue, mHandler, Request.Method.GET, url, null, what);
    }

    public void sendPostRequest(String url, JSONObject body, int what) {
        RequestHelper.send(mQueue, mHandler, Request.Method.POST, url, body == null ? null : body.toString(), what);
    }

    public void sendMessage(Message msg) {
        mHandler.sendMessage(msg);
    }
}
