/*
 * Holds a user's check-in summary and the per-day entries of the current week, filled from a JSON
 * response. The outer parse reads the totals, then builds one ItemModel per element of the week
 * array. Each entry decides on its own whether it falls on the device's current date, and the
 * entry flagged as today supplies todayPoint. isTodaySign scans those entries, so it only reflects
 * data after parse has run.
 */
package com.prilavia.w.sassandroid.mode;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SignModel implements Serializable {

    private int days;
    private int points;
    /**
     * Only written by parse when a week entry matches today; it is never reset, so a response
     * without such an entry leaves the earlier value in place.
     */
    private int todayPoint;

    public void setTodayPoint(int todayPoint){
        this.todayPoint=todayPoint;
    }


    public int getTodayPoint(){
        return todayPoint;
    }


    public int getDays() {
        return days;
    }
    public void setDays(int days) {
        this.days = days;
    }
    public int getPoints() {
        return points;
    }
    public void setPoints(int points) {
        this.points = points;
    }
    public void setModels(List<ItemModel> models) {
        this.models = models;
    }
    public List<ItemModel> getModels() {
        return models;
    }




    /**
     * Replaced by fresh entries on each parse that carries a week array; without that array the
     * previous entries stay.
     */
    private List<ItemModel> models = new ArrayList<>();



   /**
    * Non-static inner class, so each entry is created from within a SignModel instance and keeps a
    * reference to it.
    */
   public class ItemModel implements Serializable{
        private int status;
        private String date;
        public void setPoint(int point) {
            this.point = point;
        }
        public int getPoint() {
            return point;
        }
        public void setDay(int day) {
            this.day = day;
        }
        public int getDay() {
            return day;
        }
        private int day;
        private int point;
        public void setToday(boolean today) {
            this.today = today;
        }
        public boolean isToday(){
            return today;
        }
        private boolean today;

        public ItemModel(){

        }

        public void setStatus(int status) {
            this.status = status;
        }
        public void setDate(String date) {
            this.date = date;
        }
        public int getStatus() {
            return status;
        }
        public String getDate() {
            return date;
        }

       public void parse(JSONObject jo){
           SimpleDateFormat sdf=new SimpleDateFormat("yyyy.MM.dd");
           setStatus(jo.getIntValue("signType"));
           setDay(jo.getIntValue("continuousCheckIn"));
           setPoint(jo.getIntValue("point"));

           // time is read as epoch milliseconds; a missing key gives 0, which formats to a day
           // that is not the current one, so today stays false. Both strings use the device's
           // default time zone.
           String date = sdf.format(jo.getLongValue("time"));
           String date2=sdf.format(new Date());
           if (date2.equals(date)){
               setToday(true);
           }else {
               setToday(false);
           }
           // Drops the year: a value formatted as yyyy.MM.dd keeps only MM.dd.
           setDate(date.substring(date.indexOf(".")+1));


       }
    }





    public void parse(JSONObject js){
        this.setDays(js.getIntValue("continuousCheckIn"));
        this.setPoints(js.getIntValue("accumulatedPoints"));
        JSONArray ja = js.getJSONArray("week");
        if (ja!=null){
            models.clear();
            for (int i=0;i<ja.size();i++){
               ItemModel itemModel=new ItemModel();
                itemModel.parse(ja.getJSONObject(i));
                models.add(itemModel);
                if (itemModel.isToday()){
                    // If more than one entry matches today, the last one wins.
                    setTodayPoint(itemModel.getPoint());
                }
            }
        }


    }








    /**
     * True only when some entry is today and its signType status is above zero; an empty list
     * gives false.
     */
    public boolean isTodaySign() {
        for (ItemModel item:models
             ) {

            if (item.isToday()&&item.getStatus()>0){
                return true;
            }

        }

        return false;
    }





}
