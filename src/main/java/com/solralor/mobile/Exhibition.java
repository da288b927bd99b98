/*
 * Holds one exhibition's details and contact data as an entity that Gson fills from JSON and
 * ExhibitionDao stores in SQLite. Without @SerializedName, Gson matches JSON keys spelled exactly
 * like the underscored field names; only id is renamed, from entity_id. Once ExhibitionDao has
 * attached a session, getLocationlinks queries the linked LocationLink rows by this id on its
 * first call. It keeps the result for later calls.
 */
package com.solralor.mobile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import de.greenrobot.dao.DaoException;

import java.util.List;

public class Exhibition {

    /**
     * Primary key, null until the object is parsed or stored. It is also the value passed to the
     * location link query.
     */
    @Expose
    @SerializedName("entity_id")
    private Long id;
    @Expose
    private String name;
    @Expose
    private String description;
    @Expose
    private String url;
    @Expose
    private String logo_name;
    /**
     * A nullable Integer, so a missing JSON value stays null and is stored as SQL NULL, not 0.
     */
    @Expose
    private Integer exhibition_type;
    @Expose
    private String contact_address_1;
    @Expose
    private String contact_address_2;
    @Expose
    private String contact_street;
    @Expose
    private String contact_zip;
    @Expose
    private String contact_city;
    @Expose
    private String contact_country;
    @Expose
    private String contact_email;
    @Expose
    private String contact_phone;
    @Expose
    private Integer status;

    /**
     * Set only through __setDaoSession. Objects from Gson keep it null until they are attached.
     */
    private DaoSession daoSession;
    /**
     * Cache for the relation; null means not loaded yet.
     */
    private List<LocationLink> locationlinks;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLogo_name() {
        return logo_name;
    }

    public void setLogo_name(String logo_name) {
        this.logo_name = logo_name;
    }

    public Integer getExhibition_type() {
        return exhibition_type;
    }

    public void setExhibition_type(Integer exhibition_type) {
        this.exhibition_type = exhibition_type;
    }

    public String getContact_address_1() {
        return contact_address_1;
    }

    public void setContact_address_1(String contact_address_1) {
        this.contact_address_1 = contact_address_1;
    }

    public String getContact_address_2() {
        return contact_address_2;
    }

    public void setContact_address_2(String contact_address_2) {
        this.contact_address_2 = contact_address_2;
    }

    public String getContact_street() {
        return contact_street;
    }

    public void setContact_street(String contact_street) {
        this.contact_street = contact_street;
    }

    public String getContact_zip() {
        return contact_zip;
    }

    public void setContact_zip(String contact_zip) {
        this.contact_zip = contact_zip;
    }

    public String getContact_city() {
        return contact_city;
    }

    public void setContact_city(String contact_city) {
        this.contact_city = contact_city;
    }

    public String getContact_country() {
        return contact_country;
    }

    public void setContact_country(String contact_country) {
        this.contact_country = contact_country;
    }

    public String getContact_email() {
        return contact_email;
    }

    public void setContact_email(String contact_email) {
        this.contact_email = contact_email;
    }

    public String getContact_phone() {
        return contact_phone;
    }

    public void setContact_phone(String contact_phone) {
        this.contact_phone = contact_phone;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /** To-many relationship, resolved on first access and cached afterwards. */
    public synchronized List<LocationLink> getLocationlinks() {
        // The first call queries and stores the list. Every later call on this object returns that
        // same list, so rows added afterwards do not appear in it.
        if (locationlinks == null) {
            // Checked only when the list is not cached, so the exception arises only on a first
            // access without a session.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            locationlinks = daoSession.getLocationLinkDao()._queryExhibition_Locationlinks(id);
        }
        return locationlinks;
    }

}
