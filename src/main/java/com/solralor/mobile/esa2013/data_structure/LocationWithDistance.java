/*
 * Pairs a location link with a distance value so the two travel together, for example when picking
 * the nearest location. Both fields are plain mutable state exposed through getters and setters.
 */
package com.solralor.mobile.esa2013.data_structure;

import com.solralor.mobile.LocationLink;

public class LocationWithDistance {
    /**
     * This MAX_VALUE default is always replaced, because the only constructor sets the distance
     * explicitly.
     */
    double currentDistance =  Double.MAX_VALUE;
    LocationLink currentLocation;

    public LocationWithDistance(LocationLink currentLocation, double currentDistance) {
        this.currentLocation = currentLocation;
        this.currentDistance = currentDistance;
    }

    public double getCurrentDistance() {
        return currentDistance;
    }

    public void setCurrentDistance(double currentDistance) {
        this.currentDistance = currentDistance;
    }

    public LocationLink getCurrentLocation() {
        return currentLocation;
    }

    public void setCurrentLocation(LocationLink currentLocation) {
        this.currentLocation = currentLocation;
    }
}
