/*
 * Loads one JSON report for the logged-in user's department, user type, user id and chosen date,
 * and draws it as three summary counters, three bar charts and one line chart. onCreateView binds
 * the views, adapts the buttons to the user type and sends the request; handleMessage parses the
 * reply into up to three BModel groups and hands the selected one to changeZongView. Taps on the
 * group buttons and the date row are not applied here but forwarded to the FragmentBLisener, while
 * changeSelect and changeTime are the methods that change this fragment's state. The four
 * selection indices remember which tab of each chart pair is active, so a new data set or group
 * redraws the same keys.
 */
package com.prilavia.w.sassandroid.fragment.baobiao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.android.volley.toolbox.Volley;
import com.prilavia.w.sassandroid.MyApplication;
import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.base.BaseFragmentBaobiao;
import com.prilavia.w.sassandroid.dialog.WaitProgressDialog;
import com.prilavia.w.sassandroid.fragment.baobiao.model.BModel;
import com.prilavia.w.sassandroid.fragment.baobiao.model.BarDl;
import com.prilavia.w.sassandroid.fragment.baobiao.util.BarChartManager;
import com.prilavia.w.sassandroid.fragment.baobiao.util.FragmentBLisener;
import com.prilavia.w.sassandroid.fragment.baobiao.util.LineCharManager;
import com.prilavia.w.sassandroid.view.DialogTip;
import com.bigkoo.pickerview.TimePickerView;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Report page whose data comes in through the Handler callback and whose drawing is driven by the
 * cached BModel groups plus the selection indices below.
 */
@SuppressLint("ValidFragment")
public class FragmentGLYYH extends BaseFragmentBaobiao {

    Context context;
    private BarChart barKpi, barSyl, barHY;
    private LineChart lineRihuo;

    private Button btnAll, btnJMC, btnNDSD,
            btnZxl, btnDtl,
            btnQs, btnHs,
            btnDt, btnDz;


    private LinearLayout llTime;
    private TextView tvTime, tvZhuceNum1, tvZhuceNum2, tvQiandaoNum1, tvQiandaoNum2,
            tvDatiNum1, tvDatiNum2, tvQuyuHuoyue;

    private ImageView ivKpiTip;

    /**
     * currentSelect picks the group (0 bAll, 1 bJMC, 2 bNDSD); the other three pick the first or
     * second key of their chart pair and start at 0.
     */
    private int
            currentSelect = 0,
            shiyongSelect = 0,
            rihuoSelect = 0,
            huoyueSelect = 0;
    /**
     * Stays empty until changeTime sets it or onCreateView fills in today's date as yyyy-MM-dd.
     */
    private String currentDate = "";
    /**
     * bModel is the group currently drawn and stays null until the first reply is parsed; onClick
     * uses that null as its "still loading" test.
     */
    private BModel bModel, bAll, bJMC, bNDSD;

    private FragmentBLisener lisener;
    BarChartManager barChartManager = new BarChartManager();
    LineCharManager lineCharManager = new LineCharManager();

    /**
     * One scratch list reused by every button group, so it is cleared and refilled before each
     * changeBtn call.
     */
    private List<Button> btns = new ArrayList<>();
    /**
     * False until the first changeZongView pass; it then makes later passes call update instead of
     * the initial show methods.
     */
    boolean isUpdate = false;
    /**
     * Angle passed to the ranking chart; user type 2 sets it to 0 in onCreateView.
     */
    int rotate = 60;

