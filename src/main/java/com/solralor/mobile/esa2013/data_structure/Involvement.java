/*
 * Plain holder for one list row standing for either a session or a presentation, with type telling
 * which. Every field is set through its own setter. Nothing here checks values or derives one from
 * another.
 */
package com.solralor.mobile.esa2013.data_structure;

/**
 * A session (type 0) or presentation (type 1) as one row of an event list.
 */
public class Involvement {
    /**
     * The row drawer reads this to choose between the session and the presentation look. No values
     * are checked here, so anything other than the two documented ones passes through unchanged.
     */
    private int type;
    private String title;
    private String code;
    private String sessType;
    private String roomName;
    /**
     * The colour is kept as text, in the same form as SessionEvent's bg_color.
     */
    private String bgColor;
    /**
     * Start and end stay as the raw date strings and are never parsed here.
     */
    private String startDate;
    private String endDate;
    /**
     * The id is a primitive long, so an unset row reads 0. Passing a null Long, such as
     * SessionEvent's id, to setId throws on unboxing.
     */
    private long id;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSessType() {
        return sessType;
    }

    public void setSessType(String sessType) {
        this.sessType = sessType;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
