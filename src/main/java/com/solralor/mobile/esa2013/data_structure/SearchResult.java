package com.solralor.mobile.esa2013.data_structure;

/**
 * Hit count of one search category. Sorting puts the categories with the most hits first.
 */
public class SearchResult implements Comparable<SearchResult> {
    private String outline;
    private int count;
    private int type;

    public SearchResult(String outline, int count, int type) {
        this.outline = outline;
        this.count = count;
        this.type = type;
    }

    public String getOutline() {
        return outline;
    }

    public int getCount() {
        return count;
    }

    public int getType() {
        return type;
    }

    public int compareTo(SearchResult another) {
        // Sorts in descending order: counts 7 and 3 give 3 - 7 = -4, so 7 comes first.
        // Non-negative counts cannot overflow the subtraction.
        return another.count - count;
    }
}