    /**
     * Only stores the listener that the group and date taps are forwarded to.
     */
    @SuppressLint("ValidFragment")
    public FragmentGLYYH(FragmentBLisener lisener) {
        this.lisener = lisener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = inflater.getContext();
        View view = inflater.inflate(R.layout.fragment_baobiao_gly_yh, container, false);
        llTime = (LinearLayout) view.findViewById(R.id.ll_time);

        btnAll = (Button) view.findViewById(R.id.btn_all);
        btnJMC = (Button) view.findViewById(R.id.btn_jmc);
        btnNDSD = (Button) view.findViewById(R.id.btn_ndsd);

        btnZxl = (Button) view.findViewById(R.id.btn_zxl);
        btnDtl = (Button) view.findViewById(R.id.btn_dtl);

        btnQs = (Button) view.findViewById(R.id.btn_qs);
        btnHs = (Button) view.findViewById(R.id.btn_hs);

        btnDt = (Button) view.findViewById(R.id.btn_dt);
        btnDz = (Button) view.findViewById(R.id.btn_dz);


        tvTime = (TextView) view.findViewById(R.id.tv_time);
        tvZhuceNum1 = (TextView) view.findViewById(R.id.tv_zhuce_num1);
        tvZhuceNum2 = (TextView) view.findViewById(R.id.tv_zhuce_num2);
        tvQiandaoNum1 = (TextView) view.findViewById(R.id.tv_qiandao_num1);
        tvQiandaoNum2 = (TextView) view.findViewById(R.id.tv_qiandao_num2);
        tvDatiNum1 = (TextView) view.findViewById(R.id.tv_dati_num1);
        tvDatiNum2 = (TextView) view.findViewById(R.id.tv_dati_num2);

        ivKpiTip = (ImageView) view.findViewById(R.id.iv_kpi_tip);
        tvQuyuHuoyue = (TextView) view.findViewById(R.id.tv_quyu_huoyue);

        ivKpiTip.setOnClickListener(this);
        llTime.setOnClickListener(this);
        btnNDSD.setOnClickListener(this);
        btnAll.setOnClickListener(this);
        btnJMC.setOnClickListener(this);
        btnDtl.setOnClickListener(this);
        btnZxl.setOnClickListener(this);
        btnDt.setOnClickListener(this);
        btnDz.setOnClickListener(this);
        btnQs.setOnClickListener(this);
        btnHs.setOnClickListener(this);

        barKpi = (BarChart) view.findViewById(R.id.bar_kpi);
        barSyl = (BarChart) view.findViewById(R.id.bar_syl);
        barHY = (BarChart) view.findViewById(R.id.bar_hy);

        lineRihuo = (LineChart) view.findViewById(R.id.line_rihuo);
        // Only fills in today when changeTime has not already stored a date before the view
        // existed.
        if ("".equals(currentDate)) {
            currentDate = getTime(new Date());
        }
        // The group buttons are highlighted from currentSelect, so a recreated view shows the
        // group chosen earlier.
        btns.clear();
        btns.add(btnAll);
        btns.add(btnJMC);
        btns.add(btnNDSD);
        changeBtn(btns, currentSelect);
        tvTime.setText("" + currentDate);
        // User types -1 and 0 keep all three group buttons but hide the two named ones; type 1
        // renames them; type 2 hides every group button and the second ranking tab. Any other type
        // leaves the layout defaults.
        switch (MyApplication.userInfoDetail.getUserType()) {
            case -1:
            case 0:
                tvQuyuHuoyue.setText("区域活跃排名");
                btnJMC.setVisibility(View.GONE);
                btnNDSD.setVisibility(View.GONE);
                break;
            case 1:
                btnJMC.setText("销售经理");
                btnNDSD.setText("销售顾问");
                tvQuyuHuoyue.setText("经销店活跃排名");
                break;
            case 2:
                rotate = 0;
                btnAll.setVisibility(View.GONE);
                btnJMC.setVisibility(View.GONE);
                btnNDSD.setVisibility(View.GONE);
                btnHs.setVisibility(View.GONE);
                tvQuyuHuoyue.setText("销售顾问活跃排名");
                break;
        }
        // Queue, dialog and handler are created before the request, because sendGetRequest and its
        // reply go through mQueue and mHandler, and this Handler passes replies back to
        // handleMessage.
        mQueue = Volley.newRequestQueue(inflater.getContext());
        mProgressDialog = new WaitProgressDialog(inflater.getContext());
        mHandler = new Handler(this);
        // The final 1 is the message code that handleMessage checks before parsing.
        sendGetRequest("http://203.0.113.10:8909/phone/user/data/userData?departmentId=" + MyApplication.userInfoDetail.getDepartmentId()
                + "&userType=" + MyApplication.userInfoDetail.getUserType()
                + "&userId=" + MyApplication.userInfoDetail.getIdsEnterpriseUser() + "&time=" + currentDate, 1);
        mProgressDialog.show("加载中", true, false);
        return view;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Other message codes are ignored.
        if (msg.what == 1) {
            try {
                // The dialog is dismissed first, so it closes even when the body is empty or fails
                // to parse.
                mProgressDialog.dismiss();
                // Clearing UseBigDecimal makes fastjson parse decimals as Double instead of
                // BigDecimal, and OrderedField keeps the reply's key order in each JSONObject.
                int features = JSON.DEFAULT_PARSER_FEATURE;
                features &= ~Feature.UseBigDecimal.getMask();
                JSONObject jsonObject = JSON.parseObject(msg.obj.toString(), JSONObject.class, features, Feature.OrderedField);
                JSONObject data = jsonObject.getJSONObject("data");
                // With no data object nothing is redrawn and the previous models stay on screen.
                if (data == null) {
                    return false;
                }
                // Each reply builds new models, so cached data from an earlier date is dropped.
                // For user type 2 only bAll is parsed, and bJMC and bNDSD stay as empty models.
                bAll = new BModel();
                bJMC = new BModel();
                bNDSD = new BModel();

                switch (MyApplication.userInfoDetail.getUserType()) {
                    case -1:
                    case 0:
                        bAll.parse(data.getJSONObject("管理员整体"));
                        bJMC.parse(data.getJSONObject("JMC"));
                        bNDSD.parse(data.getJSONObject("NDSD"));
                        break;
                    case 1:
                        bAll.parse(data.getJSONObject("大区经理整体"));
                        bJMC.parse(data.getJSONObject("销售经理"));
                        bNDSD.parse(data.getJSONObject("销售顾问"));
                        break;
                    case 2:
                        bAll.parse(data.getJSONObject("销售经理整体"));
                        break;
                }

                // Reapplies the stored group choice, so a date change keeps showing the same
                // group; out-of-range values fall back to bAll.
                switch (currentSelect) {
                    case 0:
                        bModel = bAll;
                        break;
                    case 1:
                        bModel = bJMC;
                        break;
                    case 2:
                        bModel = bNDSD;
                        break;
                    default:
                        bModel = bAll;
                        break;
                }
                changeZongView();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "数据请求异常", Toast.LENGTH_SHORT).show();

            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Every tap, even the tip icon and date row, is refused until the first reply has set
        // bModel.
        if (bModel == null) {
            Toast.makeText(context, "数据加载中", Toast.LENGTH_SHORT).show();
            return;
        }
        switch (v.getId()) {
            case R.id.iv_kpi_tip:
                new DialogTip(context, "kpi").showNormalDialog();
                break;
            case R.id.ll_time:
                // The picked date is only formatted and passed to the listener; currentDate
                // changes only when changeTime is called.
                TimePickerView.OnTimeSelectListener timeSelectListener = new TimePickerView.OnTimeSelectListener
                        () {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        String time = getTime(date);
                        lisener.changeTime(time);
                    }
                };
                // The six flags show year, month and day and hide hour, minute and second,
                // matching the yyyy-MM-dd format of getTime.
                final boolean[] type = {true, true, true, false, false, false};
                TimePickerView pvTime = new TimePickerView.Builder(context, timeSelectListener)
                        .setType(type).build();
                // The picker opens on today, not on currentDate.
                pvTime.setDate(Calendar.getInstance());
                pvTime.show();
                break;
            // Group taps are forwarded; the highlight and redraw happen in changeSelect.
            case R.id.btn_all:
                lisener.changeSelect(0);
                break;
            case R.id.btn_jmc:
                lisener.changeSelect(1);
                break;
            case R.id.btn_ndsd:
                lisener.changeSelect(2);
                break;
            // Each chart-tab case rebuilds btns with its own pair, stores the index so later
            // changeZongView passes draw the same key, and calls update directly. That assumes the
            // chart was already shown once, which the bModel guard above ensures.
            case R.id.btn_zxl:
                btns.clear();
                btns.add(btnZxl);
                btns.add(btnDtl);
                shiyongSelect = 0;
                changeBtn(btns, shiyongSelect);
                // A missing key leaves the chart as it was, although the button highlight has
                // already moved.
                List<BarDl> barDlList = bModel.getBarMap().get("onlineRate");
                if (barDlList != null) {
                    barChartManager.update(barSyl, barDlList, 0, 2);
                }
                break;
            case R.id.btn_dtl:
                btns.clear();
                btns.add(btnZxl);
                btns.add(btnDtl);
                shiyongSelect = 1;
                changeBtn(btns, shiyongSelect);
                List<BarDl> barDlList2 = bModel.getBarMap().get("answerRate");
                if (barDlList2 != null) {
                    barChartManager.update(barSyl, barDlList2, 0, 2);
                }
                break;
            // Here the index is stored after the chart update, the reverse of the other pairs; the
            // result is the same.
            case R.id.btn_qs:
                btns.clear();
                btns.add(btnQs);
                btns.add(btnHs);
                List<BarDl> barDlList3 = bModel.getBarMap().get("topList");
                if (barDlList3 != null) {
                    barChartManager.update(barHY, barDlList3, rotate, 1);
                }
                changeBtn(btns, 0);
                huoyueSelect = 0;
                break;
            case R.id.btn_hs:
                btns.clear();
                btns.add(btnQs);
                btns.add(btnHs);
                List<BarDl> barDlList4 = bModel.getBarMap().get("downList");
                if (barDlList4 != null) {
                    barChartManager.update(barHY, barDlList4, rotate, 1);
                }
                changeBtn(btns, 1);
                huoyueSelect = 1;
                break;
            case R.id.btn_dt:
                btns.clear();
                btns.add(btnDt);
                btns.add(btnDz);
                rihuoSelect = 0;
                changeBtn(btns, rihuoSelect);
                List<BarDl> barDlList6 = bModel.getBarMap().get("dailyUseAnswer");
                if (barDlList6 != null) {
                    lineCharManager.update(lineRihuo, barDlList6, 1);
                }
                break;
            case R.id.btn_dz:
                btns.clear();
                btns.add(btnDt);
                btns.add(btnDz);
                rihuoSelect = 1;
                changeBtn(btns, rihuoSelect);
                List<BarDl> barDlList7 = bModel.getBarMap().get("dailyUseBattle");
                if (barDlList7 != null) {
                    lineCharManager.update(lineRihuo, barDlList7, 1);
                }
                break;
        }
    }

