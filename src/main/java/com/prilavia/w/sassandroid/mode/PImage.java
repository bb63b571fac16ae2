/*
 * Holds one theme picture through setters; folder is the only field with a getter, so it is the
 * one value other code reads back.
 */
package com.prilavia.w.sassandroid.mode;

/**
 * One theme picture of the enterprise (from the profile's "pImages"), kept by its folder.
 */
public class PImage {
    /**
     * Boxed, so an id or enterprise id never set stays null rather than 0.
     */
    private Integer id;
    private String name;
    private String folder;
    private String themeColor;
    private Integer enterpriseId;
    private String parentFolder;

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public void setThemeColor(String themeColor) {
        this.themeColor = themeColor;
    }

    public void setEnterpriseId(Integer enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public void setParentFolder(String parentFolder) {
        this.parentFolder = parentFolder;
    }
}
