package com.amazon.mobile.mash.api;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazon.mobile.mash.event.AmazonMASHNotificationReceiver;

import org.json.JSONObject;

/**
 * Sends native events to the web pages that listen for them, as MASH event broadcasts.
 */
public final class MASHEventPlugin {
    private MASHEventPlugin() {
    }

    /**
     * Broadcasts the event to the receivers registered in the context's app; a null detail sends
     * the type alone.
     */
    public static void sendMASHEventBroadcast(String type, JSONObject detail, Context context) {
        Intent intent = new Intent(AmazonMASHNotificationReceiver.MASH_EVENT_ACTION);
        intent.putExtra(AmazonMASHNotificationReceiver.EXTRA_TYPE, type);
        if (detail != null) {
            intent.putExtra(AmazonMASHNotificationReceiver.EXTRA_DETAIL, detail.toString());
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
