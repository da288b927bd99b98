/*
 * Holds one menu entry row: id, a logo name, two title strings, target and target id, section,
 * order and status. Gson fills it from JSON (entity_id becomes id) when set to exposed fields
 * only. MenuLinkDao maps the same nine fields to table columns in this order.
 */
package com.solralor.mobile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MenuLink {

    @Expose
    @SerializedName("entity_id")
    private Long id;
    @Expose
    private String logo_name;
    @Expose
    private String title_en;
    @Expose
    private String title_de;
    @Expose
    private Integer target;
    /**
     * target_id is an Integer while id is a Long; MenuLinkDao binds it with bindLong and reads it
     * back with getInt.
     */
    @Expose
    private Integer target_id;
    @Expose
    private Integer section;
    /**
     * Maps to the column ORDER, which MenuLinkDao must quote because ORDER is an SQL keyword.
     */
    @Expose
    private Integer order;
    @Expose
    private Integer status;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLogo_name() {
        return logo_name;
    }

    public void setLogo_name(String logo_name) {
        this.logo_name = logo_name;
    }

    public String getTitle_en() {
        return title_en;
    }

    public void setTitle_en(String title_en) {
        this.title_en = title_en;
    }

    public String getTitle_de() {
        return title_de;
    }

    public void setTitle_de(String title_de) {
        this.title_de = title_de;
    }

    public Integer getTarget() {
        return target;
    }

    public void setTarget(Integer target) {
        this.target = target;
    }

    public Integer getTarget_id() {
        return target_id;
    }

    public void setTarget_id(Integer target_id) {
        this.target_id = target_id;
    }

    public Integer getSection() {
        return section;
    }

    public void setSection(Integer section) {
        this.section = section;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

}
