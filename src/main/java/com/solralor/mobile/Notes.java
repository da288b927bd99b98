/*
 * Plain mutable holder for a note: its own id, the id and an integer type of what it refers to,
 * its text and a numeric timestamp. The fields carry no Gson annotations, so a Gson instance
 * limited to exposed fields would skip all of them.
 */
package com.solralor.mobile;

public class Notes {

    private Long id;
    private Long reference_id;
    private Integer reference_type;
    private String text;
    private Long timestamp;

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

    public Integer getReference_type() {
        return reference_type;
    }

    public void setReference_type(Integer reference_type) {
        this.reference_type = reference_type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

}
