/*
 * Shows two ranking lists for the user's enterprise and lets the user filter them by start date,
 * end date and department. onCreateView wires the date pickers, the department dialog and the
 * search button, then sends two GET requests tagged 1 and 2, using department 0, a fixed start
 * date and today as the end date. handleMessage parses each reply's data.list into weekModels (tag
 * 1) or monthModels (tag 2). changeView then copies whichever list isMonth selects into
 * paihangModels, which is the list the adapter renders. The two toggle buttons flip isMonth,
 * restyle themselves and call changeView, so switching tabs sends no new request.
 */
package com.prilavia.w.sassandroid.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.toolbox.Volley;
import com.prilavia.w.sassandroid.MyApplication;
import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.adapter.TjAdapter;
import com.prilavia.w.sassandroid.base.BaseFragment;
import com.prilavia.w.sassandroid.base.ViewFindById;
import com.prilavia.w.sassandroid.dialog.WaitProgressDialog;
import com.prilavia.w.sassandroid.mode.QuestionRecordInfo4;
import com.prilavia.w.sassandroid.mode.SDepartmentInfo;
import com.prilavia.w.sassandroid.view.DepartmentListner;
import com.prilavia.w.sassandroid.view.DialogDepartmentUtil;
import com.bigkoo.pickerview.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FragmentGeren  extends BaseFragment {

    @ViewFindById(R.id.btn_month)
    private Button btnMonth;
    @ViewFindById(R.id.btn_all)
    private Button btnAll;
    /**
     * True makes changeView show weekModels (tag-1 replies); false makes it show monthModels
     * (tag-2 replies).
     */
    private boolean isMonth=true;
    @ViewFindById(R.id.lv_paihang)
    private ListView lvPaihang;
    private TextView tvStart ;
    private TextView tvEnd ;
    private TextView tvBumen ;
    private DialogDepartmentUtil dialogDepartmentUtil;
    /**
     * Last department picked in the dialog. It stays null until the user picks one, and a search
     * made before that sends department id 0.
     */
    private SDepartmentInfo sDepartmentInfo;
    /**
     * Formats the end date of the initial requests with the same pattern getTime uses, so picked
     * dates and the default dates share one format.
     */
    SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");


    /**
     * Backing list handed to paihangAdapter. changeView refills it in place instead of replacing
     * it, so the adapter keeps seeing the same list object.
     */
    private List<QuestionRecordInfo4> paihangModels=new ArrayList<>();
    /**
     * Filled from replies to request tag 1, with 1-based ranks and setRight(false).
     */
    private List<QuestionRecordInfo4> weekModels=new ArrayList<>();
    /**
     * Filled from replies to request tag 2, with 1-based ranks and setRight(true).
     */
    private List<QuestionRecordInfo4> monthModels=new ArrayList<>();

    private TjAdapter paihangAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_geren, container, false);
        tvStart = (TextView)view.findViewById(R.id.tv_start_time);
        tvEnd = (TextView)view.findViewById(R.id.tv_end_time);
        tvBumen = (TextView)view.findViewById(R.id.tv_bumen);

        view.findViewById(R.id.ll_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new picker is built on each tap and preset to the current date. The chosen
                // date goes into tvStart as yyyy-MM-dd, and a later search sends that text
                // unchanged as startTime.
                TimePickerView timePickerView = new TimePickerView.Builder(inflater.getContext(), new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View pickerView) {
                        tvStart.setText(getTime(date));
                    }
                }).setType(new boolean[]{true, true, true, false, false, false}).build();
                // The boolean array passed to setType enables only the first three of the six
                // picker columns.
                timePickerView.setDate(Calendar.getInstance());
                timePickerView.show();
            }
        });
        view.findViewById(R.id.ll_end).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works like the start picker, but writes to tvEnd, which the next search sends as
                // endTime.
                TimePickerView timePickerView = new TimePickerView.Builder(inflater.getContext(), new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View pickerView) {
                        tvEnd.setText(getTime(date));
                    }
                }).setType(new boolean[]{true, true, true, false, false, false}).build();
                timePickerView.setDate(Calendar.getInstance());
                timePickerView.show();

            }
        });
        view.findViewById(R.id.ll_bumen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dialogDepartmentUtil is only assigned further down in this method. That works
                // because a click can only arrive after onCreateView has returned.
                dialogDepartmentUtil.showNormalDialog();
            }
        });
        view.findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // Stays 0 when no department has been picked, the same department id the
                    // initial load sends.
                    int id=0;

                    if(sDepartmentInfo!=null){
                        id=sDepartmentInfo.getIdsDepartment();
                    }

                    // Both requests use the same filters. Tags 1 and 2 are the values
                    // handleMessage switches on to decide which list a reply fills. The dates are
                    // sent as whatever text the two labels currently hold.
                    sendGetRequest("http://203.0.113.10/phone/report/findQuestionSumTopByEnterpriseId?enterpriseId="+ MyApplication.userInfoDetail.getIdEnterprise() + "&departmentId="+id+"&startTime="+tvStart.getText().toString()+"&endTime="+tvEnd.getText().toString(),1);
                    sendGetRequest("http://203.0.113.10/phone/report/findAccuracyTopByEnterpriseId?enterpriseId="+ MyApplication.userInfoDetail.getIdEnterprise() + "&departmentId="+id+"&startTime="+tvStart.getText().toString()+"&endTime="+tvEnd.getText().toString(),2);

                }catch (Exception e){
                    e.printStackTrace();
                    // Any exception while building the two requests, such as a null
                    // MyApplication.userInfoDetail, ends up here and shows the shaixuantiaojian
                    // string as a short toast.
                    Toast.makeText(inflater.getContext(), inflater.getContext().getResources().getString(R.string.shaixuantiaojian), Toast.LENGTH_SHORT).show();

                }

            }
        });
        dialogDepartmentUtil=new DialogDepartmentUtil(inflater.getContext(), new DepartmentListner() {
            @Override
            public void check(SDepartmentInfo SDepartmentInfo) {
                try {
                    // The pick is stored before the label is updated, so the next search uses it
                    // even if setText throws. The string concatenation makes a null name appear as
                    // the text null.
                    sDepartmentInfo=SDepartmentInfo;
                    tvBumen.setText(SDepartmentInfo.getDepartmentName()+"");
                }catch(Exception e){

                }

            }
        });

        // These three fields are assigned here from the inflated view.
        lvPaihang=(ListView)view.findViewById(R.id.lv_paihang);
        btnMonth=(Button)view.findViewById(R.id.btn_month);
        btnAll=(Button) view.findViewById(R.id.btn_all);

        // The adapter is created before any request is sent, so changeView finds it set whenever
        // handleMessage calls it.
        paihangAdapter = new TjAdapter(inflater.getContext(),paihangModels);
        lvPaihang.setAdapter(paihangAdapter);

        btnMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selects weekModels: sets the flag, swaps the drawables and text colours of both
                // buttons, and redraws from data that is already loaded.
                isMonth=true;
                btnMonth.setBackgroundResource(R.drawable.btn_paihang_left_yes);
                btnMonth.setTextColor(getResources().getColor(R.color.white));
                btnAll.setBackgroundResource(R.drawable.btn_paihang_right_no);
                btnAll.setTextColor(getResources().getColor(R.color.gloabal_bg));
                changeView();
            }
        });
        btnAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selects monthModels the same way, with the button styles swapped the other way
                // round.
                isMonth=false;
                btnMonth.setBackgroundResource(R.drawable.btn_paihang_left_no);
                btnMonth.setTextColor(getResources().getColor(R.color.gloabal_bg));
                btnAll.setBackgroundResource(R.drawable.btn_paihang_right_yes);
                btnAll.setTextColor(getResources().getColor(R.color.white));
                changeView();
            }
        });
        // These base-class fields are assigned before the two initial requests below. The Handler
        // is created on the thread running onCreateView and uses this fragment's handleMessage as
        // its callback.
        mQueue = Volley.newRequestQueue(inflater.getContext());
        mProgressDialog = new WaitProgressDialog(inflater.getContext());
        mHandler = new Handler(this);

        // Initial load: department 0, a fixed start date, and today's date in yyyy-MM-dd as the
        // end date.
        sendGetRequest("http://203.0.113.10/phone/report/findQuestionSumTopByEnterpriseId?enterpriseId="+ MyApplication.userInfoDetail.getIdEnterprise() + "&departmentId=0&startTime="+"2018-12-12"+"&endTime="+dateFormat.format(new Date()),1);
        sendGetRequest("http://203.0.113.10/phone/report/findAccuracyTopByEnterpriseId?enterpriseId="+ MyApplication.userInfoDetail.getIdEnterprise() + "&departmentId=0&startTime="+"2018-12-12"+"&endTime="+dateFormat.format(new Date()),2);

        return view;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Each case parses msg.obj as JSON and reads data.list. If data is missing, nothing
        // changes. If list is missing, the old entries stay, but changeView still runs.
        switch (msg.what) {
            case 1:
                try {
                    JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    if (dataObject != null) {
                        JSONArray jsonArray = dataObject.getJSONArray("list");
                        if (jsonArray != null) {
                            // The list is cleared only once a new list is present in the reply, so
                            // a reply without one keeps the previous ranking.
                            weekModels.clear();

                            for (int i = 0; i < jsonArray.size(); i++) {
                                QuestionRecordInfo4 questionRecordInfo4 = new QuestionRecordInfo4();
                                // Ranks are 1-based by position in the reply; for example, the
                                // third entry gets index 3.
                                questionRecordInfo4.setIndex(i+1);
                                questionRecordInfo4.setRight(false);
                                questionRecordInfo4.parse(jsonArray.getJSONObject(i));
                                weekModels.add(questionRecordInfo4);
                            }
                        }
                        changeView();
                    }

                }catch (Exception e){
                    // Parse errors are only printed, and both lists stay as they were.
                    e.printStackTrace();
                }

                break;
            case 2:
                try {
                    JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    if (dataObject != null) {
                        JSONArray jsonArray = dataObject.getJSONArray("list");
                        if (jsonArray != null) {
                            monthModels.clear();

                            for (int i = 0; i < jsonArray.size(); i++) {
                                QuestionRecordInfo4 questionRecordInfo4 = new QuestionRecordInfo4();
                                questionRecordInfo4.setIndex(i+1);
                                questionRecordInfo4.setRight(true);
                                questionRecordInfo4.parse(jsonArray.getJSONObject(i));
                                monthModels.add(questionRecordInfo4);
                            }
                        }
                        changeView();
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        return false;
    }


    /**
     * Copies the list chosen by isMonth into paihangModels and notifies the adapter. It only reads
     * the cached lists, so it can run after every reply and every toggle. For example, with 5
     * entries in weekModels and isMonth true, the view shows those 5 in the order they arrived.
     */
    public void  changeView(){
        paihangModels.clear();
        if(isMonth) {
            paihangModels.clear();
            for(int i=0;i<weekModels.size();i++){
                paihangModels.add(weekModels.get(i));
            }
            paihangAdapter.notifyDataSetChanged();

        }else{
            paihangModels.clear();
            for(int i=0;i<monthModels.size();i++){
                paihangModels.add(monthModels.get(i));
            }
            paihangAdapter.notifyDataSetChanged();

        }
    }


    private String getTime(Date date) {//可根据需要自行截取数据显示
        // A new formatter is created on each call. The yyyy-MM-dd result is sent unchanged as a
        // request parameter.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    @Override
    public void onClick(View v) {

    }
}