    //更改日期
    @Override
    public void changeTime(String time) {
        // Before onCreateView has run there are no views or request queue, so the date is only
        // stored and the first request in onCreateView uses it.
        if (tvTime == null) {
            currentDate = time;
        } else {
            currentDate = time;
            tvTime.setText(currentDate);
            // A date change always refetches, and handleMessage then rebuilds all three groups.
            sendGetRequest("http://203.0.113.10:8909/phone/user/data/userData?departmentId=" + MyApplication.userInfoDetail.getDepartmentId()
                    + "&userType=" + MyApplication.userInfoDetail.getUserType()
                    + "&userId=" + MyApplication.userInfoDetail.getIdsEnterpriseUser() + "&time=" + currentDate, 1);
            mProgressDialog.show("加载中", true, false);
        }
    }

    @Override
    public void changeSelect(int type) {
        // The group is stored even without a view, so onCreateView and later replies can apply it.
        currentSelect = type;
        if (tvTime != null) {
            btns.clear();
            btns.add(btnAll);
            btns.add(btnJMC);
            btns.add(btnNDSD);
            // Switching groups redraws from the cached models with no new request. A type outside
            // 0 to 2 is stored but nothing is redrawn, and handleMessage would later map it to
            // bAll.
            switch (type) {
                case 0:
                    changeBtn(btns, type);
                    bModel = bAll;
                    changeZongView();
                    break;
                case 1:
                    changeBtn(btns, type);
                    bModel = bJMC;
                    changeZongView();
                    break;
                case 2:
                    changeBtn(btns, type);
                    bModel = bNDSD;
                    changeZongView();
                    break;
            }
        }
    }

