/*
 * One category as written to the local category table: KattaDatabaseAccess.addCategory maps key,
 * name, image, setPriority and showInApp to the key, name, image, priority and showinapp columns.
 */
package com.solvavel.faltu_jokes.pojo;

/**
 * A joke category, as stored in the local category table.
 */
public class KattaCategory {

    private String key;
    private String name;
    private String image;
    private int setPriority;
    /**
     * Written to SQLite as 1 or 0.
     */
    private boolean showInApp;

    public KattaCategory(String key, String name, String image, int setPriority, boolean showInApp) {
        this.key = key;
        this.name = name;
        this.image = image;
        this.setPriority = setPriority;
        this.showInApp = showInApp;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public int getSetPriority() {
        return setPriority;
    }

    public boolean isShowInApp() {
        return showInApp;
    }
}
