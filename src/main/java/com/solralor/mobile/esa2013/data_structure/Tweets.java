package com.solralor.mobile.esa2013.data_structure;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * A search reply; only its result list is read.
 */
public class Tweets {
    /**
     * Gson leaves this null when the reply has no results key.
     */
    @Expose
    public List<Tweet> results;
}
