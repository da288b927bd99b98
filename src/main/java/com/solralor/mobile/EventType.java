/*
 * Holds one event type: an id, read from the JSON key entity_id, and a name. Gson fills it, and
 * EventTypeDao stores it.
 */
package com.solralor.mobile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EventType {

    @Expose
    @SerializedName("entity_id")
    private Long id;
    @Expose
    private String name;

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

}
