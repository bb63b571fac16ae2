package com.prilavia.w.sassandroid.mode;

/**
 * One row of a pop-up choice list: an id and the name shown.
 */
public class PopModel {
    private int id;
    private String name;

    public PopModel() {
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
}
