/*
 * Shows one month of point records for the current user. loadView opens on the current month, and
 * each pick of a new month or change of the income/expenditure filter rebuilds the request in
 * updateData. The GET response comes back through handleMessage under code 1, which writes the two
 * totals and refills the shared pointModelList that the adapter draws. The month label and the
 * type query suffix are shared state that every request combines. isOpenPic records whether the
 * bottom filter panel is open, so its animations run only when that state changes.
 */
package com.prilavia.w.sassandroid;

import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.w.sassandroid.adapter.PointDetailAdapter;
import com.prilavia.w.sassandroid.base.BaseActivity;
import com.prilavia.w.sassandroid.base.ViewFindById;
import com.prilavia.w.sassandroid.mode.PointModel;
import com.bigkoo.pickerview.TimePickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PointDetailActivity extends BaseActivity
{
    @ViewFindById(R.id.listview)
    ListView listView;
    /**
     * Month label in the getMonth pattern; updateData parses it back into the query range, so it
     * must keep that pattern.
     */
    String month;
    @ViewFindById(R.id.tv_time)
    TextView tvTime;
    List<PointModel> pointModelList;
    PointDetailAdapter adapter;
    @ViewFindById(R.id.tv_zhichu)
    TextView tvZhichu;
    @ViewFindById(R.id.tv_shouru)
    TextView tvShouru;
    @ViewFindById(R.id.bottom_select)
    View rightView;
    @ViewFindById(R.id.tv_type)
    TextView tvType;
    /**
     * Query suffix added to every request: empty for no filter, otherwise a type parameter of 1 or
     * 0 set by the filter clicks.
     */
    String type = "";
    @ViewFindById(R.id.bg_view)
    View bgView;

    @Override
    public void initLogic()
    {

    }

    @Override
    public void loadView()
    {
        // The adapter keeps this same list instance, so handleMessage clears and refills it in
        // place rather than replacing it.
        pointModelList = new ArrayList<>();
        adapter = new PointDetailAdapter(PointDetailActivity.this, pointModelList);
        listView.setAdapter(adapter);
        // Starts on the current month and sends the request at once, so the screen opens with
        // data.
        month = "" + getMonth(new Date());
        tvTime.setText("" + month);
        updateData();
    }

    @Override
    public Object getView()
    {
        return R.layout.activity_point_detail;
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        // A what of 1 matches the request code that updateData passes to sendGetRequest.
        if (msg.what == 1)
        {
            try
            {
                JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
                if ("0".equals(jsonObject.getString("code")))
                {
                    // Totals are written before the list is read, so they still update when the
                    // list is missing.
                    tvZhichu.setText("" + jsonObject.getJSONObject("data").getIntValue("expenditure"));
                    tvShouru.setText("" + jsonObject.getJSONObject("data").getIntValue("income"));
                    JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONObject("pointList").getJSONObject("data").getJSONArray("list");
                    // A missing list returns before clearing, so the previous rows stay on screen.
                    if (jsonArray == null)
                        return false;
                    pointModelList.clear();
                    for (int i = 0; i < jsonArray.size(); i++)
                    {
                        PointModel model = new PointModel();
                        model.parse(jsonArray.getJSONObject(i));
                        pointModelList.add(model);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
            catch (Exception e)
            {
                // Any parse failure, such as a missing data or pointList object, is only logged;
                // views already set keep their new values.
                e.printStackTrace();
            }
        }
        // Always reports the message as unhandled.
        return false;
    }

    @Override
    public void click(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_time:
                // The type array enables only the year and month columns, and the picker opens at
                // today rather than at the chosen month; the callback replaces month and
                // refetches.
                TimePickerView pvTime = new TimePickerView.Builder(PointDetailActivity.this, new TimePickerView.OnTimeSelectListener()
                {
                    @Override
                    public void onTimeSelect(Date date, View v)
                    {//选中事件回调
                        month = getMonth(date);
                        tvTime.setText("" + month);
                        updateData();
                    }
                })
                        .setType(new boolean[]{true, true, false, false, false, false})
                        .build();
                pvTime.setDate(Calendar.getInstance());
                pvTime.show();
                break;
            case R.id.ll_type:
                // The flag stops the open animation from replaying while the panel is already
                // shown; the cancel and filter cases close it only when it is open.
                if (isOpenPic == false)
                {
                    openRightView(true);
                    isOpenPic = true;
                }
                break;
            case R.id.tv_quxiao:
                if (isOpenPic)
                {
                    openRightView(false);
                    isOpenPic = false;
                }
                break;
            case R.id.tv_quanbu:
                tvType.setText("全部");
                type = "";
                if (isOpenPic)
                {
                    openRightView(false);
                    isOpenPic = false;
                }
                updateData();
                break;
            // Sets the type suffix to 1, closes the panel if open and refetches; the tv_zhichu
            // case does the same with 0.
            case R.id.tv_shouru:
                tvType.setText("收入");
                type = "&type=1";
                if (isOpenPic)
                {
                    openRightView(false);
                    isOpenPic = false;
                }
                updateData();
                break;
            case R.id.tv_zhichu:
                tvType.setText("支出");
                type = "&type=0";
                if (isOpenPic)
                {
                    openRightView(false);
                    isOpenPic = false;
                }
                updateData();
                break;

        }
    }

    private void updateData()
    {
        // Turns the label into a first-of-month string: a March label becomes yyyy-03-1, which the
        // parse in getLastDay reads as day 1.
        String date = month.replace("年", "-").replace("月", "-") + "1";
        try
        {
            // The range runs from day 1 to the month's last day, filtered by the logged-in user's
            // id and the optional type suffix; the reply arrives as message 1.
            sendGetRequest("http://203.0.113.1/phone/member/user/findPoint?" + "startTime=" + date + "&endTime=" + getLastDay(date) + "&userId=" + MyApplication.userInfoDetail.getIdsEnterpriseUser() + type, 1);
        }
        catch (ParseException e)
        {
            // If the month string cannot be parsed, no request is sent and the current data stays
            // shown.
            e.printStackTrace();
        }
    }

    boolean isOpenPic = false;

    public void openRightView(boolean flag)
    {
        if (flag)
        {
            // bgView is shown behind the panel as a backdrop and is hidden together with it.
            bgView.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.bottom_in);
            rightView.startAnimation(animation);
            rightView.setVisibility(View.VISIBLE);
        }
        else
        {
            bgView.setVisibility(View.GONE);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.bottom_out);
            rightView.startAnimation(animation);
            rightView.setVisibility(View.GONE);
        }
    }

    public String getMonth(Date date)
    {
        // Builds a new formatter in the default locale on each call; updateData depends on this
        // output pattern.
        return new SimpleDateFormat("yyyy年MM月").format(date);
    }

    public String getLastDay(String dateStr) throws ParseException
    {
        SimpleDateFormat databean = new SimpleDateFormat("yyyy-MM-dd");
        Date date = databean.parse(dateStr);
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // getActualMaximum follows the month's length and leap years, so February gives 28 or 29
        // and March gives 31.
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        // The result uses the same pattern, so the end date is zero-padded while the start date
        // keeps a one-digit day.
        return databean.format(c.getTime());
    }

}
