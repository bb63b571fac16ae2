/*
 * Shows a report screen of answer or battle statistics, fetched as one JSON response per chosen
 * day and split into an overall group and two sub-groups. onCreateView binds the widgets, adapts
 * labels and visible buttons to the logged-in user's type, and starts the first request.
 * handleMessage parses the reply into three BModel objects and picks one by the current group.
 * changeZongView then paints the totals, charts, wrong-question list and ranking from that model.
 * The host activity drives date and group changes through changeTime and changeSelect, and clicks
 * here hand those two choices back to it through the listener.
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
import com.prilavia.w.sassandroid.fragment.baobiao.model.PieDl;
import com.prilavia.w.sassandroid.fragment.baobiao.util.BarChartManager;
import com.prilavia.w.sassandroid.fragment.baobiao.util.FragmentBLisener;
import com.prilavia.w.sassandroid.fragment.baobiao.util.PieChartManager;
import com.prilavia.w.sassandroid.util.NumberUtil;
import com.prilavia.w.sassandroid.view.UserListLinlayout;
import com.prilavia.w.sassandroid.view.WrongQLinlayout;
import com.bigkoo.pickerview.TimePickerView;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Fragment with a non-default constructor, so the listener and mode flag are only set when it is
 * built through that constructor.
 */
@SuppressLint("ValidFragment")
public class FragmentGLYKS extends BaseFragmentBaobiao {
    Context context;
    private LinearLayout llTime;

    private TextView tvTime;
    private TextView tvZhuceNum1;
    private TextView tvZhuceNum2;
    private TextView tvQiandaoNum1;
    private TextView tvQiandaoNum2;
    private TextView tvDatiNum1;
    private TextView tvDatiNum2;

    private Button btnAll;
    private Button btnJMC;
    private Button btnNDSD;


    private Button btnXf;
    private Button btnZql;
    private Button btnDts;
    private Button btnHXf;
    private Button btnHZql;
    private Button btnHDts;
    private Button btnYxf;
    private Button btnYzql;
    private Button btnYdas;

    private TextView tvQuyuQs;
    private TextView tvQuyuHs;

    private BarChart barDts;//答题数 //本周每天答题数
    private BarChart barQs;//前十柱状图
    private BarChart barHs;//后十柱状图

    private PieChart pieTx;//饼状图
    private WrongQLinlayout wlQ;//本周常见错题
    private UserListLinlayout userListLinlayout;

    /**
     * Index of the highlighted group button, 0 to 2; it also selects which parsed model becomes
     * bModel after each response.
     */
    private int currentSelect = 0;//选择全部，金牌店，年度顾问的位置
    /**
     * These three indexes remember the active metric tab of each section, so a reload or group
     * switch redraws the same tab the user last picked.
     */
    private int qsSelect = 0; //0 学分，1正确率，2答题数
    private int hsSelect = 0; //0 学分，1正确率，2答题数
    private int yhSelect = 0; //0 学分，1正确率，2答题数
    /**
     * Empty until a date is set; onCreateView fills it with today only when changeTime has not
     * already stored a date.
     */
    private String currentDate = "";

    private FragmentBLisener lisener; //与父activity通信的接口

    /**
     * Model currently on screen, always one of bAll, bJMC or bNDSD; it stays null until the first
     * response is parsed, and onClick refuses to act while it is null.
     */
    private BModel bModel;
    private BModel bAll;
    private BModel bJMC;
    private BModel bNDSD;

    /**
     * False until changeZongView has run once, so the first paint calls the chart managers' show
     * methods and every later paint calls their update methods.
     */
    boolean isUpdate = false;
    /**
     * Sent as the examType query parameter of each request.
     */
    private int examType = 1;//1为答题，2为对战
    private boolean isDuizhan = false;

    /**
     * Label rotation passed to the top-ten and bottom-ten bar charts; onCreateView sets it to 0
     * for user type 2, and the weekly chart always gets 0.
     */
    int rotate = 60;

    BarChartManager barChartManager = new BarChartManager();
    PieChartManager pieChartManager = new PieChartManager();

    /**
     * Picks examType 2 when isDuizhan is true and 1 otherwise; the flag also changes tab labels
     * and the bar type used for the score charts.
     */
    @SuppressLint("ValidFragment")
    public FragmentGLYKS(FragmentBLisener l ,boolean isDuizhan) {
        this.lisener = l;
        this.isDuizhan = isDuizhan;
        if (isDuizhan) {
            examType = 2;
        }else{
            examType =1;
        }
    }

