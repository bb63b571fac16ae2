/*
 * Draws a line chart of series fetched from the getLineChat endpoint, with a slide-in filter panel
 * for a date range and a department. loadView reads the department and an optional user from the
 * intent and sends an unfiltered request. The filter's confirm button sends the request again with
 * the chosen parameters. handleMessage parses each reply into chatModelsParent, one list of
 * LineChatModel per series, and records the first and last dates. initDataVilidate then turns
 * those lists into colored data sets, and initChart sets up the axes and legend. Every request
 * uses message code 1, which handleMessage expects.
 */
package com.prilavia.w.sassandroid;

import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.w.sassandroid.base.BaseActivity;
import com.prilavia.w.sassandroid.base.ViewFindById;
import com.prilavia.w.sassandroid.mode.LineChatModel;
import com.prilavia.w.sassandroid.mode.SDepartmentInfo;
import com.prilavia.w.sassandroid.util.NumberUtil;
import com.prilavia.w.sassandroid.view.DepartmentListner;
import com.prilavia.w.sassandroid.view.DialogDepartmentUtil;
import com.bigkoo.pickerview.TimePickerView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BaobiaoXiangxiActivity extends BaseActivity {





    /**
     * When wantType is 3, 4 or 5, every request adds the userId parameter; other values query by
     * enterprise and department only.
     */
    int wantType=0;
    int departmentId=0;
    String userId="";
    /**
     * One inner list per series from the latest reply, kept in reply order; it is cleared before
     * each parse.
     */
    private List<List<LineChatModel>> chatModelsParent=new ArrayList<>();
    @Override
    public void loadView() {
        wantType=getIntent().getIntExtra("wantType",0);
        departmentId=getIntent().getIntExtra("departmentId",0);
        userId=getIntent().getStringExtra("userId");

        // The department picked in the dialog is kept in sDepartmentInfo, shown in tvQuestionType
        // and sent as topicType on confirm. Any exception while storing it is swallowed.
        dialogDepartmentUtil=new DialogDepartmentUtil(this, new DepartmentListner() {
            @Override
            public void check(SDepartmentInfo sDepartmentInfo) {
                try{
                    BaobiaoXiangxiActivity.this.sDepartmentInfo=sDepartmentInfo;
                    tvQuestionType.setText(""+sDepartmentInfo.getDepartmentName());}catch (Exception e){}
            }
        });


        try {
            if(wantType==3||wantType==4||wantType==5){
                // userId is URL-encoded as UTF-8 because it goes into the query string, while
                // enterpriseId and departmentId are appended unchanged.
                String user=URLEncoder.encode(""+userId, "UTF-8");
                sendGetRequest( "http://203.0.113.10:8909/phone/user/getLineChat"+"?enterpriseId="+ MyApplication.userInfoDetail.getIdEnterprise()+"&departmentId="+departmentId+"&userId="+user,1);
            }else {
                sendGetRequest( "http://203.0.113.10:8909/phone/user/getLineChat"+"?enterpriseId="+ MyApplication.userInfoDetail.getIdEnterprise()+"&departmentId="+departmentId,1);
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    DialogDepartmentUtil dialogDepartmentUtil;
    @Override
    public Object getView() {
        return R.layout.activity_baobiaoxiangxi;
    }
    @ViewFindById(R.id.linechar)
    LineChart lineChart;

    @ViewFindById(R.id.bg_view)
    View bgView;
    @ViewFindById(R.id.right_select)
    View rightView;

    @ViewFindById(R.id.tv_start_time)
    TextView tvStarTime;
    @ViewFindById(R.id.tv_end_time)
    TextView tvEndTime;
    @ViewFindById(R.id.tv_question_type)
    TextView tvQuestionType;
    /**
     * Null means no department filter; the cancel button sets it back to null.
     */
    SDepartmentInfo sDepartmentInfo=null;
    /**
     * Dates of the first and last points, used as the only x-axis labels.
     */
    String  startTime="";
    String  endTime="";

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            case 1:
               try {
                   // Expects a data array whose elements each hold a type object with a type
                   // string and a list array. Each list item is parsed together with its series'
                   // type string.
                   JSONArray array= JSON.parseObject(msg.obj.toString()).getJSONArray("data");
                   chatModelsParent.clear();
                   for(int i=0;i<array.size();i++){

                       List<LineChatModel> list = new ArrayList<>();
                       JSONObject object=array.getJSONObject(i).getJSONObject("type");
                       JSONArray listArr=array.getJSONObject(i).getJSONArray("list");
                       String type=object.getString("type");
                       for(int j=0;j<listArr.size();j++){
                           LineChatModel model=new LineChatModel();
                           model.parse(listArr.getJSONObject(j),type);
                           list.add(model);
                           // startTime and endTime are overwritten for each series, so they end up
                           // holding the dates of the last series that has points.
                           if(j==0)
                               startTime=model.getDate();
                           if(j==listArr.size()-1)
                               endTime=model.getDate();
                       }
                       chatModelsParent.add(list);
                   }
                   // The chart is redrawn only if parsing finishes. Any exception is printed, and
                   // the chart keeps its previous data.
                   initDataVilidate();
               }catch (Exception e){e.printStackTrace();}
                break;
        }
        return false;
    }

    /**
     * 点击
     * @param view 被点击的控件
     */
    @Override
    public void click(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
                // isOpenRig stops the panel animation from replaying when the panel is already in
                // the requested state.
                if(isOpenRig){
                openRightView(false);
                isOpenRig=false;}
                break;
            case R.id.btn_shaixuan:
                if(!isOpenRig){
                    openRightView(true);
                    isOpenRig=true;
                }
                break;
            // Clears the filter fields only; the panel stays open and no request is sent.
            case R.id.btn_quxiao:
                tvEndTime.setText("");
                tvStarTime.setText("");
                tvQuestionType.setText("");
                sDepartmentInfo=null;
                break;
            case R.id.btn_sure:
                try {
                    // If either date is blank, the whole date range is dropped and only the
                    // department and user filters are sent.
                    if(TextUtils.isEmpty(tvStarTime.getText().toString())||TextUtils.isEmpty(tvEndTime.getText().toString())){
                        String enterpriseType="";

                        if(sDepartmentInfo!=null){
                            enterpriseType="&topicType="+sDepartmentInfo.getIdsDepartment();
                        }
                        if(wantType==3||wantType==4||wantType==5){
                            String user=URLEncoder.encode(""+userId, "UTF-8");
                            sendGetRequest("http://203.0.113.10:8909/phone/user/getLineChat"+"?enterpriseId="+ MyApplication.userInfoDetail.getIdEnterprise()+"&departmentId="+departmentId+"&userId="+user+enterpriseType,1);
                        }else {
                            sendGetRequest("http://203.0.113.10:8909/phone/user/getLineChat"+"?enterpriseId="+ MyApplication.userInfoDetail.getIdEnterprise()+"&departmentId="+departmentId+enterpriseType,1);
                        }

                    }else{
                        // Adds 00:00:00 to the start day and 23:59:59 to the end day so that both
                        // chosen days fall fully inside the range; the space and colons are
                        // URL-encoded.
                        String starttime= URLEncoder.encode(tvStarTime.getText().toString()+" 00:00:00", "UTF-8");
                        String endtime= URLEncoder.encode(tvEndTime.getText().toString()+" 23:59:59", "UTF-8");
                        String enterpriseType="";
                        String user="";
                        if(sDepartmentInfo!=null){
                            enterpriseType="&topicType="+sDepartmentInfo.getIdsDepartment();
                        }
                        if(wantType==3||wantType==4||wantType==5) {
                            user="&userId="+URLEncoder.encode(""+userId, "UTF-8");
                        }
                        sendGetRequest("http://203.0.113.10:8909/phone/user/getLineChat"+"?enterpriseId="+ MyApplication.userInfoDetail.getIdEnterprise()+"&departmentId="+departmentId+"&startTime="+starttime+"&endTime="+endtime+enterpriseType+user,1);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The panel closes after confirm even if encoding threw and no request was sent.
                openRightView(false);
                isOpenRig=false;
                break;
            case R.id.ll_start:
                // The picker shows only the year, month and day columns and starts at today; the
                // chosen date is written into the field as yyyy-MM-dd.
                TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {

                        tvStarTime.setText(getTime(date));
                    }
                }).setType(new boolean[]{true, true, true, false, false, false}).build();

                pvTime.setDate(Calendar.getInstance());
                pvTime.show();


                break;
            case R.id.ll_end:
                TimePickerView pvTime1 = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        tvEndTime.setText(getTime(date));
                    }
                }).setType(new boolean[]{true, true, true, false, false, false}).build();

                pvTime1.setDate(Calendar.getInstance());
                pvTime1.show();
                break;
            case R.id.ll_question_type://问题分类
                dialogDepartmentUtil.showNormalDialog();
                break;
            case R.id.iv_back:
                finish();
                break;
        }

    }



    public void initDataVilidate()  {
        LineData data=new LineData();
        // sum starts at -1, so the first increment gives series index 0 for the color lookup.
        int sum=-1;
        int maxNum=0;
        for (List<LineChatModel> list:chatModelsParent) {
            sum++;
            List<Entry> entries = new ArrayList<>();
            String label="";
            // maxNum is reset for each series, so the x-axis length comes from the point count of
            // the last series.
            maxNum=0;
            for (int j=0;j<list.size();j++){
                maxNum++;
                label=list.get(j).getLabel();
                // x is the point's position in its list and y is its getChengji value; the set's
                // label is taken from the last point's getLabel.
                entries.add(new Entry(j, list.get(j).getChengji()));
            }
            LineDataSet set1 = new LineDataSet(entries, ""+label);
            // Colors cycle through the 24 entries, so series index 24 reuses colors[0] and index
            // 25 reuses colors[1]. Both branches give the same result as the modulo alone.
            if(sum<colors.length){
                initLineDataSet(set1, Color.parseColor(colors[sum]), null);}else{
                initLineDataSet(set1, Color.parseColor(colors[sum%(colors.length)]), null);
            }

            data.addDataSet(set1);
        }
        // For example, if the last series has 5 points, the x axis runs from 0 to 5 and labels
        // appear only at 0 and 4.
        initChart(lineChart,maxNum);
        lineChart.setData(data);
        lineChart.invalidate();
    }
    /**
     * Hex strings parsed with Color.parseColor and picked by series index.
     */
    private String[] colors={"#ec9140","#46cde9","#8954eb","#f0da45","#f045a5",
            "#f25641","#38df5f","#3498f5","#5972f2","#cc59f2", "#f259c5","#f7d355",
            "#ec9141","#46c3e9","#8444eb","#f0d545","#f545a5","#f25651","#385f5f","#3558f5",
            "#5955f2","#c669f2","#f277c5","#f45655"
    };


    private XAxis xAxis;                //X轴
    private YAxis leftYAxis;            //左侧Y轴
    private YAxis rightYaxis;           //右侧Y轴
    private Legend legend;              //图例
    private LimitLine limitLine;        //限制线
    /**
     * xParam is the point count of the last series. It sets the x maximum, and the formatter uses
     * it to find the last label position, xParam-1.
     */
    private void initChart(LineChart lineChart,int xParam) {
        //对图表的基本设置
        /***图表设置***/
        //网格
        lineChart.setDrawGridBackground(false);
        //不可拖动
        lineChart.setDragEnabled(false);
        //可以触摸
        lineChart.setTouchEnabled(true);
        //不显示图表的边框
        lineChart.setDrawBorders(false);

        xAxis = lineChart.getXAxis();
        leftYAxis = lineChart.getAxisLeft();
        rightYaxis = lineChart.getAxisRight();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisMinimum(0f);
        xAxis.setAxisMaximum(xParam);
        xAxis.setGranularity(1f);
        // The left axis is fixed at -10 to 110 whatever the data holds; the right axis is later
        // disabled.
        leftYAxis.setAxisMinimum(-10); //设置y轴的最小值
        leftYAxis.setAxisMaximum(110);
        rightYaxis.setAxisMinimum(0f);
        leftYAxis.enableGridDashedLine(10f, 10f, 0f);
        xAxis.setTextColor(Color.WHITE);
        leftYAxis.setTextColor(Color.WHITE);
        rightYaxis.setTextColor(Color.WHITE);
        xAxis.setDrawGridLines(false);
        rightYaxis.setDrawGridLines(false);
        leftYAxis.setDrawGridLines(false);
        //不显示右侧y轴
        rightYaxis.setEnabled(false);
        // Granularity 1 keeps labels on whole indexes. Only the first and last positions get text;
        // every other position returns an empty string.
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                //只在首尾显示日期
                if(0==value){
                    return ""+startTime;
                }else if(value == xParam-1){return endTime+"";}
                return "";
            }
        });
        //设置图例
        legend = lineChart.getLegend();
        //设置图例的形状
        legend.setForm(Legend.LegendForm.CIRCLE);
        //设置图例的大小
        legend.setTextSize(12f);
        //显示位置
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        //是否绘制在图表里面
        legend.setDrawInside(false);

        // Word wrap lets the legend for many series spread over several lines.
        legend.setWordWrapEnabled(true);


        legend.setTextColor(Color.WHITE);

    }

    @Override
    public void initLogic() {

    }

    /**
     * 设置LineDataSet
     * @param lineDataSet 折线数据集
     * @param color 颜色
     * @param mode 折线模式
     */
    private void initLineDataSet(LineDataSet lineDataSet, int color, LineDataSet.Mode mode) {
        // The line, the point circles and the value labels all use the series color.
        lineDataSet.setColor(color);
        lineDataSet.setCircleColor(color);
        lineDataSet.setLineWidth(1f);
        lineDataSet.setCircleRadius(3f);
        lineDataSet.setValueTextSize(12f);
        lineDataSet.setValueTextColor(color);

        lineDataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {

                // Point values are turned into text by NumberUtil.floatP.
                return NumberUtil.floatP(value);
            }
        });

        lineDataSet.setDrawCircleHole(false);

    }


    boolean isOpenRig=false;

    /**
     * Opening shows the dimming background and slides the panel in with right_in. Closing hides
     * both and plays right_out. Callers keep isOpenRig in step.
     */
    public void openRightView(boolean isOpen) {
        if (isOpen) {
            bgView.setVisibility(View.VISIBLE);

            Animation animation = AnimationUtils.loadAnimation(this, R.anim.right_in);
            rightView.startAnimation(animation);
            rightView.setVisibility(View.VISIBLE);
        } else {
            bgView.setVisibility(View.GONE);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.right_out);
            rightView.startAnimation(animation);
            rightView.setVisibility(View.GONE);
        }
    }

    /**
     * Formats picked dates as yyyy-MM-dd, the form to which the confirm handler appends times.
     */
    private String getTime(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

}
