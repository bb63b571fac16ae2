/*
 * A plain holder for one calendar cell, filled through setters by whoever lays out the month grid.
 */
package com.prilavia.w.sassandroid.mode;

/**
 * One cell of the monthly sign calendar. Month is 0-based as in Calendar, the date string is
 * "yyyy-MM-dd"; status 0 not signed, 1 signed, 2 future.
 */
public class DateModel {
    private int year;
    /**
     * Being 0-based, month 0 shows as 01 in dateString.
     */
    private int month;
    private int day;
    private String dateString;
    /**
     * future, today and thisMonth are set independently of the date fields and of status; nothing
     * here keeps them in step, so a cell built with status 2 also needs setFuture(true).
     */
    private boolean future;
    private boolean today;
    private boolean thisMonth;
    private int status;

    public void setYear(int year) {
        this.year = year;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getDateString() {
        return dateString;
    }

    public void setDateString(String dateString) {
        this.dateString = dateString;
    }

    public boolean isFuture() {
        return future;
    }

    public void setFuture(boolean future) {
        this.future = future;
    }

    public void setToday(boolean today) {
        this.today = today;
    }

    public boolean isThisMonth() {
        return thisMonth;
    }

    public void setThisMonth(boolean thisMonth) {
        this.thisMonth = thisMonth;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
