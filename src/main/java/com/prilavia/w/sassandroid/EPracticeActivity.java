/*
 * Runs the daily practice screen: it shows rounds answered today against the daily target, scrolls
 * a ticker of people listed as done today, and runs a face check before opening the exam. onResume
 * sends two requests whose replies reach handleMessage as codes 1 and 2. The code 2 reply fills
 * danmuModels and calls start, which animates six ticker rows while startXunhuan pages through the
 * list six entries at a time via codes 4 and 5. The button and onActivityResult report through
 * listener, which posts 1220 or 1221; startAnima is shared by start, stop and the paging thread.
 */
package com.prilavia.w.sassandroid;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.w.sassandroid.base.BaseActivity;
import com.prilavia.w.sassandroid.base.ViewFindById;
import com.prilavia.w.sassandroid.mode.DanmuModel;
import com.prilavia.w.sassandroid.util.FaceUtil;
import com.prilavia.w.sassandroid.util.FileUtil;
import com.prilavia.w.sassandroid.util.ImageLoaderUtils;
import com.prilavia.w.sassandroid.util.NumberUtil;
import com.prilavia.w.sassandroid.util.ToastUtil;
import com.prilavia.w.sassandroid.util.UriUtil;
import com.prilavia.w.sassandroid.util.face.BaiduCompare;
import com.prilavia.w.sassandroid.util.face.PicUtil;
import com.prilavia.w.sassandroid.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class EPracticeActivity extends BaseActivity {
    @ViewFindById(R.id.car1)
    ImageView car1;

    @ViewFindById(R.id.cv_danmu1)
    CircleImageView cv1;
    @ViewFindById(R.id.cv_danmu2)
    CircleImageView cv2;
    @ViewFindById(R.id.cv_danmu3)
    CircleImageView cv3;
    @ViewFindById(R.id.cv_danmu12)
    CircleImageView cv12;
    @ViewFindById(R.id.cv_danmu22)
    CircleImageView cv22;
    @ViewFindById(R.id.cv_danmu32)
    CircleImageView cv32;
    @ViewFindById(R.id.ll_danmu1)
    LinearLayout ll1;
    @ViewFindById(R.id.ll_danmu2)
    LinearLayout ll2;
    @ViewFindById(R.id.ll_danmu3)
    LinearLayout ll3;
    @ViewFindById(R.id.ll_danmu12)
    LinearLayout ll12;
    @ViewFindById(R.id.ll_danmu22)
    LinearLayout ll22;
    @ViewFindById(R.id.ll_danmu32)
    LinearLayout ll32;
    @ViewFindById(R.id.tv_jindu)
    TextView tvJindu;
    @ViewFindById(R.id.v1)
    View v1;
    @ViewFindById(R.id.v2)
    FrameLayout v2;
    @ViewFindById(R.id.tv_tip)
    TextView tvTip;
    @ViewFindById(R.id.mDanmuTv001)
    TextView tv1;
    @ViewFindById(R.id.mDanmuTv002)
    TextView tv2;
    @ViewFindById(R.id.mDanmuTv003)
    TextView tv3;
    @ViewFindById(R.id.mDanmuTv0012)
    TextView tv12;
    @ViewFindById(R.id.mDanmuTv0022)
    TextView tv22;
    @ViewFindById(R.id.mDanmuTv0032)
    TextView tv32;
    @ViewFindById(R.id.pb_jindu)
    ProgressBar pbJindu;

    /**
     * Filled from the code 2 reply; start and the paging messages show it six entries at a time.
     */
    private List<DanmuModel> danmuModels = new ArrayList<>();

    /**
     * The three lists are parallel: slot k of views, tvs and cvs is one ticker row, its text and
     * its avatar, so all three must be filled in the same order.
     */
    private List<View> views = new ArrayList<>();
    private List<TextView> tvs = new ArrayList<>();
    private List<CircleImageView> cvs = new ArrayList<>();

    @Override
    public void initLogic() {

    }

    FaceUtil.ResultListener listener;

    @Override
    public void loadView() {
        // All six rows start hidden; statrAView makes each one visible as its animation begins.
        ll12.setVisibility(View.INVISIBLE);
        ll2.setVisibility(View.INVISIBLE);
        ll32.setVisibility(View.INVISIBLE);
        ll1.setVisibility(View.INVISIBLE);
        ll3.setVisibility(View.INVISIBLE);
        ll22.setVisibility(View.INVISIBLE);
        // Slot order is ll1, ll3, ll2, ll12, ll22, ll32, so entry 1 lands in slot 1, the row
        // holding tv3 and cv3.
        views.add(ll1);
        views.add(ll3);
        views.add(ll2);
        views.add(ll12);
        views.add(ll22);
        views.add(ll32);
        tvs.add(tv1);
        tvs.add(tv3);
        tvs.add(tv2);
        tvs.add(tv12);
        tvs.add(tv22);
        tvs.add(tv32);
        cvs.add(cv1);
        cvs.add(cv3);
        cvs.add(cv2);
        cvs.add(cv12);
        cvs.add(cv22);
        cvs.add(cv32);
        // Both callbacks only post a message and dismiss the dialog, leaving view work to
        // handleMessage; upload is invoked from the worker thread started in onActivityResult.
        listener = new FaceUtil.ResultListener() {
            @Override
            public void success() {
                Message message = new Message();
                message.what = 1220;
                sendMessage(message);
                mProgressDialog.dismiss();
            }

            @Override
            public void fail(String msg) {
                Message message = new Message();
                message.obj = msg;
                message.what = 1221;
                sendMessage(message);
                mProgressDialog.dismiss();
            }
        };
        MyApplication.getFaceToken(this);
    }

    @Override
    public Object getView() {
        return R.layout.activity_epractice;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sent on every resume, so progress and the ticker list are fetched again each time the
        // screen returns; codes 1 and 2 pick the handleMessage case.
        sendGetRequest("http://203.0.113.10/phone/user/queryAnswerCountAndRunNumber?userId=" + MyApplication.userInfoDetail.getIdsEnterpriseUser(), 1);
        sendGetRequest("http://203.0.113.10/phone/index/eCePeople?enterpriseId=" + MyApplication.userInfoDetail.getIdEnterprise(), 2);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                try {
                    JSONObject object = JSON.parseObject(msg.obj.toString());
                    if ("0".equals(object.getString("code"))) {
                        JSONObject object2 = object.getJSONObject("data");
                        if (object2 != null) {
                            count = object2.getIntValue("count");
                            runNumber = object2.getIntValue("runNumber");
                            tvTip.setText("每日答题" + runNumber + "轮即可完成今日任务");
                            tvJindu.setText(count + "/" + runNumber);
                            pbJindu.setProgress(NumberUtil.IntegerP0(count, runNumber));
                            // Splits the bar by weight: 1 of 3 rounds done gives weights 1 and 2,
                            // so v1 takes a third of the width.
                            setWeight(count, runNumber - count);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    JSONObject object = JSON.parseObject(msg.obj.toString());
                    if ("0".equals(object.getString("code"))) {
                        JSONObject object2 = object.getJSONObject("data");
                        JSONArray array = object2.getJSONArray("list");
                        if (array != null) {
                            // The list is replaced, not appended to, before start reuses the six
                            // rows.
                            danmuModels.clear();
                            for (int i = 0; i < array.size(); i++) {
                                DanmuModel model = new DanmuModel();
                                model.parse(array.getJSONObject(i));
                                danmuModels.add(model);
                            }
                            start();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                statrAView((View) msg.obj);
                break;
            case 4:
                try {
                    int j = (int) msg.obj;
                    // Page j covers entries j*6 to j*6+5, capped by the list size: with 14 entries
                    // page 2 writes entries 12 and 13 into slots 0 and 1 and leaves slots 2 to 5
                    // as they were.
                    for (int i = j * 6; i < j * 6 + 6 && i < danmuModels.size(); i++) {
                        DanmuModel model = danmuModels.get(i);
                        tvs.get(i % 6).setText(model.getDepartmentName() + "-" + model.getName() + "完成今日答题");
                        cvs.get(i % 6).setImageResource(R.drawable.normal_head);
                        ImageLoaderUtils.getInstance(this).displayImage(model.getPhoto(), cvs.get(i % 6));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 5:
                // Code 5 is posted together with the last page and begins the next round of
                // paging.
                startXunhuan();
                break;
            case 1220:
                // Stops the ticker before leaving for the exam, which is opened with
                // questionTypeId 0.
                stop();
                Intent intent = new Intent(this, PersonExamActivity.class);
                intent.putExtra("questionTypeId", 0);
                startActivity(intent);
                break;
            case 1221:
                // An empty failure text shows no toast.
                if (!TextUtils.isEmpty(msg.obj.toString())) {
                    ToastUtil.showToast(this, "" + msg.obj.toString());
                }
                break;
        }
        return false;
    }

    /**
     * Set from the code 1 reply; count is rounds done and runNumber the daily number of rounds.
     */
    int count, runNumber;

    @Override
    public void click(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_login:
                mProgressDialog.show("加载中", true, false);
                new FaceUtil(this).check(1,listener);
                break;
        }
    }

    /**
     * True from the first start call until stop; checked while paging messages are posted.
     */
    boolean startAnima = false;

    public void start() {
        // running remembers whether a paging loop was already started, so a later list reply
        // refreshes the rows without starting another thread.
        boolean running = startAnima;
        startAnima = true;
        for (int i = 0; i < danmuModels.size(); i++) {
            DanmuModel model = danmuModels.get(i);
            tvs.get(i % 6).setText(model.getDepartmentName() + "-" + model.getName() + "完成今日答题");
            cvs.get(i % 6).setImageResource(R.drawable.normal_head);
            ImageLoaderUtils.getInstance(this).displayImage(model.getPhoto(), cvs.get(i % 6));
            Message message = new Message();
            message.what = 3;
            message.obj = views.get(i % 6);
            // Only the first six entries schedule a row animation, 500 ms apart: slots 0 to 5
            // start at 0, 500, and so on up to 2500 ms.
            if (i <= 5)
                sendMessage(message, 500 * i);
        }
        if (!running)
            startXunhuan();
    }

    public void startXunhuan() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The first page waits 10 s, one full pass of a row animation, before any text
                    // is replaced.
                    Thread.sleep(1000 * 10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Pages 0 to size/6 are posted at once with delays 10 s apart: 14 entries give
                // pages 0, 1 and 2 at 0, 10 and 20 s, plus code 5 at 20 s. startAnima is read only
                // while posting, so stop does not cancel messages already queued.
                for (int i = 0; i <= danmuModels.size() / 6 && startAnima; i++) {
                    Message message = new Message();
                    message.what = 4;
                    message.obj = i;
                    sendMessage(message, 1000 * 10 * i);
                    if (i == danmuModels.size() / 6) {
                        Message message2 = new Message();
                        message2.what = 5;
                        message2.obj = i;
                        sendMessage(message2, 1000 * 10 * i);
                    }
                }
            }
        }).start();
    }

    public void statrAView(View view) {
        view.setVisibility(View.VISIBLE);
        // Moves the row from one parent width right to one parent width left, so it enters and
        // leaves fully off-screen; repeat count -1 makes it loop without end.
        Animation mAnimation2 = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 1f,
                TranslateAnimation.RELATIVE_TO_PARENT, -1, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f);
        // 10 s per pass, the same interval as the paging delay in startXunhuan.
        mAnimation2.setDuration(1000 * 10);
        mAnimation2.setRepeatCount(-1);
        view.startAnimation(mAnimation2);
    }

    public void stop() {
        // Clearing the flag halts paging loops at their next check, while animations are cleared
        // and rows hidden at once.
        startAnima = false;
        for (View view : views) {
            view.clearAnimation();
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Width 0 with a weight lets the parent split its width between v1 and v2 in the ratio jin to
     * yi.
     */
    public void setWeight(int jin, int yi) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.MATCH_PARENT,
                jin);
        v1.setLayoutParams(layoutParams);
        layoutParams = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.MATCH_PARENT,
                yi);
        v2.setLayoutParams(layoutParams);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 112 without RESULT_OK only closes the dialog; an OK result compares the stored
        // face image with the file in examPhoto.
        if (requestCode == 112 && resultCode != RESULT_OK) {
            mProgressDialog.dismiss();
        } else if (requestCode == 112) {
            mProgressDialog.show("验证中", true, false);
            // File reading and the upload run on a new thread; the result comes back through
            // listener.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String path = FileUtil.getFacePic();
                    byte[] imgData1 = PicUtil.file2byte(UriUtil.getMainPath() + "/download/words/" + path);
                    byte[] imgData2 = PicUtil.file2byteDecress(UriUtil.getMainPath() + "/examPhoto/record-temp001.jpg");
                    new BaiduCompare(EPracticeActivity.this).upload(imgData1, imgData2, listener);
                }
            }).start();
        }
    }
}
