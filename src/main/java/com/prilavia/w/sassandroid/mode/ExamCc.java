/*
 * Models one exam session for display and timing. parse copies the ids, counts and status codes
 * from a JSON object and derives the done flag from finish. It also keeps the raw start and end
 * dates while building a "yyyy.MM.dd HH:mm - yyyy.MM.dd HH:mm" label. inDate, getKaoshiTime and
 * getDaojishiTime all read those stored dates, so they only give window-based answers after parse
 * has set them; until then they fall back to true or 0. The four-argument constructor sets display
 * fields only and leaves the dates null.
 */
package com.prilavia.w.sassandroid.mode;

import com.alibaba.fastjson.JSONObject;
import com.prilavia.w.sassandroid.util.NumberUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class ExamCc {
    private int id;
    private int examId;
    private int examType;
    private String name;
    private String time;
    private String photo;
    private boolean isDo;
    private int finish;
    /**
     * Allowed exam length in minutes; getKaoshiTime multiplies it by 60 to cap its result in
     * seconds.
     */
    private int examTime;
    private Date startTime;
    private Date endTime;
    private String score;// 成绩分数
    private int passStatus;
    private boolean faceCheck = false;

    public void setFaceCheck(boolean faceCheck) {
        this.faceCheck = faceCheck;
    }

    public boolean isFaceCheck() {
        return faceCheck;
    }

    public void setPassStatus(int passStatus) {
        this.passStatus = passStatus;
    }

    public int getPassStatus() {
        return passStatus;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getScore() {
        return score;
    }

    public void setExamType(int examType) {
        this.examType = examType;
    }

    public int getExamType() {
        return examType;
    }

    public void setExamTime(int examTime) {
        this.examTime = examTime;
    }

    public int getExamTime() {
        return examTime;
    }

    public void setExamId(int examId) {
        this.examId = examId;
    }

    public int getExamId() {
        return examId;
    }

    public void setDo(boolean aDo) {
        isDo = aDo;
    }

    public boolean isDo() {
        return isDo;
    }

    public ExamCc() {
    }

    public ExamCc(String name, String time, String photo, boolean isDo) {
        this.name = name;
        this.time = time;
        this.photo = photo;
        this.isDo = isDo;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setFinish(int finish) {
        this.finish = finish;
    }

    public int getFinish() {
        return finish;
    }

    /**
     * Each instance gets its own formatter, which is used only to build the time label.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm");

    public void parse(JSONObject json){
        setId(json.getIntValue("id"));
        setName(json.getString("name"));
        setExamId(json.getIntValue("examId"));
        setFinish(json.getIntValue("finish"));
        setExamTime(json.getIntValue("examTime"));
        setExamType(json.getIntValue("examType"));
        setPassStatus(json.getIntValue("passStatus"));
        setScore(NumberUtil.double0p(json.getDoubleValue("score")));
        // isDo mirrors finish: only the value 1 counts as done, so 0, 2 or a missing key all give
        // false.
        if (1 == json.getIntValue("finish")){
            setDo(true);
        } else {
            setDo(false);
        }
        // If either date is missing, format throws and the exception is only printed. time then
        // keeps its earlier value, while startTime and endTime keep whatever getDate already
        // returned.
        try {
            startTime = json.getDate("startTime");
            endTime = json.getDate("endTime");
            setTime(format.format(startTime) + " - " + format.format(endTime));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean inDate(){
        Date date = new Date();
        // Without both dates the session is treated as always open.
        if (startTime==null||endTime==null){
            return true;
        }
        // An exact millisecond match with either bound counts as inside, because the after/before
        // test below excludes both ends.
        if (date.getTime() == startTime.getTime() || date.getTime() == endTime.getTime()) {
            return true;
        } else {
            Calendar date1 = Calendar.getInstance();
            date1.setTime(date);
            Calendar beginCal = Calendar.getInstance();
            beginCal.setTime(startTime);

            Calendar endCal = Calendar.getInstance();
            endCal.setTime(endTime);

            return date1.after(beginCal) && date1.before(endCal);
        }
    }

    public long getKaoshiTime(Date curTime) {
        if (curTime == null||endTime==null){
            return 0;
        }
        // Takes the absolute gap between endTime and curTime, truncates it to whole seconds, then
        // caps it at examTime minutes. Example: 50 minutes left with examTime 30 gives 3000 s,
        // which is capped to 1800.
        long temp = Math.abs(endTime.getTime() - curTime.getTime());
        long sec = TimeUnit.SECONDS.convert(temp, TimeUnit.MILLISECONDS);
        long l = examTime * 60;
        if (sec>l){
            return l;
        }
        return sec;
    }

    public long getDaojishiTime(Date curTime){
        if (curTime == null||endTime==null){
            return 0;
        }
        // Seconds left until endTime, truncated toward zero. An end time in the past, or a gap
        // under one second (such as 500 ms), gives 0.
        long temp = endTime.getTime() - curTime.getTime();
        long sec = TimeUnit.SECONDS.convert(temp, TimeUnit.MILLISECONDS);
        if (sec>0){
            return sec;
        }
        return 0;
    }

}
