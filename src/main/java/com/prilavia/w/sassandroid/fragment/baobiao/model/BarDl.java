package com.prilavia.w.sassandroid.fragment.baobiao.model;

/**
 * One bar (or line point) of a report chart: its x label, its x position and its value.
 */
public class BarDl {
    private String xStr;
    private int xm;
    private float ym;

    public String getxStr() {
        return xStr;
    }

    public void setxStr(String xStr) {
        this.xStr = xStr;
    }

    public int getXm() {
        return xm;
    }

    public void setXm(int xm) {
        this.xm = xm;
    }

    public float getYm() {
        return ym;
    }

    public void setYm(float ym) {
        this.ym = ym;
    }
}
