/*
 * Lists the exams of the 入店辅导专区 area and runs an image comparison when a photo result comes back.
 * loadView sets the title and attaches ExamAdapter over zsList, passing a listener through which
 * the adapter posts messages and toggles the progress dialog. onResume fetches the list again for
 * the current enterprise user each time the screen comes to the front, and handleMessage rebuilds
 * zsList and the empty view from the reply. onActivityResult handles request code 112 by comparing
 * two stored images on a worker thread, then reports success to the adapter or failure as a toast
 * via message 1221.
 */
package com.prilavia.w.sassandroid;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.w.sassandroid.adapter.ExamAdapter;
import com.prilavia.w.sassandroid.base.BaseActivity;
import com.prilavia.w.sassandroid.base.ViewFindById;
import com.prilavia.w.sassandroid.mode.ExamCc;
import com.prilavia.w.sassandroid.util.FaceUtil;
import com.prilavia.w.sassandroid.util.FileUtil;
import com.prilavia.w.sassandroid.util.ToastUtil;
import com.prilavia.w.sassandroid.util.UriUtil;
import com.prilavia.w.sassandroid.util.face.BaiduCompare;
import com.prilavia.w.sassandroid.util.face.PicUtil;
import com.prilavia.w.sassandroid.view.DialogHeadPhotoUtil;

import java.util.ArrayList;
import java.util.List;

public class ExamRudianActivity extends BaseActivity {

    @ViewFindById(R.id.ll_empty)
    LinearLayout llEmpty;

    ExamAdapter examAdapter;
    /**
     * The list object handed to ExamAdapter, cleared and refilled in place by handleMessage.
     */
    private List<ExamCc> zsList = new ArrayList<>();

    @Override
    public Object getView() {
        return R.layout.activity_exam_rudian;
    }

    @Override
    public void loadView() {

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);

        ListView listView = (ListView) findViewById(R.id.lv_list);
        tvTitle.setText("入店辅导专区");


        examAdapter = new ExamAdapter(this, zsList, false, true, new DialogHeadPhotoUtil.Mylisener() {
            @Override
            public void showMsg(String msg) {
                // Text from the adapter is posted as message 1221 rather than shown directly, so
                // handleMessage decides whether to toast it.
                Message message = new Message();
                message.obj = msg;
                message.what = 1221;
                sendMessage(message);
            }

            @Override
            public void showDialog(boolean isShow) {
                // Lets the adapter open the shared progress dialog while it works and close it
                // afterwards.
                if (isShow) {
                    mProgressDialog.show("加载中", true, false);
                } else {
                    mProgressDialog.dismiss();
                }
            }
        });
        listView.setAdapter(examAdapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because this runs in onResume, returning from another screen reloads the list; the user
        // id here comes from getIdsEnterpriseUser, unlike the userId used by the ranking screens.
        sendGetRequest("http://203.0.113.10/phone/special/exam/inStoreTraining?userId=" + MyApplication.userInfoDetail.getIdsEnterpriseUser(), 1);
    }

    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            case 1: {
                try {
                    JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
                    // Code "0" rebuilds the list; any other code shows the server's msg field as a
                    // toast.
                    if ("0".equals(jsonObject.getString("code"))) {

                        JSONArray array = jsonObject.getJSONArray("data");
                        // Cleared first so that each resume replaces the list instead of growing
                        // it.
                        zsList.clear();
                        for (int i = 0; i < array.size(); i++) {
                            ExamCc examCc = new ExamCc();
                            examCc.parse(array.getJSONObject(i));
                            zsList.add(examCc);
                        }
                        examAdapter.notifyDataSetChanged();

                        // The empty layout is shown only when the reply has no entries.
                        if (zsList.size() == 0) {
                            llEmpty.setVisibility(View.VISIBLE);
                        } else {
                            llEmpty.setVisibility(View.GONE);
                        }

                    } else {
                        Toast.makeText(this, "" + jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            // Messages from the adapter listener and from a failed comparison both end up here.
            case 1221:

                // Empty texts are skipped, so no blank toast appears.
                if (!TextUtils.isEmpty(msg.obj.toString())) {
                    ToastUtil.showToast(this, "" + msg.obj.toString());
                }

                break;
        }
        return false;
    }


    @Override
    public void initLogic() {

    }

    @Override
    public void click(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }

    }


    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 112 with RESULT_OK starts the check; any other result does nothing
        // beyond the superclass call.
        if (requestCode == 112 && resultCode == RESULT_OK) {
            mProgressDialog.show("验证中", true, false);
            // Reading both image files and running the comparison happen on a new thread rather
            // than on the current one.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String filePath2 = FileUtil.getFacePic();
                    BaiduCompare baiduCompare = new BaiduCompare(ExamRudianActivity.this);
                    // The first image comes from the download/words folder and is named by
                    // FileUtil.getFacePic(); the second is the fixed examPhoto temporary file,
                    // read through file2byteDecress.
                    baiduCompare.upload(PicUtil.file2byte(UriUtil.getMainPath() + "/download/words/" + filePath2), PicUtil.file2byteDecress(UriUtil.getMainPath() + "/examPhoto/record-temp001.jpg"), new FaceUtil.ResultListener() {
                        @Override
                        public void success() {
                            // On success the dialog closes and examAdapter.doSesscce() continues
                            // the adapter's flow.
                            mProgressDialog.dismiss();
                            examAdapter.doSesscce();
                        }

                        @Override
                        public void fail(String msg) {
                            mProgressDialog.dismiss();
                            // On failure the dialog closes and the reason goes through message
                            // 1221, so handleMessage shows it as a toast.
                            Message message = new Message();
                            message.obj = msg;
                            message.what = 1221;
                            sendMessage(message);
                        }
                    });
                }
            }).start();
        }
    }
}
