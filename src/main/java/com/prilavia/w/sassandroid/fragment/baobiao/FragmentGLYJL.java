/*
 * Shows a learning-record report for one day. onCreateView binds the views and requests that day's
 * data, and handleMessage parses the reply into two BModel sets, bDt and bDz. bModel points at
 * whichever set currentSelect names, and changeZongView pushes it into the summary labels, the two
 * line charts, the pie chart, the wrong-question list and the ranking list. Button clicks swap
 * bModel or the ranking key and restyle their button group through changeBtn, and every click is
 * ignored until a first reply has set bModel. A picked date goes to the listener given at
 * construction, while changeTime stores a date and fetches it again.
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
import com.prilavia.w.sassandroid.fragment.baobiao.util.FragmentBLisener;
import com.prilavia.w.sassandroid.fragment.baobiao.util.LineCharManager;
import com.prilavia.w.sassandroid.fragment.baobiao.util.PieChartManager;
import com.prilavia.w.sassandroid.util.NumberUtil;
import com.prilavia.w.sassandroid.view.UserListLinlayout;
import com.prilavia.w.sassandroid.view.WrongQLinlayout;
import com.bigkoo.pickerview.TimePickerView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The only constructor takes the listener, so the fragment has no no-argument constructor, and the
 * lint check that asks for one is suppressed.
 */
@SuppressLint("ValidFragment")
public class FragmentGLYJL extends BaseFragmentBaobiao {
    //左右切换
    private Button btnDt, btnDz,btnDt2,btnDz2;
    //切换按钮
    private Button btnYxf,btnYzql,btnYdas;
    /**
     * Scratch list shared by the onClick cases: it is cleared and refilled with the button group
     * being restyled before each changeBtn call.
     */
    private List<Button> btns=new ArrayList<>();
    //label数量
    private TextView tvZhuceNum1,tvZhuceNum2,tvQiandaoNum1,tvQiandaoNum2,tvDatiNum1,tvDatiNum2;
    //选择时间的按钮
    private LinearLayout llTime;
    private TextView tvTime;
    //用户排行
    private UserListLinlayout userListLinlayout;
    //折线图
    private LineChart lineZql,lineXxgj;
    //饼状图
    private PieChart pieTx;
    //错题判断布局
    private WrongQLinlayout wlQ;
    //时间选择
    private String currentDate = "";
    /**
     * Set from the inflater in onCreateView; the toasts in handleMessage and onClick use it, so
     * they depend on the view having been created.
     */
    Context context;
    /**
     * bDt and bDz hold the two sets parsed from the last reply; bModel aliases one of them and
     * stays null until the first reply parses, which is what onClick checks.
     */
    private BModel bDt,bDz,bModel;
    /**
     * Kept for the fragment's whole life so changeZongView can build each chart once and update
     * the same charts afterwards.
     */
    LineCharManager lineCharManager = new LineCharManager();
    PieChartManager pieChartManager = new PieChartManager();
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = inflater.getContext();
        View view = inflater.inflate(R.layout.fragment_baobiao_gly_jl, container, false);
        llTime = (LinearLayout) view.findViewById(R.id.ll_time);
        btnDt=(Button)view.findViewById(R.id.btn_dt);
        btnDz=(Button)view.findViewById(R.id.btn_dz);
        btnDt2=(Button)view.findViewById(R.id.btn_dt2);
        btnDz2=(Button)view.findViewById(R.id.btn_dz2);
        btnYxf=(Button)view.findViewById(R.id.btn_yxf);
        btnYzql=(Button)view.findViewById(R.id.btn_yzql);
        btnYdas=(Button)view.findViewById(R.id.btn_ydts);

        tvTime = (TextView) view.findViewById(R.id.tv_time);
        tvZhuceNum1 = (TextView) view.findViewById(R.id.tv_zhuce_num1);
        tvZhuceNum2 = (TextView) view.findViewById(R.id.tv_zhuce_num2);
        tvQiandaoNum1 = (TextView) view.findViewById(R.id.tv_qiandao_num1);
        tvQiandaoNum2 = (TextView) view.findViewById(R.id.tv_qiandao_num2);
        tvDatiNum1 = (TextView) view.findViewById(R.id.tv_dati_num1);
        tvDatiNum2 = (TextView) view.findViewById(R.id.tv_dati_num2);
        wlQ = (WrongQLinlayout)view.findViewById(R.id.wl_wrongs);

