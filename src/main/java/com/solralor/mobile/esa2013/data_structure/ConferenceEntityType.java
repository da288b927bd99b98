/*
 * Lists the conference tables that can be downloaded. DataImporter walks values() in declaration
 * order and uses each constant three ways: its name as the URL path segment, its code to pick the
 * matching switch branch, and its test flag to choose test or live server settings.
 */
package com.solralor.mobile.esa2013.data_structure;

public enum ConferenceEntityType {

    sessions(0, false),
    presentations(1, false),
    persons(2, false),
    roles(3, false),
    abstracts(4, false),
    medias(5, false),
    medialinks(6, false),
    locations(7, false),
    locationlinks(8, false),
    maps(9, false),
    generalinformations(10, false),
    exhibitions(11, false),
    eventtypes(12, false),
    eventgroups(13, false),
    menulinks(14, false);


    private int code;
    private boolean isTest;

    private ConferenceEntityType (int code, boolean isTest){
        this.code = code;
        this.isTest = isTest;
    }

    public int getCode(){
        return code;
    }

    public boolean isTest(){
        return isTest;
    }
}
