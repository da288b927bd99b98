/*
 * Holds one general information entry with a title, an html body, a type, an order value and a
 * status. Gson fills it, reading the key from entity_id. After a session is set through
 * __setDaoSession, getMedias loads the related LinkMedia rows by this id on its first call and
 * caches them.
 */
package com.solralor.mobile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import de.greenrobot.dao.DaoException;

import java.util.List;

public class GeneralInformation {

    @Expose
    @SerializedName("entity_id")
    private Long id;
    @Expose
    private String title;
    @Expose
    private String html;
    @Expose
    private Integer info_type;
    /**
     * A nullable Integer, so an absent JSON value leaves it null.
     */
    @Expose
    private Integer order;
    @Expose
    private Integer status;

    /**
     * Null until the entry is attached; while it is null and nothing is cached, getMedias throws.
     */
    private DaoSession daoSession;
    private List<LinkMedia> medias;

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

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

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public Integer getInfo_type() {
        return info_type;
    }

    public void setInfo_type(Integer info_type) {
        this.info_type = info_type;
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

    /** To-many relationship, resolved on first access and cached afterwards. */
    public synchronized List<LinkMedia> getMedias() {
        // Loads once per object, and later calls return the cached list even if the stored rows
        // change.
        if (medias == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            medias = daoSession.getLinkMediaDao()._queryReference_Medias(id);
        }
        return medias;
    }

}
