/*
 * Bridges MASH local broadcasts and the app's EventCenter in both directions. The constructor
 * registers this receiver with LocalBroadcastManager on the application context for the MASH event
 * filter, so ContextService must be available before construction. onReceive turns each
 * broadcast's "type" and "detail" extras into an Event and forwards it to EventCenter.
 * onEventReceived goes the other way: it copies an Event's payload and rebroadcasts it through
 * MASHEventPlugin.
 */
package com.amazon.mShop.mash.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.eventcenter.Event;
import com.amazon.mShop.eventcenter.EventCenter;
import com.amazon.mShop.eventcenter.EventReceiver;
import com.amazon.mobile.mash.api.MASHEventPlugin;
import com.amazon.mobile.mash.event.AmazonMASHNotificationReceiver;
import com.amazon.platform.service.ShopKitProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Translates and forwards MASH events.
 */
public class MASHEventTranslator extends BroadcastReceiver implements EventReceiver {
    private static final String TAG = MASHEventTranslator.class.getSimpleName();

    public MASHEventTranslator() {
        LocalBroadcastManager.getInstance(ShopKitProvider.getService(ContextService.class).getAppContext())
                .registerReceiver(this, AmazonMASHNotificationReceiver.MASH_EVENT_INTENT_FILTER);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String event = intent.getStringExtra("type");
        final String payload = intent.getStringExtra("detail");
        JSONObject jsonPayload = null;

        // A missing or empty "detail" leaves the payload null. A parse failure is only logged, so
        // the event is still forwarded, with a null payload.
        if (payload != null && !payload.isEmpty()) {
            try {
                jsonPayload = new JSONObject(payload);
            } catch (JSONException e) {
                Log.e(TAG, "Failed to parse the payload for MASH event " + event, e);
            }
        }

        ShopKitProvider.getService(EventCenter.class).forward(new Event(event, jsonPayload), this);
    }

    @Override
    public void onEventReceived(Event event) {
        JSONObject result;

        try {
            // Serializing the payload and parsing it again gives the broadcast its own JSONObject.
            // If that parse fails, nothing is broadcast.
            result = new JSONObject(event.getPayload().toString());
        } catch (JSONException e) {
            Log.e(TAG, "Unable to copy payload for event " + event, e);
            return;
        }

        MASHEventPlugin.sendMASHEventBroadcast(event.getEventName(), result,
                ShopKitProvider.getService(ContextService.class).getAppContext());
    }
}
