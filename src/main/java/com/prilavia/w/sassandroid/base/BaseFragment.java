/*
 * Sends the fragment's requests through the same RequestHelper as BaseActivity, with the queue
 * created lazily from getContext() the first time a request is sent without one.
 */
package com.prilavia.w.sassandroid.base;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.prilavia.w.sassandroid.dialog.WaitProgressDialog;

import org.json.JSONObject;

/**
 * Base of the app's fragments. Subclasses set mHandler (new Handler(this)), mProgressDialog and
 * usually mQueue in onCreateView; replies arrive in handleMessage as in BaseActivity.
 */
public abstract class BaseFragment extends Fragment implements Handler.Callback, View.OnClickListener {
    protected Handler mHandler;
    protected WaitProgressDialog mProgressDialog;
    protected RequestQueue mQueue;

    /**
     * Creating the queue needs the fragment to be attached, because it uses getContext().
     */
    private RequestQueue queue() {
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(getContext());
        }
        return mQueue;
    }

    public void sendGetRequest(String url, int what) {
        // mHandler must be set before any send, since replies are posted to it.
        RequestHelper.send(queue(), mHandler, Request.Method.GET, url, null, what);
    }

    public void sendPostRequest(String url, JSONObject body, int what) {
        RequestHelper.send(queue(), mHandler, Request.Method.POST, url, body == null ? null : body.toString(), what);
    }

    public void sendPostRequest(String url, String body, int what) {
        RequestHelper.send(queue(), mHandler, Request.Method.POST, url, body, what);
    }

    /**
     * Requires mHandler to be set; the message then runs on that handler's looper.
     */
    public void sendMessage(Message msg) {
        mHandler.sendMessage(msg);
    }
}
