/*
 * Holds the parameters of one locker sync page request. fromIntent builds it from the extras of a
 * sync intent, and toJson serialises it as an object with an optional top-level ecid and a body
 * holding sort, useDescending and an optional cursor. The cursor and customer ID can be changed
 * after construction. totalBytes is a running sum that callers add to, and it never appears in the
 * JSON.
 */
package com.amazon.mas.client.locker.service.lockersync;

import android.content.Intent;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The LockerSync request body.
 */
public class LockerSyncRequest {

    private String sortType;

    /**
     * Starts at zero and only grows through incrementTotalBytes.
     */
    private long totalBytes;

    private boolean sortInDescendingOrder;

    private String cursor;

    private String customerID;

    private LockerSyncService.LockerSyncType syncType;

    public LockerSyncRequest(final String sortType,
            final String cursor,
            final String syncType,
            final boolean sortInDescendingOrder) {
        super();
        // TextUtils.isEmpty treats null as empty, so a missing intent extra is rejected here as
        // well.
        if (TextUtils.isEmpty(sortType)) {
            throw new IllegalArgumentException("Sort type must not be empty");
        }

        if (TextUtils.isEmpty(syncType)) {
            throw new IllegalArgumentException("Sync type must not be empty");
        }

        this.sortType = sortType;
        this.sortInDescendingOrder = sortInDescendingOrder;
        this.cursor = cursor;
        // valueOf throws IllegalArgumentException unless the string exactly matches a
        // LockerSyncType constant name, case included.
        this.syncType = LockerSyncService.LockerSyncType.valueOf(syncType);
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void incrementTotalBytes(long totalBytes) {
        this.totalBytes += totalBytes;
    }

    /**
     * Example: sort "title" with a default of true gives false. Sort "date" with true gives true,
     * and any sort with false gives false.
     */
    private static boolean sortDescOnSortType(final String sortType, final boolean sortInDescendingOrderDefault) {
        // When sort by title, "useDescending: false" is passed in request.
        return !sortType.equals("title") && sortInDescendingOrderDefault;
    }

    public String getCursor() {
        return cursor;
    }

    public LockerSyncService.LockerSyncType getSyncType() {
        return syncType;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    public void setCustomerId(String ecid){
        this.customerID = ecid;
    }
    /**
     * Constructs a new request based on the provided intent.
     *
     * @param intent
     *            the sync intent
     * @return the set of request body parameters
     */
    public static LockerSyncRequest fromIntent(final Intent intent) {
        if (intent == null) {
            throw new IllegalArgumentException("Intent must not be null");
        }

        final String sortType = intent.getStringExtra("lockerSync.sort");
        LockerSyncRequest syncRequest = new LockerSyncRequest(sortType,
                intent.getStringExtra("lockerSync.cursor"),
                intent.getStringExtra("lockersync.syncType"),
                sortDescOnSortType(sortType, intent.getBooleanExtra("lockerSync.useDescending", true)));
        return syncRequest;
    }

    public JSONObject toJson() throws JSONException {
        final JSONObject request = new JSONObject();
        final JSONObject body = new JSONObject();
        body.put("sort", sortType);
        body.put("useDescending", sortInDescendingOrder);
        // A null or empty cursor is left out of the body entirely rather than sent as an empty
        // value.
        if (!TextUtils.isEmpty(cursor)) {
            body.put("cursor", cursor);
        }
        // ecid sits beside body at the top level, not inside it, and is present only after
        // setCustomerId has supplied a non-empty value.
        if(!TextUtils.isEmpty(customerID)) {
            request.put("ecid", customerID);
        }
        request.put("body", body);

        return request;
    }
}
