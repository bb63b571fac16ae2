/*
 * Shows one month as a seven-column grid of 42 day cells and colours each cell from the user's
 * sign records for that month, which are fetched over HTTP. getDates rebuilds the shared
 * dateModels list, which the adapter also holds, and replaces currentCalendar with a new object.
 * initData calls getDates first and then sends the request. When the response arrives, it is
 * applied only if currentCalendar is still the object it captured, so a reply for a month the user
 * has already left is dropped. The hosting Context must be a BaseActivity, because initData hands
 * the request to that activity.
 */
package com.prilavia.w.sassandroid.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.prilavia.w.sassandroid.adapter.ScheduleAdapter;
import com.prilavia.w.sassandroid.base.BaseActivity;
import com.prilavia.w.sassandroid.mode.DateModel;
import com.prilavia.w.sassandroid.mode.UserSign;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderCalendarView {
    private Context mContext;

    /**
     * Cell models shared by reference with scheduleAdapter, so they must be changed in place
     * (clear/add) and never reassigned, or the grid would stop seeing updates.
     */
    private List<DateModel> dateModels = new ArrayList<>();

    /**
     * Produces the per-cell date keys and the value of today, so sign dates must arrive in this
     * exact yyyy-MM-dd form to match a cell.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    private SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy年MM月");
    private String today;

    /**
     * Replaced by a new instance on every getDates call, and the response handler in initData
     * relies on this identity to detect stale replies.
     */
    public Calendar currentCalendar;

    /**
     * Set of signed dates for the month last loaded; only the presence of a key matters, because
     * every stored value is true.
     */
    private Map<String,Boolean> maps = new HashMap<>();

    public static String selectDate = "";

    public OrderCalendarView(Context context) {
        mContext = context;
        Calendar now = Calendar.getInstance();

        today = simpleDateFormat.format(now.getTime());
        gvSchedule = new GridView(mContext);
        gvSchedule.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        gvSchedule.setNumColumns(7);
        scheduleAdapter = new ScheduleAdapter(mContext,dateModels);
        gvSchedule.setAdapter(scheduleAdapter);
        gvSchedule.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

    }

    /**
     * month is zero-based like Calendar.MONTH, so the query sends month + 1; for example month 0
     * asks for "-1-01". The grid cells are rebuilt at once, but their statuses change only when a
     * successful reply arrives.
     */
    public void initData(int year, int month) {
        getDates(year, month);
        final Calendar requestCalendar = currentCalendar;
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                "http://203.0.113.10/phone/sign/month?date=" + year + "-" + (month + 1) + "-01",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Reference comparison: a later initData or getDates call has replaced
                        // currentCalendar, so this reply belongs to another month and must not
                        // overwrite its cells.
                        if (requestCalendar != currentCalendar) {
                            return;
                        }
                        try {

                            JSONObject jsonObject = JSON.parseObject(response);
                            // Any code other than "0" leaves the cells and maps untouched.
                            if ("0".equals(jsonObject.getString("code"))) {
                                JSONArray data = jsonObject.getJSONArray("data");
                                maps.clear();
                                for (int i = 0; i < data.size(); i++) {
                                    UserSign userSign = new UserSign();
                                    userSign.parse(data.getJSONObject(i));
                                    maps.put(userSign.getSignDate(), true);
                                }
                                for (DateModel dateModel : dateModels) {
                                    // Status 2 marks future days whatever the server says, 1 marks
                                    // a day with a sign record, and 0 marks a past day or today
                                    // without one.
                                    if (dateModel.isFuture()) {
                                        dateModel.setStatus(2);
                                        continue;
                                    }
                                    if (maps.get(dateModel.getDateString()) != null) {
                                        dateModel.setStatus(1);
                                    } else {
                                        dateModel.setStatus(0);
                                    }

                                }


                                scheduleAdapter.notifyDataSetChanged();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };
        ((BaseActivity)mContext).addRequest(stringRequest);

    }


    /**
     * The start is moved back to a Sunday so each row runs Sunday to Saturday. If the 1st is a
     * Wednesday (DAY_OF_WEEK 4), the start moves back 3 days. If the 1st is itself a Sunday, it
     * moves back a full week, so the first row always belongs to the previous month. 42 cells give
     * six weeks.
     */
    public void getDates(int year, int month) {
        dateModels.clear();
        currentCalendar = Calendar.getInstance();
        currentCalendar.set(year, month, 1);
        // Calendar.getInstance keeps the current time of day, so every cell carries this time, and
        // the "after now" test below compares moments rather than whole days.
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, 1);

        int i = calendar.get(Calendar.DAY_OF_WEEK);
        if (i == Calendar.SUNDAY) {
            calendar.add(Calendar.DATE, -7);
        } else {
            calendar.add(Calendar.DATE, -(i - Calendar.SUNDAY));
        }
        for (int j = 0; j < 42; j++) {
            DateModel dateModel = new DateModel();
            dateModel.setYear(calendar.get(Calendar.YEAR));
            dateModel.setMonth(calendar.get(Calendar.MONTH));
            dateModel.setDay(calendar.get(Calendar.DAY_OF_MONTH));
            dateModel.setDateString(simpleDateFormat.format(calendar.getTime()));

            if (calendar.getTime().after(new Date())) {
                dateModel.setFuture(true);
            } else {
                dateModel.setFuture(false);
            }

            // Today's cell is forced to not-future, whatever the time-of-day comparison above
            // gave.
            if (today.equals(simpleDateFormat.format(calendar.getTime()))) {
                dateModel.setToday(true);
                dateModel.setFuture(false);
            } else {
                dateModel.setToday(false);
            }


            // Only the month field is compared; leading and trailing cells always fall in a
            // different month, so they are marked as outside this month even across a year
            // boundary.
            if (month == calendar.get(Calendar.MONTH)) {
                dateModel.setThisMonth(true);
            } else {
                dateModel.setThisMonth(false);
            }

            dateModels.add(dateModel);
            calendar.add(Calendar.DATE, 1);
        }

    }

    private GridView gvSchedule;

    public ScheduleAdapter scheduleAdapter;

    public View getView() {
        return gvSchedule;
    }

    public Calendar getCurrentCalendar() {
        return currentCalendar;
    }

}
