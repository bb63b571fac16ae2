/*
 * Shows a seven-slot daily sign-in calendar for the logged-in enterprise user and lets them sign
 * in for today. loadView fills the strip with placeholder items and requests the sign data tagged
 * 15. handleMessage case 15 rebuilds the button, totals and calendar from that reply. A click on
 * the sign button sends the add request tagged 14, and case 14 answers success by requesting the
 * data again under tag 15, so the screen always redraws from fresh data. The isSign flag carries
 * today's signed state from the calendar rebuild to the click handler.
 */
package com.prilavia.w.sassandroid;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.w.sassandroid.base.BaseActivity;
import com.prilavia.w.sassandroid.base.ViewFindById;
import com.prilavia.w.sassandroid.mode.SignModel;
import com.prilavia.w.sassandroid.view.DialogTip;

public class SignActivity extends BaseActivity {
    @ViewFindById(R.id.btn_sign)
    Button btnSign;
    @ViewFindById(R.id.tv_points)
    TextView tvPoints;
    @ViewFindById(R.id.tv_days)
    TextView tvDays;
    @ViewFindById(R.id.ll_item)
    LinearLayout llItem;
    SignModel signModel;
    /**
     * Starts false, so before the first data reply arrives a click on the sign button always sends
     * the add request.
     */
    boolean isSign = false;

    @SuppressLint("SetTextI18n")
    @Override
    public void loadView() {
        // Seven "0" placeholder rows keep the strip filled until the reply arrives; case 15 clears
        // them with removeAllViews before adding the real rows.
        for (int i = 0; i < 7; i++) {
            View view = LayoutInflater.from(SignActivity.this).inflate(R.layout.view_item_sign, null);
            TextView tv_date = view.findViewById(R.id.tv_date);
            TextView tv_day = view.findViewById(R.id.tv_day);
            tv_date.setText("0");
            tv_day.setText("0天");
            llItem.addView(view);
        }
        sendGetRequest("http://203.0.113.10/phone/new/sign/getSignDate/" + MyApplication.userInfoDetail.getIdsEnterpriseUser(), 15);
    }

    @Override
    public Object getView() {
        return R.layout.activity_sign;
    }

    @Override
    public void initLogic() {

    }

    @SuppressLint("SetTextI18n")
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 15:
                try {
                    mProgressDialog.dismiss();
                    // Any failure here, such as a reply without a "data" object, lands in the
                    // catch below, which only prints the trace and leaves the screen as far as it
                    // got.
                    JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
                    signModel = new SignModel();
                    signModel.parse(jsonObject.getJSONObject("data"));
                    // The button's enabled state follows isTodaySign from the reply, while the
                    // click guard uses isSign, which is set separately from the row marked as
                    // today.
                    if (signModel.isTodaySign()) {
                        btnSign.setEnabled(false);
                        btnSign.setText("已签到");
                    }else{
                        btnSign.setEnabled(true);
                        btnSign.setText("签到");
                    }
                    tvDays.setText(signModel.getDays() + "天");
                    tvPoints.setText(signModel.getPoints() + "");
                    // Drops the placeholders or the previous rows, so a reload after signing in
                    // replaces the strip instead of appending to it.
                    llItem.removeAllViews();
                    for (int i = 0; i < signModel.getModels().size(); i++) {
                        View view = LayoutInflater.from(SignActivity.this).inflate(R.layout.view_item_sign, null);
                        TextView tv_date = view.findViewById(R.id.tv_date);
                        TextView tv_day = view.findViewById(R.id.tv_day);
                        ImageView iv_type = view.findViewById(R.id.iv_type);
                        LinearLayout ll_type = view.findViewById(R.id.ll_type);
                        tv_date.setText(signModel.getModels().get(i).getDate() + "");
                        tv_day.setText(signModel.getModels().get(i).getDay() + "天");
                        // The row marked as today shows the "今日" label on the btn_sign_red2
                        // background in white, in place of its date.
                        if (signModel.getModels().get(i).isToday()) {
                            tv_date.setText("今日");
                            tv_date.setTextColor(Color.parseColor("#ffffff"));
                            tv_date.setBackgroundResource(R.drawable.btn_sign_red2);
                            // A non-zero status on today's row means already signed, so isSign
                            // becomes true and later clicks only show a toast. If no row is marked
                            // as today, isSign keeps its previous value.
                            if (signModel.getModels().get(i).getStatus() != 0){
                                isSign = true;
                            }else {
                                isSign = false;
                            }
                        } else {
                            tv_date.setTextColor(Color.parseColor("#A3A3A3"));
                            tv_date.setBackgroundResource(0);
                        }
                        // Status 0 gets the btn_sign_hui background with the i_gift_no image, and
                        // any other status gets btn_sign_red with i_dui. For example, a row with
                        // status 1 and day 3 shows "3天" with the red style.
                        if (signModel.getModels().get(i).getStatus() == 0) {
                            ll_type.setBackgroundResource(R.drawable.btn_sign_hui);
                            iv_type.setImageResource(R.drawable.i_gift_no);
                        } else {
                            ll_type.setBackgroundResource(R.drawable.btn_sign_red);
                            iv_type.setImageResource(R.drawable.i_dui);
                        }
                        llItem.addView(view);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 14:
                try {
                    JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
                    // The code "0" counts as success and triggers a reload through tag 15, whose
                    // handler dismisses the progress dialog. Any other code dismisses the dialog
                    // here and shows the failure toast.
                    if ("0".equals(jsonObject.getString("code"))) {
                        sendGetRequest("http://203.0.113.10/phone/new/sign/getSignDate/" + MyApplication.userInfoDetail.getIdsEnterpriseUser(), 15);
                    } else {
                        mProgressDialog.dismiss();
                        Toast.makeText(this, "签到失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    mProgressDialog.dismiss();
                    e.printStackTrace();
                }
                break;
        }
        return false;
    }

    @Override
    public void click(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_sign:
                if (isSign){
                    Toast.makeText(this, "今日已签到", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Sends the add request tagged 14 for this user; case 14 of handleMessage reads
                // its result.
                sendGetRequest("http://203.0.113.10/phone/new/sign/add/" + MyApplication.userInfoDetail.getIdsEnterpriseUser(), 14);
                mProgressDialog.show("签到中", true, false);
                break;
            case R.id.btn_guize:
                // Opens the rules dialog as DialogTip type 2 with empty text.
                DialogTip dialog = new DialogTip(SignActivity.this,"");
                dialog.setType(2);
                dialog.showNormalDialog();
                break;
        }
    }
}
