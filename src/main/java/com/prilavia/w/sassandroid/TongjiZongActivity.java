/*
 * Shows a list of study statistics rows from the getStudyDetail endpoint and lets the user narrow
 * it by a name search, a department picked in a dialog, and a day range chosen in a right-hand
 * drawer. Every list fetch uses tag 1, whose reply handleMessage parses to rebuild tongjiModels in
 * place and refresh the adapter; tag 2 loads departments into NetConstant.departmentInfoList. Each
 * query carries the enterprise, departmentId, user type and wantType. In loadView and the confirm
 * button, wantType 4 sends the logged-in user's own name in place of the typed one. Tapping a row
 * opens BaobiaoXiangxiActivity with that row's department and user.
 */
package com.prilavia.w.sassandroid;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.w.sassandroid.adapter.TongjiLiebiaoAdapter;
import com.prilavia.w.sassandroid.base.BaseActivity;
import com.prilavia.w.sassandroid.base.ViewFindById;
import com.prilavia.w.sassandroid.constants.NetConstant;
import com.prilavia.w.sassandroid.mode.SDepartmentInfo;
import com.prilavia.w.sassandroid.mode.TongjiModel;
import com.prilavia.w.sassandroid.view.DepartmentListner;
import com.prilavia.w.sassandroid.view.DialogDepartmentUtil;
import com.bigkoo.pickerview.TimePickerView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TongjiZongActivity extends BaseActivity {

    @ViewFindById(R.id.lv_list)
    ListView lvList;

    @ViewFindById(R.id.et_search)
    EditText etSearch;

    /*-----------右侧抽屉-----------------------*/
    @ViewFindById(R.id.right_select)
    View rightView;
    /**
     * Dimmed backdrop that is visible only while the drawer is open; openRightView shows and hides
     * it together with rightView.
     */
    @ViewFindById(R.id.bg_view)
    View bgView;
    /**
     * Shows the name of the department picked in the dialog; btn_quxiao clears it.
     */
    @ViewFindById(R.id.tv_question_type)
    TextView tvQuestionType;
    @ViewFindById(R.id.tv_start_time)
    TextView tvStarTime;
    @ViewFindById(R.id.tv_end_time)
    TextView tvEndTime;

    /**
     * Backing list for the adapter; it is cleared and refilled in place, never replaced, so
     * notifyDataSetChanged sees the new rows.
     */
    List<TongjiModel> tongjiModels = new ArrayList<>();
    TongjiLiebiaoAdapter adapter;

    /**
     * Set once in loadView: 0 when userType is -1, otherwise the user's own department; every
     * getStudyDetail query sends it unchanged.
     */
    Integer departmentId = null;

    /**
     * Read from the launching intent, defaulting to 3 when absent; the value 4 makes several
     * requests filter by the logged-in user's name.
     */
    int wantType;
    DialogDepartmentUtil dialogDepartmentUtil;
    /**
     * Department chosen in the dialog, or null when none; when set, its getIdsDepartment value is
     * sent as topicType by the confirm button.
     */
    SDepartmentInfo sDepartmentInfo;
    /**
     * Tracks whether the drawer is open, so btn_shaixuan and ll_left animate only when the state
     * actually changes.
     */
    boolean isOpenRig = false;


    @Override
    public void loadView() {

        // The callback keeps the chosen department for the confirm button and shows its name; any
        // exception while doing so is swallowed.
        dialogDepartmentUtil = new DialogDepartmentUtil(this, new DepartmentListner() {
            @Override
            public void check(SDepartmentInfo sDepartmentInfo) {
                try {
                    TongjiZongActivity.this.sDepartmentInfo = sDepartmentInfo;
                    tvQuestionType.setText("" + sDepartmentInfo.getDepartmentName());
                } catch (Exception e) {

                }
            }
        });

        wantType = getIntent().getIntExtra("wantType", 3);
        adapter = new TongjiLiebiaoAdapter(this, tongjiModels);
        lvList.setAdapter(adapter);
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int possition, long l) {

                // Passes the row's departmentId; with wantType 4 the userId is the logged-in
                // user's id turned into a String, otherwise it is the row's own userId.
                Intent intent = new Intent(TongjiZongActivity.this, BaobiaoXiangxiActivity.class);
                intent.putExtra("wantType", wantType);
                intent.putExtra("departmentId", tongjiModels.get(possition).getDepartmentId());
                if (wantType == 4) {
                    intent.putExtra("userId", "" + MyApplication.userInfoDetail.getIdsEnterpriseUser());
                } else {
                    intent.putExtra("userId", tongjiModels.get(possition).getUserId());
                }
                startActivity(intent);
            }
        });
        if (MyApplication.userInfoDetail.getUserType() == -1) {
            departmentId = 0;
        } else {
            departmentId = MyApplication.userInfoDetail.getDepartmentId();
        }

        if (wantType == 4) {
            // The name is URL-encoded as UTF-8 so non-ASCII characters survive in the query
            // string.
            try {
                String userName = URLEncoder.encode(MyApplication.userInfoDetail.getName(), "UTF-8");
                sendGetRequest("http://203.0.113.10:8909/phone/user/getStudyDetail?enterpriseId=" + MyApplication.userInfoDetail.getIdEnterprise() + "&departmentId=" + departmentId + "&userType=" + MyApplication.userInfoDetail.getUserType() + "&wantType=" + wantType + "&userName=" + userName, 1);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            sendGetRequest("http://203.0.113.10:8909/phone/user/getStudyDetail?enterpriseId=" + MyApplication.userInfoDetail.getIdEnterprise() + "&departmentId=" + departmentId + "&userType=" + MyApplication.userInfoDetail.getUserType() + "&wantType=" + wantType, 1);
        }
        // The progress dialog is shown only for this first load; case 1 of handleMessage dismisses
        // it, and later searches do not show it.
        mProgressDialog.show(true, false);
        etSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //修改回车键功能
                // 先隐藏键盘
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    ((InputMethodManager) TongjiZongActivity.this.getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                            TongjiZongActivity.this.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);


                    try {
                        // The typed text is sent as userName even when wantType is 4, unlike
                        // loadView and the confirm button.
                        String userName = URLEncoder.encode("" + etSearch.getText().toString(), "UTF-8");

                        sendGetRequest("http://203.0.113.10:8909/phone/user/getStudyDetail?enterpriseId=" + MyApplication.userInfoDetail.getIdEnterprise() + "&departmentId=" + departmentId + "&userType=" + MyApplication.userInfoDetail.getUserType() + "&wantType=" + wantType + "&userName=" + userName, 1);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }


                // Returning false leaves the key event unconsumed, so the EditText still gets its
                // default handling.
                return false;
            }
        });
    }

    @Override
    public Object getView() {
        return R.layout.activity_tongjizong;
    }

    @Override
    public void initLogic() {
        // The tag 2 reply only refills the shared department list; nothing on this screen is
        // redrawn from it.
        sendGetRequest("http://203.0.113.10:8909/user/tag/queryCar?enterpriseId=" + MyApplication.userInfoDetail.getIdEnterprise(), 2);
    }

    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            case 1:
                try {
                    // Dismissed before parsing, so a parse failure below still closes the dialog.
                    mProgressDialog.dismiss();
                    JSONObject object = JSON.parseObject(msg.obj.toString());
                    // fastjson returns null for a missing data key, so the size() call then
                    // throws, and the catch path empties the list and shows the failure toast.
                    JSONArray jsonArray = object.getJSONArray("data");
                    // Clearing before the loop replaces the old rows instead of appending; for
                    // example, a search that returns 2 rows leaves exactly 2.
                    tongjiModels.clear();
                    for (int i = 0; i < jsonArray.size(); i++) {
                        TongjiModel tongjiModel = new TongjiModel();
                        tongjiModel.parse(jsonArray.getJSONObject(i));
                        tongjiModels.add(tongjiModel);
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    tongjiModels.clear();
                    adapter.notifyDataSetChanged();
                    Toast.makeText(this, "数据加载失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                try {
                    JSONObject object = JSON.parseObject(msg.obj.toString());
                    JSONArray jsonArray = object.getJSONArray("data");
                    // Clearing the shared static list first means a second load replaces the
                    // entries instead of doubling them.
                    NetConstant.departmentInfoList.clear();
                    for (int i = 0; i < jsonArray.size(); i++) {
                        SDepartmentInfo sDepartmentInfo = new SDepartmentInfo();
                        sDepartmentInfo.parse3(jsonArray.getJSONObject(i));
                        NetConstant.departmentInfoList.add(sDepartmentInfo);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
        return false;
    }

    @Override
    public void click(View view) {

        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_shaixuan:
                if (!isOpenRig) {
                    openRightView(true);
                    isOpenRig = true;
                }
                break;
            case R.id.ll_left:
                if (isOpenRig) {
                    openRightView(false);
                    isOpenRig = false;
                }

                break;
            case R.id.ll_question_type:
                // The pick arrives in sDepartmentInfo through the callback set up in loadView.
                dialogDepartmentUtil.showNormalDialog();
                break;
            case R.id.iv_search:
                try {
                    // The search icon sends the typed text with departmentId and wantType, but
                    // with no topicType and no dates.
                    String userName = URLEncoder.encode("" + etSearch.getText().toString(), "UTF-8");
                    sendGetRequest("http://203.0.113.10:8909/phone/user/getStudyDetail?enterpriseId=" + MyApplication.userInfoDetail.getIdEnterprise() + "&departmentId=" + departmentId + "&userType=" + MyApplication.userInfoDetail.getUserType() + "&wantType=" + wantType + "&userName=" + userName, 1);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                break;
            case R.id.btn_quxiao:
                // Resets only the drawer's filters; no request is sent and the drawer stays open,
                // so the list keeps its last result until confirm.
                tvEndTime.setText("");
                tvStarTime.setText("");
                tvQuestionType.setText("");
                sDepartmentInfo = null;
                break;
            case R.id.btn_sure:
                try {
                    // A blank date on either side means no range: the request drops both times,
                    // and for any wantType other than 4 it drops the typed name as well.
                    if (TextUtils.isEmpty(tvStarTime.getText().toString())
                            || TextUtils.isEmpty(tvEndTime.getText().toString())) {//有一个为空就是没有取值范围
                        openRightView(false);
                        isOpenRig = false;
                        String topicType = "";
                        if (sDepartmentInfo != null) {
                            topicType = "&topicType=" + sDepartmentInfo.getIdsDepartment();
                        }
                        if (wantType == 4) {

                            try {
                                String userName = URLEncoder.encode(MyApplication.userInfoDetail.getName(), "UTF-8");
                                sendGetRequest("http://203.0.113.10:8909/phone/user/getStudyDetail?enterpriseId=" + MyApplication.userInfoDetail.getIdEnterprise() + "&departmentId=" + departmentId + "&userType=" + MyApplication.userInfoDetail.getUserType() + "&wantType=" + wantType + "&userName=" + userName + topicType, 1);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        } else {
                            sendGetRequest("http://203.0.113.10:8909/phone/user/getStudyDetail?enterpriseId=" + MyApplication.userInfoDetail.getIdEnterprise() + "&departmentId=" + departmentId + "&userType=" + MyApplication.userInfoDetail.getUserType() + "&wantType=" + wantType + topicType, 1);
                        }
                        // Returning here skips the drawer close below, which this branch has
                        // already done.
                        return;

                    }

                    // From here on both dates are set.
                    String userName;
                    if (wantType == 4) {
                        userName = URLEncoder.encode(MyApplication.userInfoDetail.getName(), "UTF-8");

                    } else {
                        userName = URLEncoder.encode("" + etSearch.getText().toString(), "UTF-8");
                    }

                    // The start day gets midnight and the end day its last second, so both whole
                    // days are included; picking the same day for both covers that full day. The
                    // space and colons are URL-encoded along with the date.
                    String startTime = URLEncoder.encode(tvStarTime.getText().toString() + " 00:00:00", "UTF-8");
                    String endTime = URLEncoder.encode(tvEndTime.getText().toString() + " 23:59:59", "UTF-8");
                    String topicType = "";
                    if (sDepartmentInfo != null) {
                        topicType = "&topicType=" + sDepartmentInfo.getIdsDepartment();
                    }
                    sendGetRequest("http://203.0.113.10:8909/phone/user/getStudyDetail?enterpriseId=" + MyApplication.userInfoDetail.getIdEnterprise() + "&departmentId=" + departmentId + "&userType=" + MyApplication.userInfoDetail.getUserType() + "&wantType=" + wantType + "&userName=" + userName + "&startTime=" + startTime + "&endTime=" + endTime + topicType, 1);

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Reached after the full-range request and also after an encoding exception, so
                // the drawer closes in either case.
                openRightView(false);
                isOpenRig = false;
                break;
            case R.id.ll_start:

                /**
                 * 时间选择器
                 * */
                TimePickerView pvTime = new TimePickerView.Builder(TongjiZongActivity.this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        tvStarTime.setText(getTime(date));
                    }
                })
                        //年月日时分秒 的显示与否，不设置则默认全部显示
                        .setType(new boolean[]{true, true, true, false, false, false})
                        .build();
                // The picker opens on today; the chosen day is written to tvStarTime as yyyy-MM-dd
                // by getTime.
                pvTime.setDate(Calendar.getInstance());
                pvTime.show();
                break;
            case R.id.ll_end:

                /**
                 * 时间选择器
                 * */
                TimePickerView pvTime1 = new TimePickerView.Builder(TongjiZongActivity.this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        tvEndTime.setText(getTime(date));
                    }
                })
                        //年月日时分秒 的显示与否，不设置则默认全部显示
                        .setType(new boolean[]{true, true, true, false, false, false})
                        .build();
                // Same picker setup as for the start date, but it writes to tvEndTime.
                pvTime1.setDate(Calendar.getInstance());
                pvTime1.show();
                break;
        }
    }

    /**
     * Shows or hides the backdrop and the drawer together with the right_in or right_out slide; it
     * does not change isOpenRig, so callers update that flag alongside it.
     */
    public void openRightView(boolean isOPen) {
        if (isOPen) {
            bgView.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.right_in);
            rightView.startAnimation(animation);
            rightView.setVisibility(View.VISIBLE);
        } else {
            bgView.setVisibility(View.GONE);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.right_out);
            rightView.startAnimation(animation);
            rightView.setVisibility(View.GONE);
        }

    }

    /**
     * Formats a picked day as yyyy-MM-dd, the form the confirm button expects before it appends a
     * time of day.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

}
