package com.solralor.mobile.esa2013.data_structure;

/**
 * Menu entry with a title, a drawable resource id and the id that selects its action.
 */
public class IconizedMenuItem {
    private String title;
    private int icon;
    /**
     * All three values are fixed at construction. getID returns this action id.
     */
    private int id;

    public IconizedMenuItem(String title, int icon, int id) {
        this.title = title;
        this.icon = icon;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public int getID() {
        return id;
    }
}
