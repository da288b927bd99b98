/*
 * Carries one LOCATION_LINK row: a location id, a reference id, a link type, a coordinates string
 * and a status, filled either by Gson (entity_id maps to id) or by LocationLinkDao. Once the DAO
 * has attached a DaoSession, getLocation and getExhibition load the referenced Location and
 * Exhibition on demand. Each result is cached together with the id it was loaded for.
 */
package com.solralor.mobile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import de.greenrobot.dao.DaoException;

/**
 * Places a Location: link_type 5 gives coordinates on the ConfMap named by reference_id, link_type 9
 * ties an Exhibition (reference_id) to the Location.
 */
public class LocationLink {

    @Expose
    @SerializedName("entity_id")
    private Long id;
    @Expose
    private Long location_id;
    @Expose
    private Long reference_id;
    @Expose
    private Integer link_type;
    @Expose
    private String coordinates;
    @Expose
    private Integer status;

    /**
     * Set through __setDaoSession by LocationLinkDao.attachEntity; stays null while the object is
     * only built by Gson or by hand.
     */
    private DaoSession daoSession;
    private Location location;
    /**
     * The location_id that location was loaded for; a mismatch with the current location_id forces
     * a reload.
     */
    private Long location__resolvedKey;
    private Exhibition exhibition;
    private Long exhibition__resolvedKey;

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

    public Long getLocation_id() {
        return location_id;
    }

    public void setLocation_id(Long location_id) {
        this.location_id = location_id;
    }

    public Long getReference_id() {
        return reference_id;
    }

    public void setReference_id(Long reference_id) {
        this.reference_id = reference_id;
    }

    public Integer getLink_type() {
        return link_type;
    }

    public void setLink_type(Integer link_type) {
        this.link_type = link_type;
    }

    public String getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(String coordinates) {
        this.coordinates = coordinates;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /** To-one relationship, resolved on first access. */
    public Location getLocation() {
        // Reloads when nothing is cached or location_id changed since the last load; for example,
        // after setLocation_id(4) following a load for 3, the next call loads 4. A null
        // location_id leaves the resolved key null, so the load repeats on every call.
        if (location__resolvedKey == null || !location__resolvedKey.equals(location_id)) {
            if (daoSession == null) {
                // Thrown only when a load is needed; a value cached before the entity was detached
                // is still returned.
                throw new DaoException("Entity is detached from DAO context");
            }
            location = daoSession.getLocationDao().load(location_id);
            location__resolvedKey = location_id;
        }
        return location;
    }

    /** To-one relationship, resolved on first access. */
    public Exhibition getExhibition() {
        if (exhibition__resolvedKey == null || !exhibition__resolvedKey.equals(reference_id)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // reference_id is loaded as an Exhibition key whatever the link_type is.
            exhibition = daoSession.getExhibitionDao().load(reference_id);
            exhibition__resolvedKey = reference_id;
        }
        return exhibition;
    }

}
