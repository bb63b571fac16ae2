/*
 * Shows a per-department report screen: the user picks a start date, an end date and a department,
 * then a search fires three GET requests tagged 1, 2 and 3. Replies come back through
 * handleMessage, because the fragment is the Handler.Callback of the inherited mHandler. Tag 1
 * fills two bar charts: the total question count and the correct-answer percentage. Tag 2 fills
 * the first pie chart and tag 3 the second. The same three requests run once when the view is
 * created, with department 0, a fixed start date and today as the end date.
 */
package com.prilavia.w.sassandroid.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.toolbox.Volley;
import com.prilavia.w.sassandroid.MyApplication;
import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.base.BaseFragment;
import com.prilavia.w.sassandroid.dialog.WaitProgressDialog;
import com.prilavia.w.sassandroid.mode.QuestionMode2;
import com.prilavia.w.sassandroid.mode.QuestionRecordInfo2;
import com.prilavia.w.sassandroid.mode.SDepartmentInfo;
import com.prilavia.w.sassandroid.view.DepartmentListner;
import com.prilavia.w.sassandroid.view.DialogDepartmentUtil;
import com.prilavia.w.sassandroid.view.chart.BarChartManager;
import com.prilavia.w.sassandroid.view.chart.BarChartManager2;
import com.prilavia.w.sassandroid.view.chart.PieChartManager;
import com.prilavia.w.sassandroid.view.chart.PieChartManager2;
import com.bigkoo.pickerview.TimePickerView;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieEntry;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FragmentBumen extends BaseFragment {

    private Context context;
    private TextView tvStart, tvEnd;
    private DialogDepartmentUtil dialogDepartmentUtil;
    /**
     * This stays null until a department is picked, and searches then send department id 0.
     */
    private SDepartmentInfo sDepartmentInfo;
    private List<QuestionRecordInfo2> questionRecordInfo2s = new ArrayList<>();
    /**
     * Used only to format today's date for the initial requests; getTime builds its own formatter
     * with the same pattern.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private PieChart pieChart, pieChart2;
    private BarChart barChart, barChart2;
    private TextView tvBumen;
    /**
     * rightNum and rightRate are recomputed on every tag 1 reply.
     */
    private int rightNum;
    private double rightRate;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = inflater.getContext();
        View view = inflater.inflate(R.layout.fragment_bumen, container, false);
        tvStart = view.findViewById(R.id.tv_start_time);
        tvEnd = view.findViewById(R.id.tv_end_time);
        tvBumen = view.findViewById(R.id.tv_bumen);
        view.findViewById(R.id.ll_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerView pvTime = new TimePickerView.Builder(inflater.getContext(), new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // The picked date is written as yyyy-MM-dd, for example 2019-03-05, and
                        // the search later sends this text as it is.
                        tvStart.setText(getTime(date));
                    }
                }).setType(new boolean[]{true, true, true, false, false, false}).build();
                // The picker always opens on today, not on the date already shown.
                pvTime.setDate(Calendar.getInstance());
                pvTime.show();
            }
        });

        view.findViewById(R.id.ll_end).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerView pvTime = new TimePickerView.Builder(inflater.getContext(), new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        tvEnd.setText(getTime(date));
                    }
                }).setType(new boolean[]{true, true, true, false, false, false}).build();
                pvTime.setDate(Calendar.getInstance());
                pvTime.show();
            }
        });
        view.findViewById(R.id.ll_bumen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dialogDepartmentUtil is assigned further down in this method, which runs before
                // any click can arrive, so it is set by the time this runs.
                dialogDepartmentUtil.showNormalDialog();
            }
        });
        view.findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Id 0 is the same department value the initial load sends.
                    int idsDepartment = 0;
                    if (sDepartmentInfo != null)
                        idsDepartment = sDepartmentInfo.getIdsDepartment();
                    // The date texts are copied from the TextViews without checks or encoding. The
                    // last argument of each request is the message tag that handleMessage switches
                    // on.
                    sendGetRequest("http://203.0.113.10/phone/report/findDepartmentAccuracyAndTypeAndQuestionSumByEnterpriseId?enterpriseId=" + MyApplication.userInfoDetail.getIdEnterprise() + "&departmentId=" + +idsDepartment + "&startTime=" + tvStart.getText().toString() + "&endTime=" + tvEnd.getText().toString(), 1);
                    sendGetRequest("http://203.0.113.10/phone/report/findDepartmentAnswerPercent?enterpriseId=" + MyApplication.userInfoDetail.getIdEnterprise() + "&departmentId=" + idsDepartment + "&startTime=" + tvStart.getText().toString() + "&endTime=" + tvEnd.getText().toString(), 2);
                    sendGetRequest("http://203.0.113.10/phone/report/findDepartmentFalseAnswerPercent?enterpriseId=" + MyApplication.userInfoDetail.getIdEnterprise() + "&departmentId=" + idsDepartment + "&startTime=" + tvStart.getText().toString() + "&endTime=" + tvEnd.getText().toString(), 3);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(inflater.getContext(), inflater.getContext().getResources().getString(R.string.shaixuantiaojian), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The department callback stores the choice and shows its name. A failure here is
        // swallowed, which leaves the previous label in place.
        dialogDepartmentUtil = new DialogDepartmentUtil(inflater.getContext(), new DepartmentListner() {
            @Override
            public void check(SDepartmentInfo sDepartment) {
                try {
                    sDepartmentInfo = sDepartment;
                    tvBumen.setText(sDepartmentInfo.getDepartmentName() + "");
                } catch (Exception e) {
                }
            }
        });

        barChart = view.findViewById(R.id.bar_chart);
        barChart2 = view.findViewById(R.id.bar_chart2);
        pieChart = view.findViewById(R.id.pie_chart);
        pieChart2 = view.findViewById(R.id.pie_chart2);

        // The queue, progress dialog and handler are inherited fields, and they are assigned
        // before the three initial requests below.
        mQueue = Volley.newRequestQueue(inflater.getContext());
        mProgressDialog = new WaitProgressDialog(inflater.getContext());
        // Handler(Callback) binds to the current thread's Looper, and onCreateView runs on the
        // main thread, so handleMessage can touch the charts directly.
        mHandler = new Handler(this);
        // The start date is built by string concatenation, so it is sent as 2018-12-12. The end
        // date is today, formatted with dateFormat.
        sendGetRequest("http://203.0.113.10/phone/report/findDepartmentAccuracyAndTypeAndQuestionSumByEnterpriseId?enterpriseId=" + MyApplication.userInfoDetail.getIdEnterprise() + "&departmentId=" + 0 + "&startTime=" + 2018 + "-" + 12 + "-" + 12 + "&endTime=" + dateFormat.format(new Date()), 1);
        sendGetRequest("http://203.0.113.10/phone/report/findDepartmentAnswerPercent?enterpriseId=" + MyApplication.userInfoDetail.getIdEnterprise() + "&departmentId=" + 0 + "&startTime=" + 2018 + "-" + 12 + "-" + 12 + "&endTime=" + dateFormat.format(new Date()), 2);
        sendGetRequest("http://203.0.113.10/phone/report/findDepartmentFalseAnswerPercent?enterpriseId=" + MyApplication.userInfoDetail.getIdEnterprise() + "&departmentId=" + 0 + "&startTime=" + 2018 + "-" + 12 + "-" + 12 + "&endTime=" + dateFormat.format(new Date()), 3);
        return view;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Draws a single bar at x = 1 whose height is the total. The same total is also passed to the
     * manager.
     */
    private void showBarChartAlong(BarChart barChart2, float total) {
        BarChartManager barChartManager = new BarChartManager(barChart2);
        //柱状图数据
        final List<BarEntry> yValues = new ArrayList<>();
        //Y轴数据
        yValues.add(new BarEntry(1, total));
        barChartManager.showBarChart(context, yValues, "", Color.rgb(255, 208, 140), total);
    }

    /**
     * The rate arrives already multiplied by 100, so 0.75 is drawn as a bar of 75.
     */
    private void showBarChartAlong2(BarChart barChart2, float rate) {
        BarChartManager2 barChartManager = new BarChartManager2(barChart2);
        final List<BarEntry> yValues = new ArrayList<>();
        //Y轴数据
        yValues.add(new BarEntry(1, rate));
        barChartManager.showBarChart(context, yValues, "", Color.rgb(255, 208, 140));
    }

    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * message.what holds the request tag and message.obj the response body. Every path returns
     * false.
     */
    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 1:
                try {
                    String s = message.obj.toString();
                    JSONObject jsonObject = JSON.parseObject(s);
                    // Only a code of "0" is handled. Any other code, or malformed JSON that lands
                    // in the catch, leaves the charts as they were.
                    if ("0".equals(jsonObject.getString("code"))) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONArray list = data.getJSONArray("list");
                        // A missing list ends the handling early without touching the charts or
                        // the stored records.
                        if (list == null) return false;
                        // The list is cleared before refilling, so repeated searches do not pile
                        // up records from earlier replies.
                        questionRecordInfo2s.clear();
                        int num = 0;
                        rightNum = 0;
                        for (int a = 0; a < list.size(); a++) {
                            QuestionRecordInfo2 questionRecord2 = new QuestionRecordInfo2();
                            questionRecord2.parse(list.getJSONObject(a));
                            num += questionRecord2.getQuestionSum();
                            rightNum += questionRecord2.getAnswerTrue();
                            questionRecordInfo2s.add(questionRecord2);
                        }
                        // Example: records with 12 and 8 questions and 9 and 6 correct give num 20
                        // and rightNum 15, so the rate is 0.75. With num at 0 the guard gives 0,
                        // where the division would give NaN.
                        rightRate = num == 0 ? 0 : ((double) rightNum) / (double) num;
                        showBarChartAlong(barChart, num);
                        barChart.invalidate();

                        // The cast binds before the multiplication, so the float rate is scaled to
                        // a percentage, for example 0.75 becomes 75.0.
                        showBarChartAlong2(barChart2, (float) rightRate * 100);
                        barChart2.invalidate();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    String s = message.obj.toString();
                    JSONObject jsonObject = JSON.parseObject(s);
                    if ("0".equals(jsonObject.getString("code"))) {
                        // Here data is the array itself, unlike tag 1, where the array sits under
                        // data.list.
                        JSONArray list = jsonObject.getJSONArray("data");
                        if (list == null) return false;
                        List<QuestionMode2> mQuestionMode2s = new ArrayList<>();
                        for (int a = 0; a < list.size(); a++) {
                            QuestionMode2 questionMode2 = new QuestionMode2();
                            questionMode2.parse(list.getJSONObject(a));
                            mQuestionMode2s.add(questionMode2);
                        }
                        PieChartManager pieChartManager = new PieChartManager(pieChart);
                        // A new manager is made for each reply. It turns the parsed records into
                        // pie entries and then draws them.
                        List<PieEntry> entrylist2 = pieChartManager.getPieData(mQuestionMode2s);
                        pieChartManager.showChart(entrylist2);
                        pieChart.invalidate();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    String p = message.obj.toString();
                    JSONObject jsonObject = JSON.parseObject(p);
                    if ("0".equals(jsonObject.getString("code"))) {
                        JSONArray list = jsonObject.getJSONArray("data");
                        if (list == null) return false;
                        List<QuestionMode2> mQuestionMode2s = new ArrayList<>();
                        for (int a = 0; a < list.size(); a++) {
                            QuestionMode2 questionMode2 = new QuestionMode2();
                            questionMode2.parse(list.getJSONObject(a));
                            mQuestionMode2s.add(questionMode2);
                        }
                        // This manager returns a complete PieData object instead of a list of
                        // entries, and showChart takes that object directly.
                        PieChartManager2 pieChartManager = new PieChartManager2(pieChart2);
                        com.github.mikephil.charting.data.PieData entrylist2 = pieChartManager.getPieData(mQuestionMode2s);
                        pieChartManager.showChart(entrylist2);
                        pieChart2.invalidate();
                    }
                } catch (Exception e) {
                    // A parse or drawing error is only printed, and the second pie keeps its
                    // previous contents.
                    e.printStackTrace();
                }
                break;
        }
        return false;
    }

}
