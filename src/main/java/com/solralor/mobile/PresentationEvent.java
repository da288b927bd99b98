/*
 * Holds one presentation's text and date fields plus two foreign keys, session_id and abstract_id.
 * It resolves those keys to SessionEvent and ConfAbstract objects on demand through the attached
 * DaoSession, and keeps a cached list of Role rows pointing at this presentation. The to-one
 * getters remember the key they last loaded, so changing a foreign key makes the next call load
 * again; the role list is loaded only once. All three getters throw DaoException until the DAO has
 * set the session.
 */
package com.solralor.mobile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import de.greenrobot.dao.DaoException;

import java.util.List;

public class PresentationEvent {

    /**
     * Gson maps this to the JSON key entity_id; in the database it is the _id column.
     */
    @Expose
    @SerializedName("entity_id")
    private Long id;
    @Expose
    private String title;
    @Expose
    private String code;
    @Expose
    private String outline;
    /**
     * Plain strings stored in TEXT columns; nothing in this class parses them as dates.
     */
    @Expose
    private String start_date;
    @Expose
    private String end_date;
    @Expose
    private Integer status;
    @Expose
    private Long session_id;
    @Expose
    private Long abstract_id;

    /**
     * Set through __setDaoSession by PresentationEventDao; it stays null for objects built by Gson
     * or by new.
     */
    private DaoSession daoSession;
    private SessionEvent sessionEvent;
    /**
     * The key the cached sessionEvent was loaded for; null until the first load.
     */
    private Long sessionEvent__resolvedKey;
    private ConfAbstract confAbstract;
    /**
     * The key the cached confAbstract was loaded for, compared with abstract_id on each call.
     */
    private Long confAbstract__resolvedKey;
    private List<Role> roles;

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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getOutline() {
        return outline;
    }

    public void setOutline(String outline) {
        this.outline = outline;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getSession_id() {
        return session_id;
    }

    public void setSession_id(Long session_id) {
        this.session_id = session_id;
    }

    public Long getAbstract_id() {
        return abstract_id;
    }

    public void setAbstract_id(Long abstract_id) {
        this.abstract_id = abstract_id;
    }

    /** To-one relationship, resolved on first access. */
    public SessionEvent getSessionEvent() {
        // Loads again when nothing was loaded yet or session_id has changed. For example, after
        // loading for 7 and then calling setSession_id(9), 7 differs from 9 and the next call
        // loads session 9. If session_id is null, the resolved key stays null, so every call goes
        // back to the DAO.
        if (sessionEvent__resolvedKey == null || !sessionEvent__resolvedKey.equals(session_id)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            sessionEvent = daoSession.getSessionEventDao().load(session_id);
            sessionEvent__resolvedKey = session_id;
        }
        return sessionEvent;
    }

    /** To-one relationship, resolved on first access. */
    public ConfAbstract getConfAbstract() {
        // Same key check as getSessionEvent, applied to abstract_id and the cached confAbstract.
        if (confAbstract__resolvedKey == null || !confAbstract__resolvedKey.equals(abstract_id)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            confAbstract = daoSession.getConfAbstractDao().load(abstract_id);
            confAbstract__resolvedKey = abstract_id;
        }
        return confAbstract;
    }

    /** To-many relationship, resolved on first access and cached afterwards. */
    public synchronized List<Role> getRoles() {
        // Loaded once under the object lock; later changes to ROLE rows or to id are not reflected
        // in the returned list.
        if (roles == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // With id 12, this lists the roles whose PRESENTATION_ID is 12.
            roles = daoSession.getRoleDao()._queryPresentationEvent_Roles(id);
        }
        return roles;
    }

}
