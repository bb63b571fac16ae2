/*
 * Holds one registration picker option: a display name, a numeric id, a userType string and a
 * selected flag. It does no parsing or checking of its own.
 */
package com.prilavia.w.sassandroid.mode;

/**
 * One row of the registration pickers (brand, car, region, shop, position).
 */
public class RegisterModel {
    private String name;
    private int id;
    private String userType;
    /**
     * Starts false. Nothing here clears the other rows, so keeping one choice per list is the
     * caller's job.
     */
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