    /**
     * Redraws every view from bModel: the three counters with their day-over-day change, then the
     * KPI, rate, daily and ranking charts, each chosen by its selection index. The first call
     * shows the charts and later calls update them.
     */
    public void changeZongView() {
        tvZhuceNum1.setText("" + bModel.getNumA1());
        tvZhuceNum2.setText("" + bModel.getNumA2());
        // Negative changes keep their own minus sign and get one colour; zero and positive get a
        // "+" prefix and the other colour. For example -3 shows as "-3" and 0 shows as "+0".
        if (bModel.getNumA2() < 0) {
            tvZhuceNum2.setText(Html.fromHtml("较昨日 <font color='#5fcf71'>" + bModel.getNumA2() + "</font>"));
        } else {
            tvZhuceNum2.setText(Html.fromHtml("较昨日 <font color='#f78a8a'>+" + bModel.getNumA2() + "</font>"));
        }

        tvQiandaoNum1.setText("" + bModel.getNumB1());
        if (bModel.getNumB2() < 0) {
            tvQiandaoNum2.setText(Html.fromHtml("较昨日 <font color='#5fcf71'>" + bModel.getNumB2() + "</font>"));
        } else {
            tvQiandaoNum2.setText(Html.fromHtml("较昨日 <font color='#f78a8a'>+" + bModel.getNumB2() + "</font>"));
        }
        // The C values are cast to int, which truncates toward zero: 2.7 shows as 2, and -0.5
        // takes the negative branch but shows as 0 with no sign.
        tvDatiNum1.setText("" + (int) bModel.getNumC1());
        if (bModel.getNumC2() < 0) {
            tvDatiNum2.setText(Html.fromHtml("较昨日 <font color='#5fcf71'>" + (int) bModel.getNumC2() + "</font>"));
        } else {
            tvDatiNum2.setText(Html.fromHtml("较昨日 <font color='#f78a8a'>+" + (int) bModel.getNumC2() + "</font>"));

        }
        // A chart whose key is missing from the bar map is skipped and keeps its previous
        // contents.
        List<BarDl> barDlKPI = bModel.getBarMap().get("kPI");
        if (barDlKPI != null) {
            if (isUpdate) {
                barChartManager.update(barKpi, barDlKPI, 0, 2);
            } else {
                barChartManager.showBarChart(barKpi, barDlKPI, 0, 2);
            }
        }


        // Indices other than 0 or 1 keep the default first key.
        String key2 = "onlineRate";
        switch (shiyongSelect) {
            case 0:
                key2 = "onlineRate";
                break;
            case 1:
                key2 = "answerRate";
                break;
        }
        List<BarDl> barDls2 = bModel.getBarMap().get(key2);
        if (barDls2 != null) {
            if (isUpdate) {
                barChartManager.update(barSyl, barDls2, 0, 2);
            } else {
                barChartManager.showBarChart(barSyl, barDls2, 0, 2);
            }
        }

        String key3 = "dailyUseAnswer";
        switch (rihuoSelect) {
            case 0:
                key3 = "dailyUseAnswer";
                break;
            case 1:
                key3 = "dailyUseBattle";
                break;
        }
        List<BarDl> barDls3 = bModel.getBarMap().get(key3);
        if (barDls3 != null) {
            if (isUpdate) {
                lineCharManager.update(lineRihuo, barDls3, 1);
            } else {
                lineCharManager.showChat(lineRihuo, barDls3, 1);
            }
        }

        String key4 = "topList";
        switch (huoyueSelect) {
            case 0:
                key4 = "topList";
                break;
            case 1:
                key4 = "downList";
                break;
        }
        List<BarDl> barDls4 = bModel.getBarMap().get(key4);
        if (barDls4 != null) {
            if (isUpdate) {
                barChartManager.update(barHY, barDls4, rotate, 1);
            } else {
                barChartManager.showBarChart(barHY, barDls4, rotate, 1);
            }
        }

        // Set after the first full pass even if every chart key was missing, so later passes
        // always use update.
        if (!isUpdate) {
            isUpdate = true;
        }

    }


    /**
     * Highlights the button at index and resets all others; an index outside the list leaves every
     * button unhighlighted, and a null list does nothing.
     */
    public void changeBtn(List<Button> btns, int index) {
        if (btns != null) {
            for (int i = 0; i < btns.size(); i++) {
                if (index == i) {
                    btns.get(i).setBackgroundResource(R.drawable.btn_register);
                    btns.get(i).setTextColor(Color.parseColor("#ffffff"));
                } else {
                    btns.get(i).setBackgroundResource(R.drawable.baobiaokuang);
                    btns.get(i).setTextColor(Color.parseColor("#373737"));
                }
            }
        }
    }

    /**
     * Formats as yyyy-MM-dd in the default time zone; a new SimpleDateFormat per call avoids
     * sharing that non-thread-safe class.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }
}
