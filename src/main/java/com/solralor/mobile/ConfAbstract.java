/*
 * Holds one conference abstract that Gson fills from JSON and ConfAbstractDao stores in SQLite.
 * Only the scalar fields carry @Expose, so a Gson set to require that annotation reads and writes
 * only them, and the key comes from the JSON name entity_id. Once the DAO has attached a
 * DaoSession, getPresentations and getMedias load their related rows on the first call. Later
 * calls return the cached lists.
 */
package com.solralor.mobile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import de.greenrobot.dao.DaoException;

import java.util.List;

public class ConfAbstract {

    /**
     * Primary key, stored in column _id. It is null until the object is parsed or stored, and it
     * is set from the new row id after an insert.
     */
    @Expose
    @SerializedName("entity_id")
    private Long id;
    @Expose
    private String title;
    @Expose
    private String authors;
    @Expose
    private String institutes;
    @Expose
    private String text;
    @Expose
    private Integer status;

    /**
     * Set only through __setDaoSession. Objects built by Gson or by new keep it null, and while it
     * is null the relation getters throw DaoException on first access.
     */
    private DaoSession daoSession;
    /**
     * Null means not loaded yet. Once it is set, later calls return this same list without
     * querying again.
     */
    private List<PresentationEvent> presentations;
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

    public String getAuthors() {
        return authors;
    }

    public void setAuthors(String authors) {
        this.authors = authors;
    }

    public String getInstitutes() {
        return institutes;
    }

    public void setInstitutes(String institutes) {
        this.institutes = institutes;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /** To-many relationship, resolved on first access and cached afterwards. */
    public synchronized List<PresentationEvent> getPresentations() {
        // The method is synchronized on the entity, so two threads cannot both see null and query
        // twice; the second thread finds the list already cached.
        if (presentations == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            presentations = daoSession.getPresentationEventDao()._queryConfAbstract_Presentations(id);
        }
        return presentations;
    }

    /** To-many relationship, resolved on first access and cached afterwards. */
    public synchronized List<LinkMedia> getMedias() {
        if (medias == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            medias = daoSession.getLinkMediaDao()._queryReference_Medias(id);
        }
        return medias;
    }

}
