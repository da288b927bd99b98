/*
 * Holds one person's contact and profile fields, filled either by Gson from JSON or by PersonDao
 * from the PERSON table. It also holds a lazily loaded list of the Role rows whose person_id
 * equals this id. The DAO must attach a DaoSession through __setDaoSession before getRoles can
 * run; getRoles then asks RoleDao for the matching roles and keeps the list. The session and the
 * cached list carry no @Expose, so Gson leaves them out when it is set to honour only exposed
 * fields.
 */
package com.solralor.mobile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import de.greenrobot.dao.DaoException;

import java.util.List;

public class Person {

    /**
     * Gson reads and writes this as the JSON key entity_id, while the database keeps it in the _id
     * column.
     */
    @Expose
    @SerializedName("entity_id")
    private Long id;
    @Expose
    private String first_name;
    @Expose
    private String middle_name;
    @Expose
    private String last_name;
    @Expose
    private String email_1;
    @Expose
    private String email_2;
    @Expose
    private String institution_1;
    @Expose
    private String institution_2;
    @Expose
    private String department;
    @Expose
    private String street;
    @Expose
    private String zip_code;
    @Expose
    private String city;
    @Expose
    private String state;
    @Expose
    private String country;
    @Expose
    private String phone;
    @Expose
    private String homepage;
    @Expose
    private String vitae_picture;
    @Expose
    private String vitae_text;
    /**
     * Stored in the INTEGER STATUS column. Null here means the column is NULL.
     */
    @Expose
    private Integer status;

    /**
     * Set by PersonDao when the entity is loaded or inserted. It stays null for objects built by
     * Gson or by new, which makes getRoles throw.
     */
    private DaoSession daoSession;
    /**
     * Null until getRoles first runs; afterwards the same list object is returned.
     */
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

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getMiddle_name() {
        return middle_name;
    }

    public void setMiddle_name(String middle_name) {
        this.middle_name = middle_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getEmail_1() {
        return email_1;
    }

    public void setEmail_1(String email_1) {
        this.email_1 = email_1;
    }

    public String getEmail_2() {
        return email_2;
    }

    public void setEmail_2(String email_2) {
        this.email_2 = email_2;
    }

    public String getInstitution_1() {
        return institution_1;
    }

    public void setInstitution_1(String institution_1) {
        this.institution_1 = institution_1;
    }

    public String getInstitution_2() {
        return institution_2;
    }

    public void setInstitution_2(String institution_2) {
        this.institution_2 = institution_2;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getZip_code() {
        return zip_code;
    }

    public void setZip_code(String zip_code) {
        this.zip_code = zip_code;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getHomepage() {
        return homepage;
    }

    public void setHomepage(String homepage) {
        this.homepage = homepage;
    }

    public String getVitae_picture() {
        return vitae_picture;
    }

    public void setVitae_picture(String vitae_picture) {
        this.vitae_picture = vitae_picture;
    }

    public String getVitae_text() {
        return vitae_text;
    }

    public void setVitae_text(String vitae_text) {
        this.vitae_text = vitae_text;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /** To-many relationship, resolved on first access and cached afterwards. */
    public synchronized List<Role> getRoles() {
        // The method is synchronized, so two threads making the first call do not both run the
        // query. The list is loaded once, and later changes to ROLE rows or to id are not
        // reflected here.
        if (roles == null) {
            if (daoSession == null) {
                // Raised for a detached object, for example one parsed from JSON and never saved
                // or loaded through the DAO.
                throw new DaoException("Entity is detached from DAO context");
            }
            // With id 5, this lists the roles whose PERSON_ID is 5.
            roles = daoSession.getRoleDao()._queryPerson_Roles(id);
        }
        return roles;
    }

}
