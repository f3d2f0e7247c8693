/*
 * A process-wide registry that maps request IDs to pending web UI requests, so an activity can
 * recover the full request object from the ID in its intent. A single static instance holds a
 * synchronized, insertion-ordered map; the LinkedHashMap argument of 10 is only an initial
 * capacity, and addRequest enforces the cap.
 */
package com.amazon.identity.auth.device;

import android.content.Intent;

import com.amazon.identity.auth.map.device.utils.MAPLog;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class WebUIRequestController
{
    private static final String LOG_TAG = WebUIRequestController.class.getName();
    private static final WebUIRequestController INSTANCE = new WebUIRequestController();
    private static final int MAX_PURGE_COUNT = 10;
    private final Map<UUID, WebUIRequest> currentRequests;

    private WebUIRequestController() {
        currentRequests = Collections.synchronizedMap(new LinkedHashMap<UUID, WebUIRequest>(MAX_PURGE_COUNT));
    }

    public static void addRequest(final WebUIRequest request) {
        // When 10 requests are already held, the first-inserted one is evicted before the new put;
        // for example, the 11th add removes the 1st. Re-adding an existing ID keeps its original
        // position.
        while(INSTANCE.currentRequests.size() >= MAX_PURGE_COUNT)
        {
            synchronized (INSTANCE.currentRequests) {
                final UUID oldestRequestId = INSTANCE.currentRequests.keySet().iterator().next();
                MAPLog.d(LOG_TAG, "Purging active request " + oldestRequestId);
                INSTANCE.currentRequests.remove(oldestRequestId);
            }
        }

        INSTANCE.currentRequests.put(request.getRequestId(), request);
    }

    public static WebUIRequest getRequestForIntent(final Intent intent) {

        final String requestIdFromIntent = intent.getStringExtra("WebUIRequestID");
        // The intent must carry a UUID string under "WebUIRequestID", or UUID.fromString throws;
        // an unknown or evicted ID yields null.
        return INSTANCE.currentRequests.get(UUID.fromString(requestIdFromIntent));
    }

    public static void removeRequest(final WebUIRequest request)
    {
        // A null request is ignored, since removal happens in handleFinish even when onCreate
        // found no request.
        if(null == request)
        {
            return;
        }
        INSTANCE.currentRequests.remove(request.getRequestId());
    }

}
