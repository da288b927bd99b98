package com.solralor.mobile.esa2013.data_structure;

/**
 * One line of event details; the type selects how the line is drawn and what a click does.
 */
public class EventInfo {
    /**
     * Both values are fixed at construction and have no setters.
     */
    private int type;
    private String output;

    public EventInfo(int type, String output) {
        this.type = type;
        this.output = output;
    }

    public int getType() {
        return type;
    }

    public String getOutput() {
        return output;
    }
}
