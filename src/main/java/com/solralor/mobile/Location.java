/*
 * Holds a location's id, name and status for both Gson and greenDAO; the JSON key entity_id fills
 * id, and @Expose lets a Gson set to exposed fields only read and write all three.
 */
package com.solralor.mobile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Location {

    @Expose
    @SerializedName("entity_id")
    private Long id;
    @Expose
    private String name;
    @Expose
    private Integer status;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

}
