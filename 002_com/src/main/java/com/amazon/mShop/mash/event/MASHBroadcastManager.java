package com.amazon.mShop.mash.event;

import android.app.Activity;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazon.mobile.mash.MASHApplicationFactory;
import com.amazon.mobile.mash.api.MASHEventPlugin;
import com.amazon.mobile.mash.event.AmazonMASHNotificationReceiver;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Dispatches the events of web pages as local broadcasts, and keeps the receivers that one page
 * registered, one for each event type, so they can be dropped together.
 */
public class MASHBroadcastManager {
    private final Map<String, AmazonMASHNotificationReceiver> mReceivers = new HashMap<>();

    /**
     * Sends the event to every registered receiver; a null detail sends the type alone.
     */
    public static void sendMashBroadcast(String eventType, JSONObject detail) {
        MASHEventPlugin.sendMASHEventBroadcast(eventType, detail, MASHApplicationFactory.getInstance().getApplicationContext());
    }

    /**
     * Registers the receiver for the event type, in place of any receiver registered for it before.
     */
    public synchronized void registerMASHNotificationReceiver(Activity activity, String eventType,
            AmazonMASHNotificationReceiver receiver) {
        unregisterMASHNotificationReceiver(activity, eventType);
        mReceivers.put(eventType, receiver);
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver,
                AmazonMASHNotificationReceiver.MASH_EVENT_INTENT_FILTER);
    }

    public synchronized void unregisterMASHNotificationReceiver(Activity activity, String eventType) {
        AmazonMASHNotificationReceiver receiver = mReceivers.remove(eventType);
        if (receiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
        }
    }

    /**
     * Unregisters all the receivers.
     */
    public synchronized void resetMASHNotificationReceivers(Activity activity) {
        for (AmazonMASHNotificationReceiver receiver : mReceivers.values()) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
        }
        mReceivers.clear();
    }
}
