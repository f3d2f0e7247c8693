package com.amazon.mobile.mash.event;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

/**
 * Receives the events that web pages and native code dispatch to each other. Each event is a
 * local broadcast whose "type" extra names it and whose "detail" extra, when present, holds its
 * JSON detail.
 */
public abstract class AmazonMASHNotificationReceiver extends BroadcastReceiver {
    public static final String MASH_EVENT_ACTION = "com.amazon.mobile.mash.event.MASH_EVENT";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_DETAIL = "detail";
    public static final IntentFilter MASH_EVENT_INTENT_FILTER = new IntentFilter(MASH_EVENT_ACTION);
}
