/*
 * Holds a media item's id, URL and status for Gson and greenDAO alike; JSON entity_id becomes id,
 * and all three fields are marked @Expose for a Gson set to exposed fields only.
 */
package com.solralor.mobile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Media {

    @Expose
    @SerializedName("entity_id")
    private Long id;
    @Expose
    private String url;
    @Expose
    private Integer status;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

}
