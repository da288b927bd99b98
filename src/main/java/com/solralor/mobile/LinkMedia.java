/*
 * Holds one row linking a media record to another record, with Gson annotations for reading it
 * from JSON and lazy to-one accessors for the records its keys point at. media_id resolves against
 * the media table. The single reference_id is resolved against five different tables, namely
 * session events, people, presentation events, abstracts and general information, depending on
 * which getter is called. Each accessor caches its target together with the key it was loaded for,
 * and reloads when the key changes. The accessors that load, and delete, update and refresh, need
 * a session set through __setDaoSession first.
 */
package com.solralor.mobile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import de.greenrobot.dao.DaoException;

public class LinkMedia {

    /**
     * Gson reads and writes this field under the JSON name entity_id, while the other two exposed
     * fields keep their Java names.
     */
    @Expose
    @SerializedName("entity_id")
    private Long id;
    @Expose
    private Long media_id;
    @Expose
    private Long reference_id;

    private DaoSession daoSession;
    private Media media;
    /**
     * Each __resolvedKey records the key its target was loaded for. Null means not yet resolved,
     * and any difference from the current key forces a reload.
     */
    private Long media__resolvedKey;
    private SessionEvent sessionEvent;
    private Long sessionEvent__resolvedKey;
    private Person person;
    private Long person__resolvedKey;
    private PresentationEvent presentationEvent;
    private Long presentationEvent__resolvedKey;
    private ConfAbstract confAbstract;
    private Long confAbstract__resolvedKey;
    private GeneralInformation generalInformation;
    private Long generalInformation__resolvedKey;

    private LinkMediaDao myDao;

    public LinkMedia() {
    }

    public LinkMedia(Long id) {
        this.id = id;
    }

    public LinkMedia(Long id, Long media_id, Long reference_id) {
        this.id = id;
        this.media_id = media_id;
        this.reference_id = reference_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, detaching the entity so later delete, update and
        // refresh calls throw.
        myDao = daoSession != null ? daoSession.getLinkMediaDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getMedia_id() {
        return media_id;
    }

    public void setMedia_id(Long media_id) {
        this.media_id = media_id;
    }

    public Long getReference_id() {
        return reference_id;
    }

    public void setReference_id(Long reference_id) {
        this.reference_id = reference_id;
    }

    /** To-one relationship, resolved on first access. */
    public Media getMedia() {
        // A cached target is returned without touching daoSession, so a detached entity can still
        // read a target resolved earlier as long as media_id has not changed.
        if (media__resolvedKey == null || !media__resolvedKey.equals(media_id)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MediaDao targetDao = daoSession.getMediaDao();
            // If media_id is null, media__resolvedKey stays null, so every later call takes this
            // branch and asks the DAO again.
            media = targetDao.load(media_id);
            media__resolvedKey = media_id;
        }
        return media;
    }

    public void setMedia(Media media) {
        this.media = media;
        // Keeps the key, the cache and the resolved marker in step. If the given Media has no id
        // yet, media_id and the marker both become null, and the next getMedia reloads from the
        // key, discarding the object set here.
        media_id = media == null ? null : media.getId();
        media__resolvedKey = media_id;
    }

    /** To-one relationship, resolved on first access. */
    public SessionEvent getSessionEvent() {
        // The five reference_id getters share one key but keep separate caches. Example: with
        // reference_id 7, getPerson loads Person 7. setSessionEvent with an event whose id is 9
        // then sets reference_id to 9, so the next getPerson finds 7 differs from 9 and loads
        // Person 9.
        if (sessionEvent__resolvedKey == null || !sessionEvent__resolvedKey.equals(reference_id)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SessionEventDao targetDao = daoSession.getSessionEventDao();
            sessionEvent = targetDao.load(reference_id);
            sessionEvent__resolvedKey = reference_id;
        }
        return sessionEvent;
    }

    public void setSessionEvent(SessionEvent sessionEvent) {
        this.sessionEvent = sessionEvent;
        // Changing reference_id here also leaves the caches of the other four reference_id
        // relations stale, so their getters reload on their next call.
        reference_id = sessionEvent == null ? null : sessionEvent.getId();
        sessionEvent__resolvedKey = reference_id;
    }

    /** To-one relationship, resolved on first access. */
    public Person getPerson() {
        if (person__resolvedKey == null || !person__resolvedKey.equals(reference_id)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PersonDao targetDao = daoSession.getPersonDao();
            person = targetDao.load(reference_id);
            person__resolvedKey = reference_id;
        }
        return person;
    }

    public void setPerson(Person person) {
        this.person = person;
        reference_id = person == null ? null : person.getId();
        person__resolvedKey = reference_id;
    }

    /** To-one relationship, resolved on first access. */
    public PresentationEvent getPresentationEvent() {
        if (presentationEvent__resolvedKey == null || !presentationEvent__resolvedKey.equals(reference_id)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PresentationEventDao targetDao = daoSession.getPresentationEventDao();
            presentationEvent = targetDao.load(reference_id);
            presentationEvent__resolvedKey = reference_id;
        }
        return presentationEvent;
    }

    public void setPresentationEvent(PresentationEvent presentationEvent) {
        this.presentationEvent = presentationEvent;
        reference_id = presentationEvent == null ? null : presentationEvent.getId();
        presentationEvent__resolvedKey = reference_id;
    }

    /** To-one relationship, resolved on first access. */
    public ConfAbstract getConfAbstract() {
        if (confAbstract__resolvedKey == null || !confAbstract__resolvedKey.equals(reference_id)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ConfAbstractDao targetDao = daoSession.getConfAbstractDao();
            confAbstract = targetDao.load(reference_id);
            confAbstract__resolvedKey = reference_id;
        }
        return confAbstract;
    }

    public void setConfAbstract(ConfAbstract confAbstract) {
        this.confAbstract = confAbstract;
        reference_id = confAbstract == null ? null : confAbstract.getId();
        confAbstract__resolvedKey = reference_id;
    }

    /** To-one relationship, resolved on first access. */
    public GeneralInformation getGeneralInformation() {
        if (generalInformation__resolvedKey == null || !generalInformation__resolvedKey.equals(reference_id)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GeneralInformationDao targetDao = daoSession.getGeneralInformationDao();
            generalInformation = targetDao.load(reference_id);
            generalInformation__resolvedKey = reference_id;
        }
        return generalInformation;
    }

    public void setGeneralInformation(GeneralInformation generalInformation) {
        this.generalInformation = generalInformation;
        reference_id = generalInformation == null ? null : generalInformation.getId();
        generalInformation__resolvedKey = reference_id;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Throws before any database work when the entity was never attached or was detached with
        // a null session. update and refresh use the same check.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        // Writes the current field values back to the row whose key is this entity's id.
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        // Reloads the field values from the database into this object, overwriting any unsaved
        // changes.
        myDao.refresh(this);
    }

}
