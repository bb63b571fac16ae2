/*
 * Shows the signed-in user's own ranking for one round above a single list of the ranked pass
 * entries. loadView binds the header views, attaches ExamResultAdapter over zsList, reads the
 * roundId, title and can extras, and then sends the ranking request tagged 1. handleMessage parses
 * the reply in two parts: the userTop object fills the header, photo and ResultPView chart, and
 * the passList array replaces the contents of zsList before the adapter is told to redraw. zsList
 * is the list object handed to the adapter at construction, and it is cleared and refilled in
 * place.
 */
package com.prilavia.w.sassandroid;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.w.sassandroid.adapter.ExamResultAdapter;
import com.prilavia.w.sassandroid.base.BaseActivity;
import com.prilavia.w.sassandroid.base.ViewFindById;
import com.prilavia.w.sassandroid.mode.ExamCcResult;
import com.prilavia.w.sassandroid.util.MyImageLoader;
import com.prilavia.w.sassandroid.view.CircleImageView;
import com.prilavia.w.sassandroid.view.ResultPView;

import java.util.ArrayList;
import java.util.List;

public class ExamMineRudianRusltActivity extends BaseActivity {


    @ViewFindById(R.id.cv_chengji)
    ResultPView resultPView;

    TextView tvQuyu, tvType;

    @ViewFindById(R.id.tv_title)
    TextView tvTitle;

    TextView tvName;

    TextView tvPoint;

    @ViewFindById(R.id.iv_photo)
    CircleImageView ivPhoto;
    @ViewFindById(R.id.tv_sb)
    TextView tvIndex;
    @ViewFindById(R.id.v1)
    View v1;
    @ViewFindById(R.id.r1)
    RelativeLayout r1;

    /**
     * Taken from the roundId extra and sent as a query parameter.
     */
    private int roundId;

    /**
     * Each entry carries a 1-based rank that handleMessage assigns from its position in passList.
     */
    private List<ExamCcResult> zsList = new ArrayList<>();
    ExamResultAdapter examAdapter;
    /**
     * One reused object that each parse of userTop overwrites.
     */
    ExamCcResult mineResult = new ExamCcResult();


    @Override
    public Object getView() {
        return R.layout.activity_exam_result_mine_rudian;
    }

    @Override
    public void loadView() {
        tvIndex = (TextView) findViewById(R.id.tv_sb);

        tvName = (TextView) findViewById(R.id.tv_name);
        tvQuyu = (TextView) findViewById(R.id.tv_quyu);
        tvType = (TextView) findViewById(R.id.tv_type);
        tvPoint = (TextView) findViewById(R.id.tv_point);

        ListView listView = (ListView) findViewById(R.id.lv_list);
        examAdapter = new ExamResultAdapter(this, zsList, false);
        listView.setAdapter(examAdapter);


        // A missing extra yields 0, and that 0 is still sent in the query.
        roundId = getIntent().getIntExtra("roundId", 0);

        String title = getIntent().getStringExtra("title");

        // The layout's own title text stays unless the extra is non-null and non-empty.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText("" + title);
        }

        // Picks one of two views: true hides v1 and shows r1, while false or an absent extra does
        // the reverse.
        boolean isCan = getIntent().getBooleanExtra("can", false);
        if (isCan) {
            v1.setVisibility(View.GONE);
            r1.setVisibility(View.VISIBLE);
        } else {
            v1.setVisibility(View.VISIBLE);
            r1.setVisibility(View.GONE);
        }

        // The tag 1 matches the case that handleMessage switches on.
        sendGetRequest("http://203.0.113.10/phone/special/exam/examRanking?roundId=" + roundId + "&userId=" + MyApplication.userId, 1);
    }

    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            case 1: {
                try {
                    // msg.obj holds the response text, and any parse or null-access error here
                    // falls into the catch, which logs and shows a toast.
                    JSONObject jsonObject = JSON.parseObject(msg.obj.toString());

                    String code = jsonObject.getString("code");
                    // Only code "0" counts as success; any other code leaves the screen as it was.
                    if ("0".equals(code)) {

                        jsonObject = jsonObject.getJSONObject("data");
                        // Without a data object, handling stops early and zsList keeps its
                        // previous contents.
                        if (jsonObject == null) {
                            return false;
                        }

                        // passList has to be read before jsonObject is reassigned to userTop,
                        // because after that line the data object can no longer be reached.
                        JSONArray array = jsonObject.getJSONArray("passList");

                        /**
                         * 自己的数据
                         */
                        jsonObject = jsonObject.getJSONObject("userTop");
                        // The header updates only when userTop is present, but passList is
                        // processed either way.
                        if (jsonObject != null) {
                            mineResult.parse(jsonObject);
                            tvName.setText("" + MyApplication.userInfoDetail.getName());

                            tvQuyu.setText("" + mineResult.getAddress());
                            tvType.setText("" + mineResult.getZhiwei());

                            // The score gets the 分 suffix, so a point value of 85 shows as "85分".
                            tvPoint.setText(mineResult.getPoint() + "分");

                            // A top of 0 means no rank; INVISIBLE hides the badge but keeps its
                            // layout space, so the neighbouring views don't shift.
                            if (mineResult.getTop() != 0) {
                                tvIndex.setVisibility(View.VISIBLE);
                                tvIndex.setText("" + mineResult.getTop());
                            } else {
                                tvIndex.setVisibility(View.INVISIBLE);
                            }

                            resultPView.addOption(mineResult.getChengjiModels());


                            MyImageLoader myImageLoader = new MyImageLoader(this, R.drawable.normal_head);
                            myImageLoader.displayImage(MyApplication.userInfoDetail.getHeadPhoto() + "", ivPhoto);


                        }


                        // Cleared first so that a repeated reply replaces the entries instead of
                        // appending to them.
                        zsList.clear();

                        for (int i = 0; i < array.size(); i++) {
                            ExamCcResult examCc = new ExamCcResult();
                            examCc.parse(array.getJSONObject(i));
                            // Ranks are 1-based by position, so the third passList entry gets
                            // index 3.
                            examCc.setIndex(i + 1);
                            zsList.add(examCc);
                        }

                        examAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    Log.e("ExamMineRudianRuslt", "parse examRanking failed", e);
                    Toast.makeText(this, "数据加载失败", Toast.LENGTH_SHORT).show();
                }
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
            // Only iv_back is handled, and it closes the screen.
            case R.id.iv_back:
                finish();
                break;
        }
    }


    @Override
    public void onClick(View v) {

    }
}
