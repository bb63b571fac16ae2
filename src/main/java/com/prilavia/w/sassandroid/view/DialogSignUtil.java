/*
 * Runs a seven-day sign-in dialog whose state comes from the server. creareNormalDialog binds the
 * seven day slots by index into three parallel view lists and fires two GET requests: one for
 * today's slot and signed flag, and one for the per-day points. sendGetRequest turns every Volley
 * reply or error into a Message whose what code names the request. The Handler parses that
 * message, stores todayIndex and isSign, and redraws through updateView. Tapping the sign button
 * sends a third request and, on success, marks the day signed and calls the listener's exit.
 */
package com.prilavia.w.sassandroid.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.prilavia.w.sassandroid.MyApplication;
import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DialogSignUtil {
    private Dialog normalDialog = null;
    private Context mcontext = null;
    /**
     * The three id arrays are read in step by index, so entry i of each must belong to the same
     * day. All of them must be as long as ivBxRes, which drives the loops.
     */
    private int[] ivBxRes = {
            R.id.iv_sign_bx1,
            R.id.iv_sign_bx2,
            R.id.iv_sign_bx3,
            R.id.iv_sign_bx4,
            R.id.iv_sign_bx5,
            R.id.iv_sign_bx6,
            R.id.iv_sign_bx7,
    };
    private int[] lls = {
            R.id.ll1,
            R.id.ll2,
            R.id.ll3,
            R.id.ll4,
            R.id.ll5,
            R.id.ll6,
            R.id.ll7
    };
    private int[] tvPoints = {
            R.id.point1,
            R.id.point2,
            R.id.point3,
            R.id.point4,
            R.id.point5,
            R.id.point6,
            R.id.point7
    };
    private List<LinearLayout> llList = new ArrayList<>();
    private List<ImageView> ivBxList = new ArrayList<>();
    private List<TextView> tvPointList = new ArrayList<>();
    private boolean isSign;
    /**
     * One-based slot of today as reported by the server. It stays -1 until a successful date
     * reply, which keeps the sign button inert and draws every slot closed.
     */
    private int todayIndex = -1;
    private Button btnSign;
    private Listener listener;

    public interface Listener {
        void exit();
    }

    private BaseActivity baseActivity;

    public DialogSignUtil(Context mcontext, Listener listener) {
        this.mcontext = mcontext;
        this.listener = listener;
        // The context must be a BaseActivity, because requests are handed to its addRequest. Any
        // other Context fails this cast in the constructor.
        baseActivity = (BaseActivity) this.mcontext;
        // Created without an explicit Looper, so it binds to the thread running the constructor,
        // and every reply is handled there.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                JSONObject jsonObject;
                JSONArray jsonArray;
                // arg1 is not read. An error carries the VolleyError text, which fails JSON
                // parsing and lands in the catch of its case.
                switch (msg.what) {
                    case 1: {
                        try {
                            jsonObject = JSON.parseObject(msg.obj.toString());
                            // Only a code of "0" counts. Any other code leaves todayIndex, isSign
                            // and the view unchanged.
                            if ("0".equals(jsonObject.getString("code"))) {//请求成功
                                jsonObject = jsonObject.getJSONObject("data");
                                // getIntValue and getBooleanValue give 0 and false for missing
                                // keys, so a reply without them yields slot 0 and unsigned.
                                todayIndex = jsonObject.getIntValue("todayIndex");
                                isSign = jsonObject.getBooleanValue("sign");
                                updateView();
                            }
                        } catch (Exception e) {
                        }
                    }
                    break;

                    case 2: {
                        try {
                            jsonObject = JSON.parseObject(msg.obj.toString());
                            if ("0".equals(jsonObject.getString("code"))) {//请求成功
                                isSign = true;
                                updateView();
                                // exit runs only after a successful sign reply, once the slots
                                // have been redrawn as signed.
                                listener.exit();
                            }
                        } catch (Exception e) {
                            // A parse failure, including the error path, re-enables the button the
                            // click handler disabled, so the user can tap again.
                            btnSign.setEnabled(true);
                        }
                    }
                    break;

                    case 3: {
                        try {
                            jsonObject = JSON.parseObject(msg.obj.toString());
                            if ("0".equals(jsonObject.getString("code"))) {//请求成功
                                jsonArray = jsonObject.getJSONArray("data");
                                // Points go to slots in array order. With more than seven entries,
                                // the list lookup throws, the catch ends the loop, and the first
                                // seven stay set.
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    tvPointList.get(i).setText("+" + jsonArray.getIntValue(i));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    break;
                }
                return false;
            }
        });
    }

    public void showNormalDialog() {
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
            if (normalDialog == null) {
                creareNormalDialog();
            }
        } else {
            creareNormalDialog();
        }
        // Redraws from the stored state before showing, since the replies may not have arrived
        // yet. On first show todayIndex is -1, so every slot is closed.
        updateView();
        normalDialog.show();
    }

    public void cancleNormalDialog() {
        if (normalDialog != null && normalDialog.isShowing()) {
            normalDialog.dismiss();
        }
    }

    public void creareNormalDialog() {
        normalDialog = new Dialog(mcontext, R.style.dialog_nomal);
        normalDialog.setContentView(R.layout.dialog_sign_gift);
        normalDialog.setCanceledOnTouchOutside(false);
        normalDialog.setCancelable(true);
        for (int i = 0; i < ivBxRes.length; i++) {
            ImageView bx = (ImageView) normalDialog.findViewById(ivBxRes[i]);
            ivBxList.add(bx);

            LinearLayout view = (LinearLayout) normalDialog.findViewById(lls[i]);
            llList.add(view);

            TextView tvPoint = (TextView) normalDialog.findViewById(tvPoints[i]);
            tvPointList.add(tvPoint);
        }
        btnSign = (Button) normalDialog.findViewById(R.id.btn_sign);
        btnSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored until a date reply has set todayIndex. The button is disabled first so a
                // second tap cannot send another request before the reply.
                if (todayIndex > -1) {
                    btnSign.setEnabled(false);
                    sendGetRequest("http://203.0.113.10/phone/sign/add/" + MyApplication.userId + "/" + todayIndex, 2);
                }
            }
        });
        ((LinearLayout) normalDialog.findViewById(R.id.ll_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancleNormalDialog();
            }
        });
        // Both loads start when the dialog is built, so on a reused dialog they run once, not on
        // each show.
        sendGetRequest("http://203.0.113.10/phone/sign/getSignDate/" + MyApplication.userId, 1);
        sendGetRequest("http://203.0.113.10/phone/sign/getSignIntegral", 3);
    }

    private void updateView() {
        for (int i = 0; i < ivBxRes.length; i++) {
            // Example with todayIndex 3: slots 0 and 1 are past and show an open box. Slot 2 is
            // today and shows the checked background with an open box only if isSign. Slots 3 to 6
            // stay closed.
            if (i + 1 < todayIndex) {//已过的
                llList.get(i).setBackgroundResource(R.drawable.sign_no_check);
                ivBxList.get(i).setImageResource(R.drawable.sign_open);
            } else if (i + 1 == todayIndex) {
                if (isSign) {
                    llList.get(i).setBackgroundResource(R.drawable.sign_check);
                    ivBxList.get(i).setImageResource(R.drawable.sign_open);
                } else {
                    llList.get(i).setBackgroundResource(R.drawable.sign_no_check);
                    ivBxList.get(i).setImageResource(R.drawable.sign_close);
                }
            } else {
                llList.get(i).setBackgroundResource(R.drawable.sign_no_check);
                ivBxList.get(i).setImageResource(R.drawable.sign_close);
            }
        }
        // The label comes from string41 when signed and string40 otherwise, and a signed day also
        // disables the button.
        if (isSign) {
            btnSign.setText(mcontext.getResources().getString(R.string.string41));
            btnSign.setEnabled(false);
        } else {
            btnSign.setText(mcontext.getResources().getString(R.string.string40));
            btnSign.setEnabled(true);
        }
    }

    private Handler mHandler;

    public void sendGetRequest(String url, final int from) {
        StringRequest req = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Message message = new Message();
                message.what = from;
                // arg1 marks the outcome (1 reply, 2 error), while what carries the caller's
                // request code.
                message.arg1 = 1;
                message.obj = response;
                mHandler.sendMessage(message);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Message message = new Message();
                message.what = from;
                message.arg1 = 2;
                message.obj = volleyError.toString();
                mHandler.sendMessage(message);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();

                // Every request both asks for and declares JSON.
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };
        baseActivity.addRequest(req);
    }
}