    /**
     * Binds every widget, registers this fragment as click listener, applies the stored group
     * highlight and date, adjusts the screen to the user type, then fires the data request with a
     * progress dialog shown.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = inflater.getContext();
        View view = inflater.inflate(R.layout.fragment_baobiao_gly_ks, container, false);

        llTime = (LinearLayout) view.findViewById(R.id.ll_time);
        btnAll = (Button) view.findViewById(R.id.btn_all);
        btnJMC = (Button) view.findViewById(R.id.btn_jmc);
        btnNDSD = (Button) view.findViewById(R.id.btn_ndsd);

        btnXf = (Button) view.findViewById(R.id.btn_xf);//学分,对战胜率
        btnZql = (Button) view.findViewById(R.id.btn_zql);//正确率
        btnDts = (Button) view.findViewById(R.id.btn_dts);//答题数,对战场次

        btnHXf = (Button) view.findViewById(R.id.btn_hxf);
        btnHZql = (Button) view.findViewById(R.id.btn_hzql);
        btnHDts = (Button) view.findViewById(R.id.btn_hdts);

        tvTime = (TextView) view.findViewById(R.id.tv_time);
        tvZhuceNum1 = (TextView) view.findViewById(R.id.tv_zhuce_num1);
        tvZhuceNum2 = (TextView) view.findViewById(R.id.tv_zhuce_num2);

        tvQiandaoNum1 = (TextView) view.findViewById(R.id.tv_qiandao_num1);
        tvQiandaoNum2 = (TextView) view.findViewById(R.id.tv_qiandao_num2);

        tvDatiNum1 = (TextView) view.findViewById(R.id.tv_dati_num1);
        tvDatiNum2 = (TextView) view.findViewById(R.id.tv_dati_num2);

        wlQ = (WrongQLinlayout) view.findViewById(R.id.wl_wrongs);
        userListLinlayout = (UserListLinlayout) view.findViewById(R.id.ur_paihang);

        btnYxf = (Button) view.findViewById(R.id.btn_yxf);
        btnYzql = (Button) view.findViewById(R.id.btn_yzql);
        btnYdas = (Button) view.findViewById(R.id.btn_ydts);


        tvQuyuQs = (TextView) view.findViewById(R.id.tv_quyu_qs);
        tvQuyuHs = (TextView) view.findViewById(R.id.tv_quyu_hs);

        llTime.setOnClickListener(this);
        btnNDSD.setOnClickListener(this);
        btnAll.setOnClickListener(this);
        btnJMC.setOnClickListener(this);
        btnXf.setOnClickListener(this);
        btnZql.setOnClickListener(this);
        btnDts.setOnClickListener(this);
        btnHXf.setOnClickListener(this);
        btnHZql.setOnClickListener(this);
        btnHDts.setOnClickListener(this);
        btnYxf.setOnClickListener(this);
        btnYzql.setOnClickListener(this);
        btnYdas.setOnClickListener(this);

        barDts = (BarChart) view.findViewById(R.id.bar_dts);
        barQs = (BarChart) view.findViewById(R.id.bar_qqs);
        barHs = (BarChart) view.findViewById(R.id.bar_qhs);

        pieTx = (PieChart) view.findViewById(R.id.pie_tx);
        // Keeps a date passed to changeTime before the view existed instead of overwriting it with
        // today.
        if ("".equals(currentDate)) {
            currentDate = getTime(new Date());
        }
        // btns is one shared list refilled before every changeBtn call, because it is reused for
        // whichever button group is being highlighted.
        btns.clear();
        btns.add(btnAll);
        btns.add(btnJMC);
        btns.add(btnNDSD);
        changeBtn(btns, currentSelect);
        tvTime.setText("" + currentDate);

        // In battle mode the first and third tabs of both chart sections are relabelled, while the
        // ranking tabs keep their labels.
        String tag = "答题";
        if(isDuizhan){
            tag = "对战";
            btnXf.setText("胜率");
            btnZql.setText("正确率");
            btnDts.setText("场次");

            btnHXf.setText("胜率");
            btnHZql.setText("正确率");
            btnHDts.setText("场次");
        }

        // User type 2 hides all three group buttons and unrotates chart labels, type 1 renames the
        // two sub-group buttons, and types 0 and -1 hide the two sub-group buttons; any other
        // value leaves the layout as inflated.
        switch (MyApplication.userInfoDetail.getUserType()) {
            case 2:
                rotate = 0;
                btnAll.setVisibility(View.GONE);
                btnJMC.setVisibility(View.GONE);
                btnNDSD.setVisibility(View.GONE);
                tvQuyuQs.setText("销售顾问"+tag+"前十");
                tvQuyuHs.setText("销售顾问"+tag+"后十");
                break;
            case 1:
                btnJMC.setText("销售经理");
                btnNDSD.setText("销售顾问");
                tvQuyuQs.setText("经销店"+tag+"前十");
                tvQuyuHs.setText("经销店"+tag+"后十");
                break;
            case 0:
            case -1:
                tvQuyuQs.setText("区域"+tag+"前十");
                tvQuyuHs.setText("区域"+tag+"后十");
                btnJMC.setVisibility(View.GONE);
                btnNDSD.setVisibility(View.GONE);
                break;
        }

        // The queue, dialog and handler must exist before sendGetRequest is called, since the
        // reply comes back through this handler.
        mQueue = Volley.newRequestQueue(inflater.getContext());
        mProgressDialog = new WaitProgressDialog(inflater.getContext());
        mHandler = new Handler(this);
        // The query carries department, user type, exam type, user id and the current date, so
        // each date change needs a new request.
        String url = "http://203.0.113.10:8909/phone/user/data/" +
                "AnswerData?departmentId=" + MyApplication.userInfoDetail.getDepartmentId() +
                "&userType=" + MyApplication.userInfoDetail.getUserType() +
                "&examType=" + examType +
                "&userId=" + MyApplication.userInfoDetail.getIdsEnterpriseUser() +
                "&time=" + currentDate;
        // handleMessage only acts on messages whose what is 1, which is the value passed here.
        sendGetRequest(url, 1);
        mProgressDialog.show("加载中", true, false);

        return view;
    }

    /**
     * Turns the JSON reply into the three group models and redraws the screen; any exception while
     * parsing or drawing is caught and reported with a toast.
     */
    @Override
    public boolean handleMessage(Message message) {
        if (message.what == 1) {
            try {
                mProgressDialog.dismiss();
                // Clearing UseBigDecimal makes fastjson parse decimals as double, and OrderedField
                // keeps the object's keys in their received order.
                int features = JSON.DEFAULT_PARSER_FEATURE;
                features &= ~Feature.UseBigDecimal.getMask();
                JSONObject obj = JSON.parseObject(message.obj.toString(), JSONObject.class, features, Feature.OrderedField);
                JSONObject datas = obj.getJSONObject("data");
                // A reply without a data object leaves the previous models and screen untouched.
                if (datas == null)
                    return false;
                // All three models are rebuilt on each response; for user type 2 only bAll is
                // filled, so the two sub-group models stay empty.
                bAll = new BModel();
                bJMC = new BModel();
                bNDSD = new BModel();
                switch (MyApplication.userInfoDetail.getUserType()) {
                    case 2:
                        bAll.parseKs(datas.getJSONObject("销售经理整体"));
                        break;
                    case 1:
                        bAll.parseKs(datas.getJSONObject("大区经理整体"));
                        bJMC.parseKs(datas.getJSONObject("销售经理"));
                        bNDSD.parseKs(datas.getJSONObject("销售顾问"));
                        break;
                    case 0:
                    case -1:
                        bAll.parseKs(datas.getJSONObject("管理员整体"));
                        bJMC.parseKs(datas.getJSONObject("JMC"));
                        bNDSD.parseKs(datas.getJSONObject("NDSD"));
                        break;
                }
                // Restores the group chosen before the reload, falling back to the overall model
                // for an out-of-range index.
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


    /**
     * Before the first model arrives every click, including the date row, only shows a toast.
     */
    @Override
    public void onClick(View view) {
        if(bModel == null){
            Toast.makeText(context, "数据加载中", Toast.LENGTH_SHORT).show();
            return;
        }
        // Group buttons and the date picker do not change the view directly; they report to the
        // host listener, which is expected to call changeSelect or changeTime back.
        switch (view.getId()) {
            case R.id.btn_all:
                lisener.changeSelect(0);
                break;
            case R.id.btn_jmc:
                lisener.changeSelect(1);
                break;
            case R.id.btn_ndsd:
                lisener.changeSelect(2);
                break;
            case R.id.ll_time:
                TimePickerView pickerView = new TimePickerView.Builder(context, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View view) {
                        lisener.changeTime(getTime(date));
                    }
                })
                        .setType(new boolean[]{true, true, true, false, false, false})
                        .build();
                // The picker opens on the current date, not on currentDate, and only year, month
                // and day columns are enabled.
                pickerView.setDate(Calendar.getInstance());
                pickerView.show();
                break;
            // Each chart tab highlights itself, stores its index for later redraws and updates the
            // chart from the matching list, skipping the update if the model lacks that key.
            case R.id.btn_xf:
                btns.clear();
                btns.add(btnXf);
                btns.add(btnZql);
                btns.add(btnDts);
                changeBtn(btns, 0);
                qsSelect = 0;
                List<BarDl> qdts = bModel.getBarMap().get("studyScoreTop");
                if (qdts != null){
                    // The score tab uses bar type 2 in battle mode and 0 otherwise, matching the
                    // choice made in changeZongView.
                    if (isDuizhan) {
                        barChartManager.update(barQs, qdts, rotate, 2);
                    } else
                        barChartManager.update(barQs, qdts, rotate, 0);
                }
                break;
            case R.id.btn_zql:
                btns.clear();
                btns.add(btnXf);
                btns.add(btnZql);
                btns.add(btnDts);
                qsSelect = 1;
                changeBtn(btns, 1);
                // The accuracy lists always use bar type 2 and the answer-count lists always use
                // type 1, regardless of mode.
                qdts = bModel.getBarMap().get("accuracyTop");
                if (qdts != null)
                    barChartManager.update(barQs, qdts, rotate, 2);
                break;
            case R.id.btn_dts:
                btns.clear();
                btns.add(btnXf);
                btns.add(btnZql);
                btns.add(btnDts);
                qsSelect = 2;
                changeBtn(btns, 2);
                qdts = bModel.getBarMap().get("answerNumberTop");
                if (qdts != null)
                    barChartManager.update(barQs, qdts, rotate, 1);
                break;

            // Bottom-ten tabs mirror the top-ten ones but read the Down keys and draw into barHs.
            case R.id.btn_hxf:
                btns.clear();
                btns.add(btnHXf);
                btns.add(btnHZql);
                btns.add(btnHDts);
                hsSelect = 0;
                changeBtn(btns, 0);
                List<BarDl> hdts = bModel.getBarMap().get("studyScoreDown");
                if (hdts != null){
                    if (isDuizhan) {
                        barChartManager.update(barHs, hdts, rotate, 2);
                    } else
                        barChartManager.update(barHs, hdts, rotate, 0);
                }
                break;

            case R.id.btn_hzql:
                btns.clear();
                btns.add(btnHXf);
                btns.add(btnHZql);
                btns.add(btnHDts);
                hsSelect = 1;
                changeBtn(btns, 1);
                hdts = bModel.getBarMap().get("accuracyDown");
                if (hdts != null)
                    barChartManager.update(barHs, hdts, rotate, 2);
                break;

            case R.id.btn_hdts:
                btns.clear();
                btns.add(btnHXf);
                btns.add(btnHZql);
                btns.add(btnHDts);
                hsSelect = 2;
                changeBtn(btns, 2);
                hdts = bModel.getBarMap().get("answerNumberDown");
                if (hdts != null)
                    barChartManager.update(barHs, hdts, rotate, 1);
                break;

            // Ranking tabs pass the list for the chosen key straight to the ranking view, even
            // when the key is absent and the list is null.
            case R.id.btn_yxf:
                btns.clear();
                btns.add(btnYxf);
                btns.add(btnYzql);
                btns.add(btnYdas);
                yhSelect = 0;
                changeBtn(btns, 0);
                String ydt = "studyScoreRanking";
                List users = (List) bModel.getUserMap().get(ydt);
                boolean show = false;
                // The extra column flag is true only for user types above 1, which among the
                // handled types means type 2.
                if (MyApplication.userInfoDetail.getUserType() > 1) {
                    show = true;
                }
                userListLinlayout.addItems(users, show);
                break;

            case R.id.btn_yzql:
                btns.clear();
                btns.add(btnYxf);
                btns.add(btnYzql);
                btns.add(btnYdas);
                yhSelect = 1;
                changeBtn(btns, 1);
                ydt = "accuracyRanking";
                users = (List) bModel.getUserMap().get(ydt);
                show = false;
                if (MyApplication.userInfoDetail.getUserType() > 1) {
                    show = true;
                }
                userListLinlayout.addItems(users, show);
                break;

            case R.id.btn_ydts:
                btns.clear();
                btns.add(btnYxf);
                btns.add(btnYzql);
                btns.add(btnYdas);
                yhSelect = 2;
                changeBtn(btns, 2);
                ydt = "answerNumberRanking";
                users = (List) bModel.getUserMap().get(ydt);
                show = false;
                if (MyApplication.userInfoDetail.getUserType() > 1) {
                    show = true;
                }
                userListLinlayout.addItems(users, show);
                break;
        }
    }

    /**
     * 暴露改变时间的接口给宿主活动调用
     *
     * @param time
     */
    @Override
    public void changeTime(String time) {
        // Before the view exists only the date is stored; onCreateView later shows it and uses it
        // in its first request.
        if (tvTime == null) {
            currentDate = time;
        } else {
            currentDate = time;
            tvTime.setText(currentDate);
            String url = "http://203.0.113.10:8909/phone/user/data/" +
                    "AnswerData?departmentId=" + MyApplication.userInfoDetail.getDepartmentId() +
                    "&userType=" + MyApplication.userInfoDetail.getUserType() +
                    "&examType=" + examType +
                    "&userId=" + MyApplication.userInfoDetail.getIdsEnterpriseUser() +
                    "&time=" + currentDate;
            sendGetRequest(url, 1);
            mProgressDialog.show("加载中", true, false);
        }


    }

    /***
     * 暴露改变选择的函数,0全部,1金牌店,2年度顾问
     */
    @Override
    public void changeSelect(int select) {
        // Stored before the view check so a choice made early is highlighted and used to pick the
        // model once data arrives.
        currentSelect = select;
        if (tvTime != null) {
            btns.clear();
            btns.add(btnAll);
            btns.add(btnJMC);
            btns.add(btnNDSD);
            // Each case highlights its button, swaps bModel to the matching group and repaints; an
            // index outside 0 to 2 changes only currentSelect.
            switch (select) {
                case 0:
                    changeBtn(btns, 0);
                    currentSelect = 0;
                    bModel = bAll;
                    changeZongView();
                    break;
                case 1:
                    btns.clear();
                    btns.add(btnAll);
                    btns.add(btnJMC);
                    btns.add(btnNDSD);
                    changeBtn(btns, 1);
                    currentSelect = 1;
                    bModel = bJMC;
                    changeZongView();
                    break;
                case 2:
                    btns.clear();
                    btns.add(btnAll);
                    btns.add(btnJMC);
                    btns.add(btnNDSD);
                    changeBtn(btns, 2);
                    currentSelect = 2;
                    bModel = bNDSD;
                    changeZongView();
                    break;
            }
        }
    }

    /**
     * 根据bModel改变界面
     */
    public void changeZongView() {
        // Paints everything from bModel, so bModel must be non-null and the views bound before
        // this runs.
        tvZhuceNum1.setText(bModel.getNumA1() + "");
        tvZhuceNum2.setText(bModel.getNumA2() + "");
        // Negative changes keep their own minus sign and get one colour; zero or positive get a
        // plus sign and another colour, so -3 shows as -3, 4 as +4 and 0 as +0.
        if (bModel.getNumA2() < 0) {
            tvZhuceNum2.setText(Html.fromHtml("较昨日 " + "<font color='#5fcf71'>" + bModel.getNumA2() + "</font>"));
        } else {
            tvZhuceNum2.setText(Html.fromHtml("较昨日 " + "<font color='#f78a8a'>+" + bModel.getNumA2() + "</font>"));
        }

        tvQiandaoNum1.setText(bModel.getNumB1() + "");
        if (bModel.getNumB2() < 0) {
            tvQiandaoNum2.setText(Html.fromHtml("较昨日 " + "<font color='#5fcf71'>" + bModel.getNumB2() + "</font>"));
        } else {
            tvQiandaoNum2.setText(Html.fromHtml("较昨日 " + "<font color='#f78a8a'>+" + bModel.getNumB2() + "</font>"));
        }

        // The third total and its change are passed through NumberUtil.double100P and shown with a
        // percent sign.
        tvDatiNum1.setText(NumberUtil.double100P(bModel.getNumC1()) + "%");
        if (bModel.getNumC2() < 0) {
            tvDatiNum2.setText(Html.fromHtml("较昨日 " + "<font color='#5fcf71'>" + NumberUtil.double100P(bModel.getNumC2()) + "%</font>"));
        } else {
            tvDatiNum2.setText(Html.fromHtml("较昨日 " + "<font color='#f78a8a'>+" + NumberUtil.double100P(bModel.getNumC2()) + "%</font>"));
        }
        //一直显示的柱状图本周答题
        List<BarDl> weekdts = bModel.getBarMap().get("answerNumberWeek");
        // The weekly answer chart is redrawn on every repaint, whatever tabs are selected.
        if (weekdts != null) {
            if (isUpdate)
                barChartManager.update(barDts, weekdts, 0, 1);
            else
                barChartManager.showBarChart(barDts, weekdts, 0, 1);
        }
        String qdt;
        List<BarDl> qdts;
        //显示的前十
        switch (qsSelect) {
            case 0:
                qdt = "studyScoreTop";
                break;
            case 1:
                qdt = "accuracyTop";
                break;
            case 2:
                qdt = "answerNumberTop";
                break;
            default:
                qdt = "studyScoreTop";
        }

        qdts = bModel.getBarMap().get(qdt);
        if (qdts != null) {
            // The remembered tab picks the list, but the bar type here depends only on the mode,
            // so an accuracy or count tab redrawn here gets 0 or 2, not the type its click handler
            // uses.
            int barType = 0;
            if (isDuizhan)
                barType = 2;

            if (isUpdate)
                barChartManager.update(barQs, qdts, rotate, barType);
            else
                barChartManager.showBarChart(barQs, qdts, rotate, barType);
        }
        //显示的后十
        switch (hsSelect) {
            case 0:
                qdt = "studyScoreDown";
                break;
            case 1:
                qdt = "accuracyDown";
                break;
            case 2:
                qdt = "answerNumberDown";
                break;
            default:
                qdt = "studyScoreDown";
        }

        qdts = bModel.getBarMap().get(qdt);
        if (qdts != null) {
            int barType = 0;
            if (isDuizhan)
                barType = 2;
            if (isUpdate)
                barChartManager.update(barHs, qdts, rotate, barType);
            else
                barChartManager.showBarChart(barHs, qdts, rotate, barType);
        }
        //一直显示的饼状图本周答题
        List<PieDl> tds = bModel.getPieDls();
        // The pie chart is skipped when the model has no pie data, and the wrong-question list is
        // filled right after.
        if (tds != null)
            if (isUpdate)
                pieChartManager.update(pieTx, tds);
            else
                pieChartManager.show(pieTx, tds);
        //错题
        wlQ.addItems(bModel.getWrongQS());

        String ydt;
        List users;
        switch (yhSelect) {
            case 0:
                ydt = "studyScoreRanking";
                break;
            case 1:
                ydt = "accuracyRanking";
                break;
            case 2:
                ydt = "answerNumberRanking";
                break;
            default:
                ydt = "studyScoreRanking";
        }

        // Reads the ranking for the remembered tab, as the ranking click handlers do.
        users = (List) bModel.getUserMap().get(ydt);
        boolean show = false;

        if (MyApplication.userInfoDetail.getUserType() > 1) {
            show = true;
        }

        userListLinlayout.addItems(users, show);
        // From here on every repaint updates the existing charts instead of setting them up again.
        if (!isUpdate)
            isUpdate = true;
    }


    /**
     * Scratch list shared by all button groups; its order sets which index changeBtn treats as
     * selected.
     */
    private List<Button> btns = new ArrayList<>();

    /**
     * Formats with four-digit year and two-digit month and day, the form shown in tvTime and sent
     * as the time parameter.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * Gives the button at index select the highlighted background and white text and resets the
     * rest; for three buttons and select 1 only the middle one is highlighted, and an index of 3
     * leaves all three reset.
     */
    public void changeBtn(List<Button> bs, int select) {
        if (bs != null) {
            for (int i = 0; i < bs.size(); i++) {
                if (select == i) {
                    bs.get(i).setBackgroundResource(R.drawable.btn_register);
                    bs.get(i).setTextColor(Color.parseColor("#ffffff"));
                } else {
                    bs.get(i).setBackgroundResource(R.drawable.baobiaokuang);
                    bs.get(i).setTextColor(Color.parseColor("#373737"));
                }
            }
        }
    }
}
