/*
 * Holds one conference map record with an id, title, description and status. Gson fills it from
 * JSON, reading the key from entity_id, and ConfMapDao stores it. It has no session or relation
 * lists, so it never needs attaching.
 */
package com.solralor.mobile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConfMap {

    @Expose
    @SerializedName("entity_id")
    private Long id;
    @Expose
    private String title;
    @Expose
    private String description;
    @Expose
    private Integer status;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

}
