/*
 * Shows a report screen whose tabs switch among fragments kept in one container, with the set of
 * fragments chosen by the logged-in user's type. onCreate builds the fragment list for that type
 * and adds its first entry. onClick restyles the tabs and passes a list entry to switchFragment,
 * which hides the current fragment and then adds or shows the target. changeTime and changeSelect,
 * the FragmentBLisener callbacks, pass their argument on to every entry in the list. onResume and
 * onPause post a matching pair of behavior records that share one sort key.
 */
package com.prilavia.w.sassandroid;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.Volley;
import com.prilavia.w.sassandroid.base.BaseFragment;
import com.prilavia.w.sassandroid.base.BaseFragmentActivity;
import com.prilavia.w.sassandroid.base.BaseFragmentBaobiao;
import com.prilavia.w.sassandroid.dialog.WaitProgressDialog;
import com.prilavia.w.sassandroid.fragment.baobiao.FragmentGLYJL;
import com.prilavia.w.sassandroid.fragment.baobiao.FragmentGLYKS;
import com.prilavia.w.sassandroid.fragment.baobiao.FragmentGLYYH;
import com.prilavia.w.sassandroid.fragment.baobiao.util.FragmentBLisener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaobiaoGLYActivity extends BaseFragmentActivity implements FragmentBLisener {
    /**
     * Copied from the user detail in onCreate. It decides which fragments go into the list and
     * which tabs are visible; only -1, 0, 1, 2 and 3 are handled.
     */
    int userType = 0;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Passing null instead of the saved state stops the framework from restoring earlier
        // fragments, so the add at the end of onCreate is the only one in frame_content.
        super.onCreate(null);
        // Sets up the inherited request queue, wait dialog and handler; this activity is the
        // handler's callback.
        mQueue = Volley.newRequestQueue(this);
        mProgressDialog = new WaitProgressDialog(this);
        mHandler = new Handler(this);

        setContentView(R.layout.activity_baobiao_gly);


        userType=MyApplication.userInfoDetail.getUserType();
        tvTime=findViewById(R.id.tv_time);
        tabLayout1=findViewById(R.id.tv_y1);
        tabLayout2=findViewById(R.id.tv_y2);
        tabLayout3=findViewById(R.id.tv_y3);
        tabLayout4=findViewById(R.id.tv_y4);

        //指示器
        tabIndicator1=findViewById(R.id.vl1);
        tabIndicator2=findViewById(R.id.vl2);
        tabIndicator3=findViewById(R.id.vl3);
        tabIndicator4=findViewById(R.id.vl4);

        tabLabel1=findViewById(R.id.tv1);
        tabLabel2=findViewById(R.id.tv2);
        tabLabel3=findViewById(R.id.tv3);
        tabLabel4=findViewById(R.id.tv4);


        // Builds the text 数据更新至 followed by today's date in the form yyyy/MM/dd, but the view is
        // hidden straight after.
        tvTime.setText("数据更新至"+getTime(new Date()).replace("-","/"));
        tvTime.setVisibility(View.GONE);

        FragmentGLYYH fragmentGLYYH=new FragmentGLYYH(this);
        // Two FragmentGLYKS instances fill the second and third places and differ only in the
        // boolean argument. Because switchFragment tags fragments by class name, the two share one
        // tag.
        FragmentGLYKS fragmentGLYKS=new FragmentGLYKS(this,false);
        FragmentGLYKS fragmentGLYWT=new FragmentGLYKS(this,true);
        FragmentGLYJL fragmentGLYJL=new FragmentGLYJL(this);

        // Types -1, 0 and 1 get three fragments. Type 2 gets all four and shows the fourth tab.
        // Type 3 gets only FragmentGLYJL, hides tabs one to three and styles tab four as selected.
        switch (userType) {
            case -1:
            case 0:
                fragments.add(fragmentGLYYH);
                fragments.add(fragmentGLYKS);
                fragments.add(fragmentGLYWT);
                break;
            case 1:
                fragments.add(fragmentGLYYH);
                fragments.add(fragmentGLYKS);
                fragments.add(fragmentGLYWT);
                break;
            case 2:
                fragments.add(fragmentGLYYH);
                fragments.add(fragmentGLYKS);
                fragments.add(fragmentGLYWT);
                fragments.add(fragmentGLYJL);
                tabLayout4.setVisibility(View.VISIBLE);
                break;
            case 3:
                fragments.add(fragmentGLYJL);
                tabLayout1.setVisibility(View.GONE);
                tabLayout2.setVisibility(View.GONE);
                tabLayout3.setVisibility(View.GONE);
                tabLayout4.setVisibility(View.VISIBLE);

                tabIndicator4.setVisibility(View.VISIBLE);
                tabLayout4.setAlpha(1.0f);
                break;
        }
        // fragments.get(0) needs a non-empty list, and only the handled user types fill it. Only
        // this first fragment is added now; the others are added later by switchFragment.
        currentFragm = fragments.get(0);
        getSupportFragmentManager().beginTransaction().add(R.id.frame_content, currentFragm,currentFragm.getClass().getName()).commit();

    }



    /**
     * Fragments in tab order for this user; the tab click cases index into this list.
     */
    List<BaseFragmentBaobiao> fragments=new ArrayList<>();
    /**
     * The fragment currently shown; switchFragment hides it before it shows the next one.
     */
    BaseFragment currentFragm=null;

    /**
     * Sort key created in onResume and reused in onPause, so both behavior posts carry the same
     * value.
     */
    public String timeStr="";
    @Override
    public void changeTime(String time) {
        // Every listed fragment is called, including ones not yet added to the fragment manager.
        for(BaseFragmentBaobiao base:fragments){
            base.changeTime(time);
        }
    }

    @Override
    public void changeSelect(int type) {
        for(BaseFragmentBaobiao base:fragments){
            base.changeSelect(type);
        }
    }

     TextView tabLabel1,tabLabel2,tabLabel3,tabLabel4;
    //指示器
     View tabIndicator1,tabIndicator2,tabIndicator3,tabIndicator4;
    @Override
    public boolean handleMessage(Message msg) {

        // Returns false, so no message is treated as handled here.
        return false;
    }

    LinearLayout tabLayout1,tabLayout2,tabLayout3,tabLayout4;
    TextView tvTime;



    @Override
    public void onClick(View v) {
        // In each tab case, that tab's layout gets full opacity and the others 0.35, only its
        // indicator is shown, and then the matching fragment is switched in.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_y1:
                tabLayout1.setAlpha(1.0f);
                tabLayout2.setAlpha(0.35f);
                tabLayout3.setAlpha(0.35f);
                tabLayout4.setAlpha(0.35f);

                tabIndicator1.setVisibility(View.VISIBLE);
                tabIndicator2.setVisibility(View.INVISIBLE);
                tabIndicator3.setVisibility(View.INVISIBLE);
                tabIndicator4.setVisibility(View.INVISIBLE);

                switchFragment(fragments.get(0));
                break;
            case R.id.tv_y2:
                tabLayout1.setAlpha(0.35f);
                tabLayout2.setAlpha(1.0f);
                tabLayout3.setAlpha(0.35f);
                tabLayout4.setAlpha(0.35f);

                tabIndicator1.setVisibility(View.INVISIBLE);
                tabIndicator2.setVisibility(View.VISIBLE);
                tabIndicator3.setVisibility(View.INVISIBLE);
                tabIndicator4.setVisibility(View.INVISIBLE);
                switchFragment(fragments.get(1));
                break;
            case R.id.tv_y3:
                tabLayout1.setAlpha(0.35f);
                tabLayout2.setAlpha(0.35f);
                tabLayout3.setAlpha(1.0f);
                tabLayout4.setAlpha(0.35f);

                tabIndicator1.setVisibility(View.INVISIBLE);
                tabIndicator2.setVisibility(View.INVISIBLE);
                tabIndicator3.setVisibility(View.VISIBLE);
                tabIndicator4.setVisibility(View.INVISIBLE);
                switchFragment(fragments.get(2));
                break;
            case R.id.tv_y4:
                tabLayout1.setAlpha(0.35f);
                tabLayout2.setAlpha(0.35f);
                tabLayout3.setAlpha(0.35f);
                tabLayout4.setAlpha(1.0f);

                tabIndicator1.setVisibility(View.INVISIBLE);
                tabIndicator2.setVisibility(View.INVISIBLE);
                tabIndicator3.setVisibility(View.INVISIBLE);
                tabIndicator4.setVisibility(View.VISIBLE);
                // size()-1 reaches FragmentGLYJL both when it is the fourth entry (type 2) and
                // when it is the only entry (type 3).
                switchFragment(fragments.get(fragments.size()-1));
                break;
        }
    }

    /**
     * 切换Fragment
     * @param target 要显示的Fragment
     */
    private void switchFragment(BaseFragment target) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A target that was never added is added on its first visit, and later visits only show
        // it. Hiding first keeps one fragment visible at a time. Tapping the current tab hides and
        // shows the same fragment in one transaction, so it stays visible.
        if (!target.isAdded()) {
            transaction.hide(currentFragm)
                    .add(R.id.frame_content, target,target.getClass().getName()).commit();
        } else {
            transaction.hide(currentFragm).show(target).commit();
        }
        currentFragm = target;
    }


    private String getTime(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Prefixes "an" to the current time in milliseconds, giving a new key on each resume.
        timeStr="an"+System.currentTimeMillis();

        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("menu","其他");
            jsonObject.put("content","报表");
            // Type 0 marks entering the report screen; onPause sends the same record with type 1.
            jsonObject.put("type",0);
            jsonObject.put("userId",MyApplication.userInfoDetail.getIdsEnterpriseUser());
            jsonObject.put("sort",timeStr);
            sendPostRequest("http://203.0.113.10:8909/phone/behavior/",jsonObject,-201);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("menu","其他");
            jsonObject.put("content","报表");
            // Type 1 marks leaving the screen, and it reuses the timeStr from the last onResume.
            jsonObject.put("type",1);
            jsonObject.put("userId",MyApplication.userInfoDetail.getIdsEnterpriseUser());
            jsonObject.put("sort",timeStr);
            sendPostRequest("http://203.0.113.10:8909/phone/behavior/",jsonObject,-201);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
