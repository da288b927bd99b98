package com.solralor.mobile.esa2013.data_structure;

/**
 * One row of contact data: a category label, its text and an icon id.
 */
public class ContactItem {
    private String type;
    private String outline;
    /**
     * A primitive int, so it reads 0 until setIconId is called. The string fields read null.
     */
    private int iconId;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOutline() {
        return outline;
    }

    public void setOutline(String outline) {
        this.outline = outline;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }
}
