package com.prilavia.w.sassandroid.mode;

/**
 * A click-record url together with the place in FragmentZhishi's sections to reload after it:
 * position1 the section row, position2 the selected first-level folder, level 0|1|2 and select
 * the clicked folder's index.
 */
public class ZhishiPosition {
    private String url;
    private int position1;
    private int position2;
    private int level;
    private int select;

    public ZhishiPosition(String url, int position1, int position2, int level, int select) {
        this.url = url;
        this.position1 = position1;
        this.position2 = position2;
        this.level = level;
        this.select = select;
    }

    public String getUrl() {
        return url;
    }

    public int getPosition1() {
        return position1;
    }

    public int getPosition2() {
        return position2;
    }

    public int getLevel() {
        return level;
    }

    public int getSelect() {
        return select;
    }
}
