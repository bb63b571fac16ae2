package com.prilavia.w.sassandroid.mode;

import com.alibaba.fastjson.JSONObject;

/**
 * A member task (/phone/member/user/taskList). Status 0: not done, 1: done and points to claim,
 * other: finished and claimed. times is how often it was done, totalTimes how often it can be done,
 * numberOfReceipts how often its points were claimed.
 */
public class HuiyuanTask {
    private int id;
    private int status;
    private String title;
    private String content;
    private int point;
    private int times;
    private int totalTimes;
    private int numberOfReceipts;
    private String statusText;

    public HuiyuanTask() {
    }

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getPoint() {
        return point;
    }

    public int getTimes() {
        return times;
    }

    public int getTotalTimes() {
        return totalTimes;
    }

    public int getNumberOfReceipts() {
        return numberOfReceipts;
    }

    /** The label of the task's button. */
    public String getStatusText() {
        return statusText;
    }

    public void parse(JSONObject object) {
        id = object.getIntValue("id");
        status = object.getIntValue("status");
        title = object.getString("title");
        content = object.getString("content");
        point = object.getIntValue("point");
        times = object.getIntValue("times");
        totalTimes = object.getIntValue("totalTimes");
        numberOfReceipts = object.getIntValue("numberOfReceipts");
        statusText = object.getString("statusText");
    }
}
