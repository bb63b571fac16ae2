/*
 * Shows a leaderboard of the enterprise's users with two tabs. initLogic requests the rankings,
 * and handleMessage parses two arrays into weekModels (from "userRankMonth") and monthModels (from
 * "userRankSum"). It then copies the list that matches the current tab into paihangModels, the
 * list backing the adapter. The tab clicks flip isMonth, restyle the headers and recopy the cached
 * list, so switching tabs needs no new request. The monthly target banner appears only on the
 * month tab, and only when the user's target is above zero.
 */
package com.prilavia.w.sassandroid;

import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.w.sassandroid.adapter.PaihangAdapter;
import com.prilavia.w.sassandroid.base.BaseActivity;
import com.prilavia.w.sassandroid.base.ViewFindById;
import com.prilavia.w.sassandroid.mode.PaihangModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜页面
 */
public class PaihangActivity extends BaseActivity {

    @ViewFindById(R.id.lv_paihang)
    private ListView lvPaihang;
    private PaihangAdapter paihangAdapter;
    @ViewFindById(R.id.ll_jifen)
    LinearLayout llJifen;
    @ViewFindById(R.id.tv_jifen)
    TextView tvJifen;

    /**
     * Backing list given to the adapter's constructor; it is cleared and refilled in place, never
     * reassigned, so notifyDataSetChanged sees the new rows.
     */
    private List<PaihangModel> paihangModels = new ArrayList<>();
    /**
     * Holds the parsed "userRankMonth" array, which the month tab displays.
     */
    private List<PaihangModel> weekModels = new ArrayList<>();
    /**
     * Holds the parsed "userRankSum" array, which the all tab displays.
     */
    private List<PaihangModel> monthModels = new ArrayList<>();
    @ViewFindById(R.id.btn_month)
    private TextView btnMonth;
    @ViewFindById(R.id.btn_all)
    private TextView btnAll;
    /**
     * Which tab is active. It starts true to match setFlag(true) in loadView and decides which
     * cache a response copies into the list, even if the tab changed while the request was
     * pending.
     */
    private boolean isMonth = true;
    @ViewFindById(R.id.view_line1)
    View line1;
    @ViewFindById(R.id.view_line2)
    View line2;

    @Override
    public void loadView() {
        paihangAdapter = new PaihangAdapter(this, paihangModels, MyApplication.userInfoDetail.getMonthlyTarget());
        paihangAdapter.setFlag(true);
        lvPaihang.setAdapter(paihangAdapter);
        // The banner needs a positive target; zero or a negative value hides it. Its text joins
        // two string resources around the target value.
        if (MyApplication.userInfoDetail.getMonthlyTarget() > 0) {
            llJifen.setVisibility(View.VISIBLE);
            tvJifen.setText(getResources().getString(R.string.benyuerenwu) + MyApplication.userInfoDetail.getMonthlyTarget() + getResources().getString(R.string.jifen));
        } else {
            llJifen.setVisibility(View.GONE);
        }
    }

    @Override
    public Object getView() {
        return R.layout.activity_paihang;
    }

    @Override
    public void initLogic() {
        // The reply is expected in handleMessage under what 1.
        sendGetRequest("http://203.0.113.10/phone/user/findAllByEnterpriseId?enterpriseId=" + MyApplication.userInfoDetail.getIdEnterprise(), 1);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            try {
                // Rankings sit under data. A missing data object shows the service error toast,
                // and so does any parse exception.
                JSONObject object = JSON.parseObject(msg.obj.toString()).getJSONObject("data");
                if (object != null) {
                    JSONArray arrayWeek = object.getJSONArray("userRankMonth");
                    // A missing array keeps the previous cache instead of clearing it.
                    if (arrayWeek != null) {
                        weekModels.clear();
                        for (int i = 0; i < arrayWeek.size(); i++) {
                            PaihangModel paihangModel = new PaihangModel();
                            // Rank comes from position in the server array, so the third entry
                            // becomes rank 3 and the order is taken as sent.
                            paihangModel.setIndex(i + 1);
                            paihangModel.parse(arrayWeek.getJSONObject(i));
                            weekModels.add(paihangModel);
                        }
                    }
                    JSONArray arrayTotal = object.getJSONArray("userRankSum");
                    if (arrayTotal != null) {
                        monthModels.clear();
                        for (int i = 0; i < arrayTotal.size(); i++) {
                            PaihangModel paihangModel = new PaihangModel();
                            paihangModel.setIndex(i + 1);
                            paihangModel.parse(arrayTotal.getJSONObject(i));
                            monthModels.add(paihangModel);
                        }
                    }
                    // Copies the cache for the active tab into the adapter's list, then refreshes
                    // the view.
                    paihangModels.clear();
                    if (isMonth) {
                        paihangModels.clear();
                        for (int i = 0; i < weekModels.size(); i++) {
                            paihangModels.add(weekModels.get(i));
                        }
                        paihangAdapter.notifyDataSetChanged();
                    } else {
                        paihangModels.clear();
                        for (int i = 0; i < monthModels.size(); i++) {
                            paihangModels.add(monthModels.get(i));
                        }
                        paihangAdapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, getResources().getString(R.string.fuwuyichang), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, getResources().getString(R.string.fuwuyichang), Toast.LENGTH_SHORT).show();
            }
        }
        return false;
    }

    @Override
    public void click(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_month:
                // Month tab: repeats the banner check from loadView, highlights its header and
                // underline, and shows the cached monthly list without a new request.
                isMonth = true;
                paihangAdapter.setFlag(true);
                if (MyApplication.userInfoDetail.getMonthlyTarget() > 0) {
                    llJifen.setVisibility(View.VISIBLE);
                    tvJifen.setText(getResources().getString(R.string.benyuerenwu) + MyApplication.userInfoDetail.getMonthlyTarget() + getResources().getString(R.string.jifen));
                } else {
                    llJifen.setVisibility(View.GONE);
                }
                btnMonth.setTextColor(getResources().getColor(R.color.white));
                btnAll.setTextColor(getResources().getColor(R.color.text_gray));
                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.GONE);
                paihangModels.clear();
                for (int i = 0;i<weekModels.size();i++){
                    paihangModels.add(weekModels.get(i));
                }
                paihangAdapter.notifyDataSetChanged();
                break;
            case R.id.ll_all:
                // All tab: the banner is always hidden here, and the cumulative ranking cache is
                // shown.
                isMonth = false;
                paihangAdapter.setFlag(false);
                llJifen.setVisibility(View.GONE);
                btnMonth.setTextColor(getResources().getColor(R.color.text_gray));
                btnAll.setTextColor(getResources().getColor(R.color.white));
                line1.setVisibility(View.GONE);
                line2.setVisibility(View.VISIBLE);
                paihangModels.clear();
                for (int i = 0;i<monthModels.size();i++){
                    paihangModels.add(monthModels.get(i));
                }
                paihangAdapter.notifyDataSetChanged();
                break;
        }
    }
}
