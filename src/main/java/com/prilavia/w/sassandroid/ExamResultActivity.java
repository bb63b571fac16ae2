/*
 * Shows the ranking for one round as two tabs, a pass list and a make-up list, without a header
 * for the user's own result. onCreate sets the title, builds the pager with empty fragments
 * through init(false), assigns the request queue, progress dialog and handler, and sends the
 * ranking request tagged 1. handleMessage turns passList and makeUpList into zsList and bkList,
 * puts the counts into the tab titles, and calls init(true) to hand each list to its fragment. The
 * titles array and both lists are shared state that the reply rewrites in place before that
 * refresh.
 */
package com.prilavia.w.sassandroid;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.toolbox.Volley;
import com.prilavia.w.sassandroid.adapter.MyPagerAdapter;
import com.prilavia.w.sassandroid.base.BaseFragmentActivity;
import com.prilavia.w.sassandroid.dialog.WaitProgressDialog;
import com.prilavia.w.sassandroid.fragment.exam.FragmentExamResult;
import com.prilavia.w.sassandroid.fragment.exam.FragmentExamResultBk;
import com.prilavia.w.sassandroid.mode.ExamCcResult;

import java.util.ArrayList;
import java.util.List;

public class ExamResultActivity extends BaseFragmentActivity {

    TextView tvTitle;

    private TabLayout tabLayout;

    private ViewPager viewPager;

    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * The same array instance is given to MyPagerAdapter; handleMessage overwrites its entries
     * rather than replacing the array.
     */
    private String titles[] = new String[]{"", ""};


    private List<ExamCcResult> zsList = new ArrayList<>();
    private List<ExamCcResult> bkList = new ArrayList<>();

    ExamCcResult mineResult = new ExamCcResult();

    MyPagerAdapter myPagerAdapter = null;
    /**
     * Read from the roundId extra with a default of 0 and sent in the query.
     */
    int roundId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_result);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);


        tvTitle = (TextView) findViewById(R.id.tv_title);

        String title = getIntent().getStringExtra("title");

        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText("" + title);
        }

        // Titles without counts, shown until the reply arrives.
        titles[0] = "通过区";
        titles[1] = "补考区";
        // Has to run before handleMessage can call init(true), which reuses myPagerAdapter and the
        // fragment list.
        init(false);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Assigned before the request is sent; Handler(this) routes replies to handleMessage.
        mQueue = Volley.newRequestQueue(this);
        mProgressDialog = new WaitProgressDialog(this);
        mHandler = new Handler(this);

        roundId = getIntent().getIntExtra("roundId", 0);
        sendGetRequest("http://203.0.113.10/phone/special/exam/examRanking?roundId=" + roundId + "&userId=" + MyApplication.userId, 1);
    }

    /**
     * false creates the fragments, adapter and tab link once; true refreshes the tab titles and
     * passes zsList and bkList to the fragments.
     */
    private void init(boolean needUpdate) {

        if (!needUpdate) {
            fragments.add(new FragmentExamResult());
            fragments.add(new FragmentExamResultBk());
            myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), this, fragments, titles);
            viewPager.setAdapter(myPagerAdapter);
            tabLayout.setupWithViewPager(viewPager);//此方法就是让tablayout和ViewPager联动
        } else {
            myPagerAdapter.notifyDataSetChanged();

            // The casts depend on fragments holding FragmentExamResult at index 0 and
            // FragmentExamResultBk at index 1.
            FragmentExamResult fragment1 = (FragmentExamResult) fragments.get(0);
            fragment1.updateData(zsList);

            FragmentExamResultBk fragment2 = (FragmentExamResultBk) fragments.get(1);
            fragment2.updateData(bkList);
        }


    }

    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            case 1: {
                try {
                    JSONObject jsonObject = JSON.parseObject(msg.obj.toString());

                    String code = jsonObject.getString("code");
                    // Only code "0" is handled; other codes leave the tabs unchanged.
                    if ("0".equals(code)) {

                        jsonObject = jsonObject.getJSONObject("data");
                        if (jsonObject == null) {
                            // A missing data object ends handling early, and both lists keep their
                            // old contents.
                            return false;
                        }

                        // Both arrays are read before jsonObject is reassigned to userTop, after
                        // which the data object is no longer reachable.
                        JSONArray array = jsonObject.getJSONArray("passList");
                        JSONArray array2 = jsonObject.getJSONArray("makeUpList");

                        /**
                         * 自己的数据
                         */
                        jsonObject = jsonObject.getJSONObject("userTop");
                        if (jsonObject != null) {
                            mineResult.parse(jsonObject);
                        }


                        // Cleared so that a repeated reply replaces the entries rather than
                        // appending to them.
                        zsList.clear();
                        bkList.clear();

                        for (int i = 0; i < array.size(); i++) {
                            ExamCcResult examCc = new ExamCcResult();
                            examCc.parse(array.getJSONObject(i));
                            // Ranks follow array position from 1: the fifth passList entry gets
                            // index 5.
                            examCc.setIndex(i + 1);
                            zsList.add(examCc);
                        }

                        // If makeUpList is absent, array2 is null and the exception goes to the
                        // catch, so the toast appears and init(true) is not reached.
                        for (int i = 0; i < array2.size(); i++) {
                            ExamCcResult examCc = new ExamCcResult();
                            examCc.parse(array2.getJSONObject(i));
                            examCc.setIndex(i + 1);
                            bkList.add(examCc);
                        }

                        // A reply with 12 pass entries and 3 make-up entries gives the titles
                        // 通过区(12) and 补考区(3).
                        titles[0] = "通过区(" + zsList.size() + ")";
                        titles[1] = "补考区(" + bkList.size() + ")";

                        init(true);
                    }
                } catch (Exception e) {
                    // Any parse failure shows a short toast instead of crashing the screen.
                    e.printStackTrace();
                    Toast.makeText(this, "数据解析失败", Toast.LENGTH_SHORT).show();
                }
            }
            break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {

    }


}
