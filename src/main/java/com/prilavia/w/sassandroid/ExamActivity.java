/*
 * Shows exam sessions in two tabs, one per session list returned by the server, each title
 * carrying a count. onCreate builds the two fragments, the pager and the tabs once, sets up the
 * request queue, dialog and handler, and opens the page named by the intent extra. Each onResume
 * requests the list; handleMessage splits the reply into zsList and bkList, counts sessions not
 * yet done for the titles and hands the lists to the fragments through init(true). Fragments can
 * also rewrite a title through a shared listener, and activity results go to the fragment on the
 * visible page.
 */
package com.prilavia.w.sassandroid;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.toolbox.Volley;
import com.prilavia.w.sassandroid.adapter.MyPagerAdapter;
import com.prilavia.w.sassandroid.base.BaseFragmentActivity;
import com.prilavia.w.sassandroid.dialog.WaitProgressDialog;
import com.prilavia.w.sassandroid.fragment.exam.FragmentBk;
import com.prilavia.w.sassandroid.fragment.exam.FragmentZs;
import com.prilavia.w.sassandroid.mode.ExamCc;
import com.prilavia.w.sassandroid.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ExamActivity extends BaseFragmentActivity {

    @Override
    public void onClick(View view) {

    }

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private MyPagerAdapter pagerAdapter;

    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Tab titles handed to MyPagerAdapter; entries are rewritten in place before each
     * notifyDataSetChanged call.
     */
    private String[] titles = new String[]{"", ""};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam);

        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The plain titles set here are also the keys of the two arrays in the server reply.
        titles[0] = "正式场次";
        titles[1] = "补考场次";

        // Builds fragments and adapter with the plain titles before any data arrives.
        init(false);
        mQueue = Volley.newRequestQueue(this);//新建一个请求队列
        mProgressDialog = new WaitProgressDialog(this);
        // Queue, dialog and handler are assigned here in onCreate, before onResume sends the first
        // request.
        mHandler = new Handler(this);
        // The tab extra selects the starting page, 0 if absent.
        tab = getIntent().getIntExtra("tab", 0);
        viewPager.setCurrentItem(tab);
        MyApplication.getFaceToken(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        sendGetRequest("http://203.0.113.10/phone/special/exam/enableList?userId=" + MyApplication.userInfoDetail.getIdsEnterpriseUser(), 1);
    }

    private List<ExamCc> zsList = new ArrayList<>();
    private List<ExamCc> bkList = new ArrayList<>();

    /**
     * false builds the pages and is called once from onCreate; true only refreshes them with
     * zsList and bkList, so it needs the false call to have run first.
     */
    private void init(boolean data) {
        if (!data) {
            FragmentZs fragmentZs = new FragmentZs();
            FragmentBk fragmentBk = new FragmentBk();
            FragmentZs.MyListener myListener = new FragmentZs.MyListener() {
                @Override
                public void refresh(boolean isZsCc, int size) {
                    if (isZsCc) {
                        titles[0] = "正式场次(" + size + ")";
                    } else {
                        titles[1] = "补考场次(" + size + ")";
                    }
                    pagerAdapter.notifyDataSetChanged();
                }
            };
            fragmentZs.setMyListener(myListener);
            fragmentBk.setMyListener(myListener);
            fragments.add(fragmentZs);
            fragments.add(fragmentBk);
            pagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), this, fragments, titles);
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
        } else {
            pagerAdapter.notifyDataSetChanged();
            ((FragmentZs) fragments.get(0)).updateData(zsList);
            ((FragmentBk) fragments.get(1)).updateData(bkList);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                try {
                    JSONObject object = JSON.parseObject(msg.obj.toString());
                    if ("0".equals(object.getString("code"))) {
                        JSONArray array = object.getJSONObject("data").getJSONArray("正式场次");
                        JSONArray array2 = object.getJSONObject("data").getJSONArray("补考场次");
                        // If either array is missing, a size call below throws after this clear,
                        // so init(true) is skipped and the fragments keep their old lists.
                        zsList.clear();
                        bkList.clear();
                        for (int i = 0; i < array.size(); i++) {
                            ExamCc cc = new ExamCc();
                            cc.parse(array.getJSONObject(i));
                            zsList.add(cc);
                        }
                        for (int i = 0; i < array2.size(); i++) {
                            ExamCc cc = new ExamCc();
                            cc.parse(array2.getJSONObject(i));
                            bkList.add(cc);
                        }
                        // Counts only sessions not yet done: three sessions with one done put 2 in
                        // the title.
                        titles[0] = "正式场次(" + getDoSize(zsList) + ")";
                        titles[1] = "补考场次(" + getDoSize(bkList) + ")";
                        init(true);
                    } else {
                        // A nonzero code shows the server's msg text instead.
                        ToastUtil.showToast(this, object.getString("msg") + "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        return false;
    }

    /**
     * Counts entries whose isDo() is false; an empty list gives 0.
     */
    public int getDoSize(List<ExamCc> list) {
        int i = 0;
        for (ExamCc cc : list) {
            if (cc.isDo());
            else i++;
        }
        return i;
    }

    int tab = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Results go to the fragment on the currently visible page, picked by instanceof.
            Fragment fragment = fragments.get(viewPager.getCurrentItem());
            if (fragment instanceof FragmentZs) {
                ((FragmentZs) fragment).doResult(requestCode, resultCode, data);
            } else if (fragment instanceof FragmentBk) {
                ((FragmentBk) fragment).doResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
