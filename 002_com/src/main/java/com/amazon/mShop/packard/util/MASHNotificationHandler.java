package com.amazon.mShop.packard.util;

import android.content.Intent;

import com.amazon.mobile.mash.event.AmazonMASHNotificationReceiver;

/**
 * Reads the MASH events that pages and native code broadcast to each other.
 */
public class MASHNotificationHandler {

    /**
     * Whether the intent is the MASH event of the given type.
     */
    public boolean intentIsMashActionType(Intent intent, String type) {
        return intent != null && AmazonMASHNotificationReceiver.MASH_EVENT_ACTION.equals(intent.getAction())
                && type.equals(intent.getStringExtra(AmazonMASHNotificationReceiver.EXTRA_TYPE));
    }
}
