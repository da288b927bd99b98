/*
 * Holds one favorite: a row id, a reference id and a favorite type. FavoriteDao stores it, and it
 * carries no Gson annotations.
 */
package com.solralor.mobile;

public class Favorite {

    private Long id;
    private Long reference_id;
    private Integer fav_type;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getReference_id() {
        return reference_id;
    }

    public void setReference_id(Long reference_id) {
        this.reference_id = reference_id;
    }

    public Integer getFav_type() {
        return fav_type;
    }

    public void setFav_type(Integer fav_type) {
        this.fav_type = fav_type;
    }

}
