/*
 * Holds a function text and three foreign keys, to a person, a session and a presentation, and
 * resolves each key on demand through the attached DaoSession. Each to-one getter keeps the object
 * it loaded and the key it loaded it for. It loads again only when the key field no longer
 * matches. RoleDao sets the session when it loads or inserts a role; before that, every getter
 * throws DaoException.
 */
package com.solralor.mobile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import de.greenrobot.dao.DaoException;

public class Role {

    /**
     * Serialized by Gson as entity_id and stored in the _id column.
     */
    @Expose
    @SerializedName("entity_id")
    private Long id;
    @Expose
    private String function;
    @Expose
    private Long person_id;
    @Expose
    private Long session_id;
    @Expose
    private Long presentation_id;

    /**
     * Null for roles built by Gson or by new until RoleDao attaches them.
     */
    private DaoSession daoSession;
    private Person person;
    /**
     * The key the cached person was loaded for, compared against person_id on each call.
     */
    private Long person__resolvedKey;
    private SessionEvent sessionEvent;
    private Long sessionEvent__resolvedKey;
    private PresentationEvent presentationEvent;
    private Long presentationEvent__resolvedKey;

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

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public Long getPerson_id() {
        return person_id;
    }

    public void setPerson_id(Long person_id) {
        this.person_id = person_id;
    }

    public Long getSession_id() {
        return session_id;
    }

    public void setSession_id(Long session_id) {
        this.session_id = session_id;
    }

    public Long getPresentation_id() {
        return presentation_id;
    }

    public void setPresentation_id(Long presentation_id) {
        this.presentation_id = presentation_id;
    }

    /** To-one relationship, resolved on first access. */
    public Person getPerson() {
        // Loads on the first call or after person_id changes. For example, after loading for 3 and
        // then calling setPerson_id(4), the next call loads person 4. A null person_id leaves the
        // resolved key null, so each call queries again.
        if (person__resolvedKey == null || !person__resolvedKey.equals(person_id)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            person = daoSession.getPersonDao().load(person_id);
            person__resolvedKey = person_id;
        }
        return person;
    }

    /** To-one relationship, resolved on first access. */
    public SessionEvent getSessionEvent() {
        // Same check as getPerson, applied to session_id.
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
    public PresentationEvent getPresentationEvent() {
        // Same check as getPerson, applied to presentation_id.
        if (presentationEvent__resolvedKey == null || !presentationEvent__resolvedKey.equals(presentation_id)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            presentationEvent = daoSession.getPresentationEventDao().load(presentation_id);
            presentationEvent__resolvedKey = presentation_id;
        }
        return presentationEvent;
    }

}
