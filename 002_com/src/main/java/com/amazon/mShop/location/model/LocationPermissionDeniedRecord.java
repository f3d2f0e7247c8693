/*
 * A plain mutable holder that pairs a denial count with the time it was last updated; the
 * constructor and setters store values unchecked and the getters return them as stored.
 */
package com.amazon.mShop.location.model;

import java.util.Date;

/**
 * How often the location permission was denied, and when last.
 */
public class LocationPermissionDeniedRecord {
    private Date lastUpdatedTime;
    private int count;

    /**
     * Leaves the time null and the count zero until the setters run.
     */
    public LocationPermissionDeniedRecord() {
    }

    public LocationPermissionDeniedRecord(Date lastUpdatedTime, int count) {
        this.lastUpdatedTime = lastUpdatedTime;
        this.count = count;
    }

    public Date getLastUpdatedTime() {
        return lastUpdatedTime;
    }

    public void setLastUpdatedTime(Date lastUpdatedTime) {
        this.lastUpdatedTime = lastUpdatedTime;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
