/*
 * Holds one conference session. Gson fills it from JSON, where only the @Expose fields are read
 * and entity_id maps to id, or SessionEventDao fills it from a database row. When the DAO attaches
 * the entity it stores a DaoSession. The three relationship getters use that session to query
 * presentations, roles and media by this id on their first call, then keep the list. A session
 * built by hand or by Gson has no DaoSession, so those getters throw until the entity is loaded
 * through the DAO.
 */
package com.solralor.mobile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import de.greenrobot.dao.DaoException;

import java.util.List;

public class SessionEvent {

    /**
     * The JSON key entity_id lands here. The same value is the _id primary key of SESSION_EVENT
     * and the key passed to all three relationship queries below.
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
    @Expose
    private String start_date;
    @Expose
    private String end_date;
    @Expose
    private String room_name;
    @Expose
    private Integer room_order;
    @Expose
    private String sess_type;
    @Expose
    private String type_group;
    @Expose
    private String bg_color;
    @Expose
    private Integer status;

    private DaoSession daoSession;
    /**
     * These three lists stay null until their getter first runs. Nothing here resets them
     * afterwards, so rows added or removed later are not seen through this instance.
     */
    private List<PresentationEvent> presentations;
    private List<Role> roles;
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

    public String getRoom_name() {
        return room_name;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }

    public Integer getRoom_order() {
        return room_order;
    }

    public void setRoom_order(Integer room_order) {
        this.room_order = room_order;
    }

    public String getSess_type() {
        return sess_type;
    }

    public void setSess_type(String sess_type) {
        this.sess_type = sess_type;
    }

    public String getType_group() {
        return type_group;
    }

    public void setType_group(String type_group) {
        this.type_group = type_group;
    }

    public String getBg_color() {
        return bg_color;
    }

    public void setBg_color(String bg_color) {
        this.bg_color = bg_color;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /** To-many relationship, resolved on first access and cached afterwards. */
    public synchronized List<PresentationEvent> getPresentations() {
        // The method is synchronized, so two threads cannot both see null here and run the query
        // twice.
        if (presentations == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The queried list is stored in the field, so every later call returns that same list
            // object without touching the database.
            presentations = daoSession.getPresentationEventDao()._querySessionEvent_Presentations(id);
        }
        return presentations;
    }

    /** To-many relationship, resolved on first access and cached afterwards. */
    public synchronized List<Role> getRoles() {
        if (roles == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Roles are loaded and cached on first call, like presentations, using this session's
            // id.
            roles = daoSession.getRoleDao()._querySessionEvent_Roles(id);
        }
        return roles;
    }

    /** To-many relationship, resolved on first access and cached afterwards. */
    public synchronized List<LinkMedia> getMedias() {
        if (medias == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Media are loaded the same way, through _queryReference_Medias with this session's
            // id, and cached.
            medias = daoSession.getLinkMediaDao()._queryReference_Medias(id);
        }
        return medias;
    }

}
