package com.solralor.mobile.esa2013.data_structure;

/**
 * Sponsor name and the file name of its picture in the sponsors asset folder.
 */
public class Sponsor {
    private String name;
    /**
     * A file name, not a resource id. It is fixed at construction, like the name.
     */
    private String picID;

    public Sponsor(String name, String picID) {
        this.name = name;
        this.picID = picID;
    }

    public String getName() {
        return name;
    }

    public String getPicID() {
        return picID;
    }
}
