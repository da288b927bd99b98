/*
 * One item of a JSON search reply, filled by Gson. Only @Expose fields are read. The three
 * snake_case keys map onto camelCase fields through @SerializedName, while text keeps its own
 * name.
 */
package com.solralor.mobile.esa2013.data_structure;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of a search reply.
 */
public class Tweet {
    @Expose
    @SerializedName("from_user")
    public String fromUser;

    @Expose
    public String text;

    @Expose
    @SerializedName("created_at")
    public String createdAt;

    @Expose
    @SerializedName("profile_image_url")
    public String profileImageUrl;
}
