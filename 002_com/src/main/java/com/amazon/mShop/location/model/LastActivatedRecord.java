/*
 * Holds one mutable Date; the empty constructor leaves it null until it is set.
 */
package com.amazon.mShop.location.model;

import java.util.Date;

/**
 * When the automatic GPS flow last started.
 */
public class LastActivatedRecord {
    private Date lastActivatedTime;

    public LastActivatedRecord() {
    }

    public LastActivatedRecord(Date lastActivatedTime) {
        // The Date is kept as given, without a copy.
        this.lastActivatedTime = lastActivatedTime;
    }

    public Date getLastActivatedTime() {
        return lastActivatedTime;
    }

    public void setLastActivatedTime(Date lastActivatedTime) {
        this.lastActivatedTime = lastActivatedTime;
    }
}