        // A single listener, this, serves the time row and all seven buttons; onClick tells them
        // apart by view id.
        llTime.setOnClickListener(this);
        btnDt.setOnClickListener(this);
        btnDt2.setOnClickListener(this);
        btnDz.setOnClickListener(this);
        btnDz2.setOnClickListener(this);
        btnYxf.setOnClickListener(this);
        btnYzql.setOnClickListener(this);
        btnYdas.setOnClickListener(this);

        userListLinlayout = (UserListLinlayout) view.findViewById(R.id.ur_paihang);
        lineZql = (LineChart) view.findViewById(R.id.line_zql);
        lineXxgj = (LineChart) view.findViewById(R.id.line_xxgj);
        pieTx = (PieChart) view.findViewById(R.id.pie_tx);


        // A date that changeTime stored before the view existed is kept here; only an empty value
        // falls back to today's date.
        if ("".equals(currentDate)) {
            currentDate = getTime(new Date());
        }
        tvTime.setText(currentDate + "");
        //网路请求
        mQueue = Volley.newRequestQueue(inflater.getContext());
        //网络等待框
        mProgressDialog = new WaitProgressDialog(inflater.getContext());
        //消息队列
        mHandler = new Handler(this);
        //发送网络请求
        sendGetRequest("http://203.0.113.10:8909/phone/user/data/learningRecord?userId=" + MyApplication.userInfoDetail.getIdsEnterpriseUser() + "&time=" + currentDate, 1);
        // The request is tagged 1, which handleMessage matches in its case 1, and that case
        // dismisses this dialog when the reply arrives.
        mProgressDialog.show("加载中", true, false);
        return view;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only what-code 1 is handled, and every path returns false.
        switch (msg.what) {
            case 1:
                //该网络请求返回成功
                try {
                    // Dismissed first, so the dialog closes even when the parsing below throws or
                    // the data object is missing.
                    mProgressDialog.dismiss();
                    // Masking out UseBigDecimal makes decimal numbers parse as doubles, and
                    // OrderedField keeps the keys in reply order.
                    JSONObject object = (JSONObject) JSON.parseObject(msg.obj.toString(), JSONObject.class, JSON.DEFAULT_PARSER_FEATURE & ~Feature.UseBigDecimal.getMask(), Feature.OrderedField);
                    JSONObject dataObject = object.getJSONObject("data");
                    // With no data object, bModel keeps its previous value and nothing is redrawn.
                    if (dataObject == null) return false;

                    // Both sets are rebuilt on every reply, so a date change replaces each of
                    // them; parseJl receives the two keyed sub-objects.
                    bDt=new BModel();
                    bDz=new BModel();
                    bDt.parseJl(dataObject.getJSONObject("考试"));
                    bDz.parseJl(dataObject.getJSONObject("对战"));

                    // currentSelect survives a refetch, so a new date keeps the side the user had
                    // chosen; any value other than 0 or 1 falls back to bDt.
                    switch (currentSelect){
                        case 0:
                            bModel=bDt;
                            break;
                        case 1:
                            bModel=bDz;
                            break;
                        default:
                            bModel=bDt;
                            break;
                    }

                    changeZongView();

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure in parsing or redrawing ends here with a short toast, and bDt,
                    // bDz or bModel may already have been replaced by then.
                    Toast.makeText(context, "数据请求异常", Toast.LENGTH_SHORT).show();
                }
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Until the first reply parses, every control, the date row included, only shows a loading
        // toast.
        if (bModel == null) {
            Toast.makeText(context, "数据加载中", Toast.LENGTH_SHORT).show();
            return;
        }
        switch (v.getId()) {
            case R.id.ll_time:
                // The picked date goes to the listener, not straight to changeTime. The picker
                // shows year, month and day only, and it opens on today rather than on
                // currentDate.
                TimePickerView pvTime = new TimePickerView.Builder(context, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        lisener.changeTime(getTime(date));//通知监听者更改时间
                    }
                })
                        .setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                        .build();
                pvTime.setDate(Calendar.getInstance());
                pvTime.show();
                break;
            // Highlights index 0 of the first pair, stores the choice so later replies keep it,
            // and redraws everything from bDt.
            case R.id.btn_dt:
                btns.clear();
                btns.add(btnDt);
                btns.add(btnDz);
                changeBtn(btns,0);
                currentSelect=0;
                bModel=bDt;
                changeZongView();
                break;
            // The second pair is only restyled; no data or selection state changes with it.
            case R.id.btn_dt2:
                btns.clear();
                btns.add(btnDt2);
                btns.add(btnDz2);
                changeBtn(btns,0);
                break;
            case R.id.btn_dz:
                btns.clear();
                btns.add(btnDt);
                btns.add(btnDz);
                changeBtn(btns,1);
                currentSelect=1;
                bModel=bDz;
                changeZongView();
                break;
            case R.id.btn_dz2:
                btns.clear();
                btns.add(btnDt2);
                btns.add(btnDz2);
                changeBtn(btns,1);
                break;
            // Setting yhSelect lets changeZongView keep the same ranking after a data switch or a
            // refetch. isShow is true only when the user type is above 1.
            case R.id.btn_yxf:
                btns.clear();
                btns.add(btnYxf);
                btns.add(btnYzql);
                btns.add(btnYdas);
                changeBtn(btns,0);
                yhSelect=0;
                boolean isShow = MyApplication.userInfoDetail.getUserType() > 1;
                // A missing key gives addItems null, and the list is passed through an unchecked
                // cast.
                userListLinlayout.addItems((List) bModel.getUserMap().get("studyScoreRanking"), isShow);
                break;
            case R.id.btn_yzql:
                btns.clear();
                btns.add(btnYxf);
                btns.add(btnYzql);
                btns.add(btnYdas);
                changeBtn(btns,1);
                yhSelect=1;
                isShow = MyApplication.userInfoDetail.getUserType() > 1;
                userListLinlayout.addItems((List) bModel.getUserMap().get("accuracyRanking"), isShow);
                break;
            case R.id.btn_ydts:
                btns.clear();
                btns.add(btnYxf);
                btns.add(btnYzql);
                btns.add(btnYdas);
                changeBtn(btns,2);
                yhSelect=2;
                isShow = MyApplication.userInfoDetail.getUserType() > 1;
                userListLinlayout.addItems((List) bModel.getUserMap().get("answerNumberRanking"), isShow);
                break;
        }
    }

    /**
     * @param time
     * @函数功能 切换时间
     */
    @Override
    public void changeTime(String time) {
        // Before onCreateView has run the views don't exist, so the date is only stored, and
        // onCreateView then requests that date instead of today.
        if (tvTime == null) {
            currentDate = time;
            return;
        }
        currentDate = time;
        tvTime.setText(currentDate);
        //发送网络请求
        sendGetRequest("http://203.0.113.10:8909/phone/user/data/learningRecord?userId=" + MyApplication.userInfoDetail.getIdsEnterpriseUser() + "&time=" + currentDate, 1);
        // Uses the same tag 1 as onCreateView, so the reply goes through the same parsing in
        // handleMessage.
        mProgressDialog.show("加载中", true, false);
    }
    @Override
    public void changeSelect(int type){

    }

    /**
     * @函数功能 汇总数据填充组件
     */
    boolean isUpdate = false;
    /**
     * Needs a non-null bModel. isUpdate, declared just above, is false until the first full run,
     * so the first call builds the charts with showChat or show, and later calls use update on the
     * same charts.
     */
    public void changeZongView() {
        //三个汇总的label
        tvZhuceNum1.setText(bModel.getNumA1() + "");
        tvZhuceNum2.setText(bModel.getNumA2() + "");
        // A negative delta shows in green with its own minus sign, and zero or a positive delta
        // shows in red with a plus added: -3 gives a green -3 and 0 gives a red +0.
        if (bModel.getNumA2() < 0) {
            tvZhuceNum2.setText(Html.fromHtml("较昨日 <font color='#5fcf71'>" + bModel.getNumA2() + "</font>"));
        } else {
            tvZhuceNum2.setText(Html.fromHtml("较昨日 <font color='#f78a8a'>+" + bModel.getNumA2() + "</font>"));
        }
        tvQiandaoNum1.setText(bModel.getNumB1() + "");
        if (bModel.getNumB2() < 0) {
            tvQiandaoNum2.setText(Html.fromHtml("较昨日 <font color='#5fcf71'>" + bModel.getNumB2() + "</font>"));
        } else {
            tvQiandaoNum2.setText(Html.fromHtml("较昨日 <font color='#f78a8a'>+" + bModel.getNumB2() + "</font>"));
        }
        tvDatiNum1.setText(NumberUtil.doubleP(bModel.getNumC1()) + "");
        if (bModel.getNumC2() < 0) {
            tvDatiNum2.setText(Html.fromHtml("较昨日 <font color='#5fcf71'>" + NumberUtil.doubleP(bModel.getNumC2()) + "</font>"));
        } else {
            tvDatiNum2.setText(Html.fromHtml("较昨日 <font color='#f78a8a'>+" + NumberUtil.doubleP(bModel.getNumC2()) + "</font>"));
        }
        //正确率图的填充
        List<BarDl> barLl = bModel.getBarMap().get("accuracyWeek");
        // A missing series leaves that chart as it was instead of clearing it.
        if (barLl != null) {
            if (isUpdate)
                lineCharManager.update(lineZql, barLl, 2);
            else lineCharManager.showChat(lineZql, barLl, 2);
        }
        //学习进步
        barLl = bModel.getBarMap().get("studyScoreWeek");
        if (barLl != null) {
            if (isUpdate)
                lineCharManager.update(lineXxgj, barLl, 0);
            else lineCharManager.showChat(lineXxgj, barLl, 0);
        }
        //饼状图
        List<PieDl> pieDl = bModel.getPieDls();
        if (pieDl != null) {
            if (isUpdate)
                pieChartManager.update(pieTx, pieDl);
            else pieChartManager.show(pieTx, pieDl);
        }

        //错题设置
        wlQ.addItems(bModel.getWrongQS());
        //排行榜
        boolean isShow = false;
        // Maps yhSelect 0, 1 and 2 to a ranking key; any other value keeps the study-score key set
        // above.
        String key="studyScoreRanking";
        switch (yhSelect){
            case 0:
                key="studyScoreRanking";
                break;
            case 1:
                key="accuracyRanking";
                break;
            case 2:
                key="answerNumberRanking";
                break;
        }
        isShow = MyApplication.userInfoDetail.getUserType() > 1;
        userListLinlayout.addItems((List) bModel.getUserMap().get(key), isShow);
        // Set only after every step above has run, so if an exception stops the first run, the
        // next run builds the charts again with show.
        if (!isUpdate)
            isUpdate = true;

    }

    /**
     * @函数功能 设置按钮选中效果
     * @参数说明 button 按钮列表
     *        selectPosition 当前选扭
     */
    public void changeBtn(List<Button> button, int selectPosition) {
        // The entry at selectPosition gets the selected background and white text, and every other
        // entry gets the framed background and dark text. A position past the end leaves no entry
        // selected, and a null list does nothing.
        if (button != null) {
            for (int i = 0; i < button.size(); i++) {
                if (selectPosition == i) {
                    button.get(i).setBackgroundResource(R.drawable.btn_register);
                    button.get(i).setTextColor(Color.parseColor("#ffffff"));
                } else {
                    button.get(i).setBackgroundResource(R.drawable.baobiaokuang);
                    button.get(i).setTextColor(Color.parseColor("#373737"));
                }
            }
        }
    }

    private FragmentBLisener lisener;
    /**
     * currentSelect picks bDt for 0 and bDz for 1; yhSelect picks the ranking key in
     * changeZongView and onClick.
     */
    private int currentSelect = 0,yhSelect=0;//0 1 2 分别代表汇总和 yh排行切换
    @SuppressLint("ValidFragment")
    public FragmentGLYJL(FragmentBLisener lisener) {
        // Only the date picker callback in onClick uses the listener.
        this.lisener = lisener;
    }

    /**
     * @param date 转换成年月日格式
     */
    private String getTime(Date date) {
        // A new formatter is made on each call. The pattern gives a zero-padded year-month-day
        // with dashes, the form sent as the request's time parameter.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }
}
