/*
 * Collects a user's registration profile and submits it for review. On load it takes the user id
 * from MyApplication, or from shared preferences when that is null or 0, then posts for the role
 * list. That reply (tag 3) fills jueseGws and the role chooser. When status is 2, the reply then
 * triggers a GET for the stored profile (tag 2), which prefills every field. Choosing a role type
 * runs getJueseGangwei to rebuild the position lists that both position pickers share, and
 * updateJueseView shows the extra rows only for type 0. A face photo from CameraUtil is uploaded
 * through AliyunUtil, whose success sets fileUrl. Submit refuses until fileUrl is set, then posts
 * the form (tag 1) and on code "0" saves the id and restarts MainActivity in a cleared task.
 */
package com.prilavia.w.sassandroid;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.w.sassandroid.base.BaseActivity;
import com.prilavia.w.sassandroid.base.ViewFindById;
import com.prilavia.w.sassandroid.mode.JueseGw;
import com.prilavia.w.sassandroid.util.AliyunUtil;
import com.prilavia.w.sassandroid.util.CameraUtil;
import com.prilavia.w.sassandroid.util.MyImageLoader;
import com.prilavia.w.sassandroid.util.SharedPreferencesUtil;
import com.prilavia.w.sassandroid.util.ToastUtil;
import com.prilavia.w.sassandroid.view.DialogDownList;
import com.prilavia.w.sassandroid.view.RoundImageView;
import com.bigkoo.pickerview.TimePickerView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RegisterInfoActivity extends BaseActivity {

    @ViewFindById(R.id.tv_juese)
    TextView tvJuese;   //角色
    @ViewFindById(R.id.tv_jingxiaodian)
    TextView tvJingxiaodian;   //经销店
    @ViewFindById(R.id.tv_zhiwei)
    TextView tvZhiwei;   //职位
    @ViewFindById(R.id.tv_ruzhishijian)
    TextView tvRuzhishijian;   //入职时间
    @ViewFindById(R.id.tv_jzzhiwei)
    TextView tvJzzhiwei;   //兼职职位
    @ViewFindById(R.id.tv_jzdanwei)
    TextView tvJzdanwei;   //兼职单位

    /**
     * Rows and divider views that updateJueseView shows or hides together according to jueseType
     * and isJian.
     */
    @ViewFindById(R.id.ll_jingxiaodian)
    LinearLayout llJingxiaodian;
    @ViewFindById(R.id.ll_zhiwei)
    LinearLayout llZhiwei;
    @ViewFindById(R.id.ll_ruzhishijian)
    LinearLayout llRuzhishijian;
    @ViewFindById(R.id.ll_jianzhi)
    LinearLayout llJianzhi;
    @ViewFindById(R.id.ll_jzdanwei)
    LinearLayout llJzdanwei;
    @ViewFindById(R.id.ll_jzgangwei)
    LinearLayout llJzgangwei;
    @ViewFindById(R.id.v_jing)
    View vJing;
    @ViewFindById(R.id.v_jian)
    View vJian;
    @ViewFindById(R.id.v_jian1)
    View vJian1;
    @ViewFindById(R.id.v_jian2)
    View vJian2;

    /**
     * The submit area and the note text are switched on or off by changeView according to status.
     */
    @ViewFindById(R.id.ll_submit)
    LinearLayout llSubmit;
    @ViewFindById(R.id.ll_info)
    LinearLayout llInfo;
    @ViewFindById(R.id.tv_info)
    TextView tvInfo;
    @ViewFindById(R.id.tv_edit)
    TextView tvEdit;
    @ViewFindById(R.id.ll_view)
    LinearLayout llView;

    /**
     * Radio images for the isJian no/yes choice; the selected one shows radio_yes and the other
     * radio_no.
     */
    @ViewFindById(R.id.iv_jian_no)
    ImageView ivJno;
    @ViewFindById(R.id.iv_jian_yes)
    ImageView ivJyes;

    @ViewFindById(R.id.et_xingming)
    EditText etXingming;  //姓名
    /**
     * Radio images for the sex choice, kept in step with sezType by the sex rows and the fetched
     * profile.
     */
    @ViewFindById(R.id.iv_sex_man)
    ImageView ivMan;
    @ViewFindById(R.id.iv_sex_woman)
    ImageView ivWoman;

    /**
     * Only ever passed to changeView, which applies it to llView's clickable or enabled state.
     */
    boolean isEdit = true;
    /**
     * Whether the otherCompany/otherRole rows apply; set by the yes/no rows or by a fetched
     * otherRole greater than 0.
     */
    boolean isJian;

    /**
     * Sent as dealerId for every role type; -1 until a dealer is fetched or returned by the picker
     * (which defaults to 0).
     */
    private int jingxiaodianId = -1;
    /**
     * Copied from MyApplication.userStatus. Value 1 locks the form with an approval note, 2 and 3
     * show the submit area, and only 2 triggers the profile fetch.
     */
    private int status = 0;
    private String opinion = "";
    /**
     * Id of the selected JueseGw, sent as userPart; type 0 is the one that shows and requires
     * dealer, entry date and the part-time rows.
     */
    private int jueseType = 0;
    /**
     * -1 means no position chosen, which blocks submit; reset to -1 each time the role type
     * changes.
     */
    private int roleId = -1;
    /**
     * -1 blocks submit only when isJian is set for type 0.
     */
    private int otherRole = -1;   //兼职职位
    /**
     * Sent as sex; becomes 男 only from the man row or a fetched 男, otherwise keeps 女 or the
     * fetched text.
     */
    private String sezType = "女";

    /**
     * Parsed role tree from the tag-3 reply; jueseList and jueseIdList hold its names and ids in
     * the same order, so index i means the same role type in both.
     */
    List<JueseGw> jueseGws = new ArrayList<>();
    List<String> jueseList = new ArrayList<>();
    List<Integer> jueseIdList = new ArrayList<>();
    /**
     * Positions of one role type, rebuilt by getJueseGangwei and shared by the main and part-time
     * position dialogs; names and ids stay index-aligned.
     */
    List<String> gangweiList = new ArrayList<>();
    List<Integer> gangweiIdList = new ArrayList<>();

    /**
     * Name of the fetched position, filled while the profile reply matches roleId inside the role
     * tree.
     */
    private String roleName = "";

    @Override
    public Object getView() {
        return R.layout.activity_register_info;
    }

    @Override
    public void loadView() {
        // May be null; the profile reply overwrites it with the stored opinion.
        opinion = getIntent().getStringExtra("opinion");
        status = MyApplication.userStatus;
        // Fallback to the id saved under userInfo/userId; a null, empty or "0" saved value only
        // shows a toast and leaves userId as it was.
        userId = MyApplication.userId;
        if(MyApplication.userId == null || MyApplication.userId == 0){
            String result = SharedPreferencesUtil.get(this, "userInfo", "userId");
            if(result == null || "".equals(result) || "0".equals(result)){
                ToastUtil.showToast(this, "用户id为空，请退出重进");
            }else{
                MyApplication.userId = Integer.parseInt(result);
                userId = MyApplication.userId;
            }
        }
        // The role list is requested first because the profile fetch is chained from its reply, so
        // fetched ids can be matched against jueseGws.
        sendPostRequest("http://203.0.113.1/phone/audit/roleUserPart", "", 3);
        // Lays out the form before any reply, using the defaults jueseType 0 and isJian false.
        changeView(isEdit);
        updateJueseView();
        // getPhotoPath and the iv_photo handler both rely on this instance.
        cameraUtil = new CameraUtil(this);
        // Consumes every touch on bgView so taps don't reach the form beneath while the bottom
        // sheet is open.
        bgView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //强制拦截触屏事件
                return true;
            }
        });
    }

    /**
     * Visibility by status: 0 hides both top texts, 1 shows only the approval note, and 2 or 3
     * show the note plus the submit area. Any other value leaves the layout as inflated.
     */
    public void changeView(boolean is){
        switch (status){
            case 0:
                tvEdit.setVisibility(View.GONE);
                tvInfo.setVisibility(View.GONE);
                break;
            case 1:
                tvEdit.setVisibility(View.GONE);
                tvInfo.setVisibility(View.VISIBLE);
                llSubmit.setVisibility(View.GONE);
                llInfo.setVisibility(View.GONE);
                llView.setClickable(is);
                tvInfo.setText("您的个人信息已审核通过,如果需要修改可联系管理员。");
                break;
            case 2:
            // 2 and 3 share this branch; the rejection reason is written into tvInfo later, and
            // only for 2, when the profile reply arrives.
            case 3:
                tvInfo.setVisibility(View.VISIBLE);
                llSubmit.setVisibility(View.VISIBLE);
                llInfo.setVisibility(View.VISIBLE);
                llView.setEnabled(is);
                break;
            default:
                break;
        }
    }

    @Override
    public void initLogic() {

    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            case 1:
                try {
                    // Re-enabled first so that a rejected or unparsable reply still lets the user
                    // submit again; the button was disabled right after posting.
                    btnRegister.setEnabled(true);
                    JSONObject object = JSON.parseObject(msg.obj.toString());
                    if("0".equals(object.getString("code"))){
                        // Saves the id and checkFinsh "0", clears isTip, then starts MainActivity
                        // with NEW_TASK|CLEAR_TASK, so this form and earlier screens leave the
                        // back stack.
                        SharedPreferencesUtil.save(this, "userInfo", "userId", userId + "");
                        SharedPreferencesUtil.save(this, "userInfo", "checkFinsh", "0");
                        MyApplication.isTip = false;
                        Intent intent = new Intent(this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }else{
                        Toast.makeText(this, "" + object.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    JSONObject object = JSON.parseObject(msg.obj.toString());
                    if("0".equals(object.getString("code"))){
                        JSONObject personalInfo = object.getJSONObject("data");
                        opinion = personalInfo.getString("opinion");
                        // Only status 2 shows the reason; a null opinion leaves tvInfo's text
                        // unchanged.
                        if(opinion != null && status == 2){
                            tvInfo.setText("您的个人信息未审核通过，原因：" + opinion);
                        }

                        // userPart arrives as a string; an empty value keeps the current
                        // jueseType, 0 by default.
                        String juesType = personalInfo.getString("userPart");
                        if(!TextUtils.isEmpty(juesType)){
                            jueseType = Integer.parseInt(juesType);
                        }
                        etXingming.setText(personalInfo.getString("name") + "");

                        // roleId ends as the last element of the array, e.g. [5, 8] leaves 8; the
                        // position name is resolved in the role-tree loop below.
                        JSONArray roleIds = personalInfo.getJSONArray("roleId");
                        if(roleIds != null){
                            for (int i = 0; i < roleIds.size(); i++) {
                                roleId = roleIds.getIntValue(i);
                            }
                            tvZhiwei.setText(roleName + "");
                        }
                        // A fetched otherRole above 0 turns on the part-time state and marks yes;
                        // a missing or 0 value marks no and leaves otherRole unchanged.
                        Integer jianId = personalInfo.getInteger("otherRole");
                        if(jianId != null && jianId > 0){
                            otherRole = jianId;
                            isJian = true;
                            ivJno.setImageResource(R.drawable.radio_no);
                            ivJyes.setImageResource(R.drawable.radio_yes);
                            tvJzdanwei.setText(personalInfo.getString("otherCompany") + "");
                        }else {
                            isJian = false;
                            ivJno.setImageResource(R.drawable.radio_yes);
                            ivJyes.setImageResource(R.drawable.radio_no);
                        }
                        // Finds the role type whose id equals the fetched userPart and shows its
                        // name. It then scans that type's positions for roleId and, when isJian,
                        // for otherRole, and stops after the first matching type. With an empty
                        // jueseGws none of these names are filled.
                        for (JueseGw jueseGw : jueseGws){
                            if(jueseGw.getId() == jueseType){
                                tvJuese.setText(jueseGw.getName() + "");
                                if(jueseGw.getRoles() != null){
                                    for (JueseGw role : jueseGw.getRoles()){
                                        if(role.getId() == roleId){
                                            roleName = role.getName();
                                            tvZhiwei.setText(roleName + "");
                                        }
                                        if(isJian && role.getId() == otherRole){
                                            tvJzzhiwei.setText(role.getName() + "");
                                        }
                                    }
                                }
                                break;
                            }
                        }

                        // Dealer and entry date apply only to type 0. The date is shown as
                        // yyyy-MM-dd, the same format the picker writes and submit extends with
                        // 00:00:00.
                        if(jueseType == 0){
                            jingxiaodianId = personalInfo.getIntValue("dealerId");
                            tvJingxiaodian.setText(personalInfo.getString("dealerName") + "");
                            Date date = personalInfo.getDate("entryTime");
                            if(date != null) {
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                tvRuzhishijian.setText("" + simpleDateFormat.format(date));
                            }
                        }
                        // Rebuilds the position lists for the fetched type, then refreshes the
                        // rows for the fetched jueseType and isJian.
                        getJueseGangwei(jueseType);
                        updateJueseView();
                        // A stored faceUrl counts as already uploaded, so the preview replaces the
                        // camera button and submit can pass. If the image fails to load, fileUrl
                        // is cleared and a new capture is needed.
                        fileUrl = personalInfo.getString("faceUrl");
                        if(!TextUtils.isEmpty(fileUrl)){
                            rlHead.setVisibility(View.VISIBLE);
                            btnPhoto.setVisibility(View.GONE);
                            new MyImageLoader(this, 0).displayImage(fileUrl, ivHead, new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String s, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String s, View view, FailReason failReason) {
                                    fileUrl = null;
                                    rlHead.setVisibility(View.GONE);
                                    btnPhoto.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                }

                                @Override
                                public void onLoadingCancelled(String s, View view) {

                                }
                            });
                        }

                        // Only an exact 男 selects the man radio; any other text shows the woman
                        // radio while sezType keeps the received text.
                        sezType = personalInfo.getString("sex") + "";
                        if("男".equals(sezType)){
                            ivWoman.setImageResource(R.drawable.radio_no);
                            ivMan.setImageResource(R.drawable.radio_yes);
                        }else {
                            ivWoman.setImageResource(R.drawable.radio_yes);
                            ivMan.setImageResource(R.drawable.radio_no);
                        }

                    }else{
                        Toast.makeText(this, "获取信息失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    JSONObject object = JSON.parseObject(msg.obj.toString());
                    if("0".equals(object.getString("code"))){
                        JSONArray array = object.getJSONArray("data");
                        // All three lists are cleared so a repeated reply does not duplicate
                        // entries.
                        jueseGws.clear();
                        jueseList.clear();
                        jueseIdList.clear();
                        for (int i = 0; i < array.size(); i++) {
                            JueseGw jueseGw = new JueseGw();
                            jueseGw.parse(array.getJSONObject(i), true);
                            jueseGws.add(jueseGw);
                            jueseList.add(jueseGw.getName());
                            jueseIdList.add(jueseGw.getId());
                            // Type 0 matches the default jueseType, so its positions are loaded at
                            // once; getJueseGangwei finds it because it was just added to
                            // jueseGws.
                            if(jueseGw.getId() == 0){
                                getJueseGangwei(jueseGw.getId());
                            }
                        }
                        // The profile fetch is chained here so it runs only after jueseGws is
                        // filled; other statuses start with an empty form.
                        if(status == 2)
                            sendGetRequest("http://203.0.113.1/phone/audit/info?id=" + userId, 2);
                    }else{
                        Toast.makeText(this, "" + object.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void click(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_delete:
                // Clearing fileUrl makes submit demand a new face; the preview is hidden and the
                // camera button shown again.
                fileUrl = null;
                rlHead.setVisibility(View.GONE);
                btnPhoto.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_juese:
            case R.id.tv_juese:
                // A new role type rebuilds the position lists and clears the chosen position,
                // because a roleId from the old type need not exist in the new list.
                new DialogDownList(this, new DialogDownList.ChangeListener() {
                    @Override
                    public void select(String s, int id) {
                        tvJuese.setText(s + "");
                        jueseType = id;
                        getJueseGangwei(id);
                        updateJueseView();
                        tvZhiwei.setText("");
                        roleId = -1;
                    }
                }, jueseList, jueseIdList).showNormalDialog();
                break;
            case R.id.iv_jzdanwei:
            case R.id.tv_jzdanwei:
                // The part-time unit is a fixed two-item list passed without ids, so only its text
                // is kept, and that text is sent as otherCompany.
                List<String> dwList = new ArrayList<>();
                dwList.add("品牌内");
                dwList.add("集团内");
                new DialogDownList(this, new DialogDownList.ChangeListener() {
                    @Override
                    public void select(String s, int id) {
                        tvJzdanwei.setText(s + "");
                    }
                }, dwList, null).showNormalDialog();
                break;
            case R.id.iv_jzzhiwei:
            case R.id.tv_jzzhiwei:
                // Both position dialogs read the same gangweiList, so the part-time position comes
                // from the current role type's positions.
                new DialogDownList(this, new DialogDownList.ChangeListener() {
                    @Override
                    public void select(String s, int id) {
                        tvJzzhiwei.setText(s + "");
                        otherRole = id;
                    }
                }, gangweiList, gangweiIdList).showNormalDialog();
                break;
            case R.id.iv_zhiwei:
            case R.id.tv_zhiwei:
                new DialogDownList(this, new DialogDownList.ChangeListener() {
                    @Override
                    public void select(String s, int id) {
                        tvZhiwei.setText(s + "");
                        roleId = id;
                    }
                }, gangweiList, gangweiIdList).showNormalDialog();
                break;
            case R.id.tv_jingxiaodian:
                // The reply comes back through onActivityResult, which recognises it by resultCode
                // JINGXIAODIAN rather than by request code 1.
                Intent intent = new Intent(this, RegisterSelectActivity.class);
                intent.putExtra("from", RegisterSelectActivity.JINGXIAODIAN);
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_ruzhishijian:
                // The picker shows year, month and day only and opens at today; the chosen day is
                // written as yyyy-MM-dd, which submit reads back from the text view.
                TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        tvRuzhishijian.setText("" + simpleDateFormat.format(date));
                    }
                }).setType(new boolean[]{true, true, true, false, false, false})
                        .setSubmitColor(getResources().getColor(R.color.fute_blue))
                        .setCancelColor(getResources().getColor(R.color.fute_blue))
                        .build();
                pvTime.setDate(Calendar.getInstance());
                pvTime.show();
                break;
            case R.id.ll_jian_no:
                // Toggling part-time only switches the radios and rows; an earlier otherRole and
                // unit text are kept but not sent while isJian is false.
                isJian = false;
                ivJyes.setImageResource(R.drawable.radio_no);
                ivJno.setImageResource(R.drawable.radio_yes);
                updateJueseView();
                break;
            case R.id.ll_jian_yes:
                isJian = true;
                ivJno.setImageResource(R.drawable.radio_no);
                ivJyes.setImageResource(R.drawable.radio_yes);
                updateJueseView();
                break;
            case R.id.ll_sex_man:
                sezType = "男";
                ivWoman.setImageResource(R.drawable.radio_no);
                ivMan.setImageResource(R.drawable.radio_yes);
                break;
            case R.id.ll_sex_woman:
                sezType = "女";
                ivWoman.setImageResource(R.drawable.radio_yes);
                ivMan.setImageResource(R.drawable.radio_no);
                break;
            // Checks run in order: name, position, then for type 0 the dealer, entry date and
            // part-time fields, and finally the face; the first failure toasts and returns. Unset
            // text views are detected by comparing against 请选择.
            case R.id.btn_register:
                try {
                    org.json.JSONObject object = new org.json.JSONObject();
                    if(TextUtils.isEmpty(etXingming.getText().toString())){
                        Toast.makeText(this, "请输入真实姓名", Toast.LENGTH_SHORT).show();
                        etXingming.requestFocus();
                        return;
                    }
                    if(roleId == -1){
                        Toast.makeText(this, "请选择岗位", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(jueseType == 0){
                        if("请选择".equals(tvJingxiaodian.getText().toString())){
                            Toast.makeText(this, "请选择经销店", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if("请选择".equals(tvRuzhishijian.getText().toString())){
                            Toast.makeText(this, "请选择入职时间", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Sent as the picked yyyy-MM-dd day followed by 00:00:00.
                        object.put("entryTime", tvRuzhishijian.getText().toString() + " 00:00:00");
                        if(isJian){
                            if("请选择".equals(tvJzdanwei.getText().toString())){
                                Toast.makeText(this, "请选择兼职单位", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if(otherRole == -1){
                                Toast.makeText(this, "请选择兼职岗位", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            object.put("otherCompany", "" + tvJzdanwei.getText().toString());   //兼职单位类型
                            object.put("otherRole", otherRole);   //	兼职岗位ID
                        }else {
                            // org.json's put with a null value removes the key, so these fields
                            // are left out of the body rather than sent as JSON null.
                            object.put("otherCompany", null);   //兼职单位类型
                            object.put("otherRole", null);   //	兼职岗位ID
                        }
                    }else {
                        object.put("entryTime", null);
                        object.put("otherCompany", null);   //兼职单位类型
                        object.put("otherRole", null);   //	兼职岗位ID
                    }

                    // Without a URL submit always stops here. While an upload runs it asks the
                    // user to wait. If a preview is shown but no upload is running, it calls
                    // getPhotoPath again to upload the image cameraUtil returns. Otherwise it asks
                    // for a capture.
                    if(TextUtils.isEmpty(fileUrl)){
                        if(isUpload){
                            Toast.makeText(this, "人脸上传中,请稍候", Toast.LENGTH_SHORT).show();
                        }else {
                            if(rlHead.getVisibility() == View.VISIBLE){
                                Toast.makeText(this, "人脸上传中,请稍候", Toast.LENGTH_SHORT).show();
                                getPhotoPath();
                            }else {
                                Toast.makeText(this, "请录入人脸", Toast.LENGTH_SHORT).show();
                            }
                        }
                        return;
                    }

                    // roleId is sent as a one-element array, the same shape the profile reply
                    // carries.
                    org.json.JSONArray jsonArray = new org.json.JSONArray();
                    jsonArray.put(roleId);
                    object.put("roleId", jsonArray);
                    object.put("userPart", "" + jueseType);   //	员工类型
                    object.put("dealerId", jingxiaodianId);   //经销店ID
                    object.put("name", etXingming.getText().toString());   //真实名称
                    object.put("userId", userId);   //用户ID
                    object.put("sex", sezType);   //性别 男女
                    object.put("faceUrl", fileUrl);   //人脸上传
                    sendPostRequest("http://203.0.113.1/phone/audit/updateComplement", object, 1);
                    // Stays disabled until the tag-1 reply re-enables it, so repeated taps cannot
                    // post twice.
                    btnRegister.setEnabled(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_photo:
                // Capture needs camera, read-storage and write-storage permissions all granted;
                // otherwise it toasts and requests all three with code 100.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    cameraUtil.doCamera();
                } else {
                    ToastUtil.showToast(this, "请到设置中打开相机和存储权限");
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                }
                break;
        }
    }

    /**
     * Type 0 shows the dealer, position, entry-date and part-time switch rows, plus the part-time
     * unit and position rows only when isJian. Any other type shows only the position row. vJian2
     * stays visible for type 0 whether or not isJian is set.
     */
    public void updateJueseView(){
        if(jueseType == 0){
            llJingxiaodian.setVisibility(View.VISIBLE);
            llZhiwei.setVisibility(View.VISIBLE);
            llRuzhishijian.setVisibility(View.VISIBLE);
            llJianzhi.setVisibility(View.VISIBLE);
            vJing.setVisibility(View.VISIBLE);
            vJian.setVisibility(View.VISIBLE);
            if(isJian){
                llJzdanwei.setVisibility(View.VISIBLE);
                llJzgangwei.setVisibility(View.VISIBLE);
                vJian1.setVisibility(View.VISIBLE);
                vJian2.setVisibility(View.VISIBLE);
            }else {
                llJzdanwei.setVisibility(View.GONE);
                llJzgangwei.setVisibility(View.GONE);
                vJian1.setVisibility(View.GONE);
                vJian2.setVisibility(View.VISIBLE);
            }
        }else {
            llJingxiaodian.setVisibility(View.GONE);
            llZhiwei.setVisibility(View.VISIBLE);
            llRuzhishijian.setVisibility(View.GONE);
            llJianzhi.setVisibility(View.GONE);
            vJing.setVisibility(View.GONE);
            vJian.setVisibility(View.GONE);
            vJian1.setVisibility(View.GONE);
            vJian2.setVisibility(View.GONE);
            llJzdanwei.setVisibility(View.GONE);
            llJzgangwei.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // departmentId defaults to 0 when absent; the dealer text changes only when a name came
        // back.
        if(resultCode == RegisterSelectActivity.JINGXIAODIAN){
            String selected = data.getStringExtra("result");
            jingxiaodianId = data.getIntExtra("departmentId", 0);
            if(selected != null){
                tvJingxiaodian.setText(selected);
            }
        }
        // After the camera returns, getPhotoPath previews and uploads the captured image; this
        // runs whatever the resultCode is.
        if(requestCode == CameraUtil.REQUEST_CAMERA){
            getPhotoPath();
        }
    }

    CameraUtil cameraUtil;
    @ViewFindById(R.id.iv_photo)
    ImageView btnPhoto;
    @ViewFindById(R.id.rl_head)
    RelativeLayout rlHead;
    @ViewFindById(R.id.iv_head)
    RoundImageView ivHead;
    @ViewFindById(R.id.btn_register)
    Button btnRegister;
    @ViewFindById(R.id.bg_view)
    View bgView;
    @ViewFindById(R.id.bottom_select)
    View rightView;
    /**
     * The uploaded object key or the fetched faceUrl; null or empty blocks submit.
     */
    String fileUrl = null;
    /**
     * Kept in step with MyApplication.userId by loadView, and sent as userId on submit and in the
     * profile query.
     */
    Integer userId = 0;

    /**
     * Takes the image path from cameraUtil, shows it decoded as a bitmap and uploads it under its
     * file name, the text after the last '/': /a/b/face.jpg gives face.jpg. isUpload stays true
     * until the listener reports either outcome. On failure fileUrl stays unset, so submit retries
     * the upload. A null path hides the preview.
     */
    public void getPhotoPath() {
        String imagePath = cameraUtil.getImage();
        if(imagePath != null) {
            String fileName = imagePath.substring(imagePath.lastIndexOf("/") + 1);
            rlHead.setVisibility(View.VISIBLE);
            btnPhoto.setVisibility(View.GONE);
            ivHead.setImageBitmap(BitmapFactory.decodeFile(imagePath));
            isUpload = true;
            new AliyunUtil(this).upload(imagePath, fileName, new AliyunUtil.ResultListener() {
                @Override
                public void success(String objectKey) {
                    // The object key passed back by AliyunUtil is what submit later sends as
                    // faceUrl.
                    fileUrl = objectKey;
                    isUpload = false;
                }

                @Override
                public void fail(String error) {
                    isUpload = false;
                }
            });
        }else {
            rlHead.setVisibility(View.GONE);
            btnPhoto.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows or hides rightView with the bottom_in or bottom_out animation, together with bgView,
     * which blocks touches behind it.
     */
    public void openRightView(boolean open){
        if(open) {
            bgView.setVisibility(View.VISIBLE);
            Animation slide = AnimationUtils.loadAnimation(this, R.anim.bottom_in);
            rightView.startAnimation(slide);
            rightView.setVisibility(View.VISIBLE);
        }else {
            bgView.setVisibility(View.GONE);
            Animation slide = AnimationUtils.loadAnimation(this, R.anim.bottom_out);
            rightView.startAnimation(slide);
            rightView.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the position lists with the roles of the first type whose id matches. An empty
     * jueseGws or an unknown id leaves the lists unchanged, and a match with null roles leaves
     * them empty.
     */
    private void getJueseGangwei(int id){
        if(jueseGws == null || jueseGws.size() <= 0)
            return;

        for (JueseGw jueseGw : jueseGws){
            if(jueseGw.getId() == id){
                gangweiIdList.clear();
                gangweiList.clear();
                if(jueseGw.getRoles() != null){
                    for (JueseGw role : jueseGw.getRoles()){
                        gangweiList.add(role.getName());
                        gangweiIdList.add(role.getId());
                    }
                }
                return;
            }
        }
    }

    /**
     * The back key closes rightView only while this is true.
     */
    boolean isOpenPic = false;
    /**
     * True while an upload started by getPhotoPath is running; submit checks it before asking for
     * a face.
     */
    boolean isUpload = false;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isOpenPic && keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            openRightView(false);
            isOpenPic = false;
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
