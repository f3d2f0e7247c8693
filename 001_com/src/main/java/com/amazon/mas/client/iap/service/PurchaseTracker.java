package com.amazon.mas.client.iap.service;

import android.content.Context;
import android.content.Intent;

import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.util.IapLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * This object holds condition information for purchase requests. 
 *
 */
public class PurchaseTracker {
    private static final Logger LOG = IapLogger.getLogger(PurchaseTracker.class);
    
    /**
     * Maps a request id to the number of starts beyond the first that are still unfinished; an
     * absent id has no purchase in progress.
     */
    private final Map<String, Integer> requestMap;
    private long thankYouPageTime;
    private final Context context;

    /**
     * Accepts the Context for app specific resources
     * @param ctx {@link Context} provides access to application-specific resources.
     */
    public PurchaseTracker(Context ctx) {
        requestMap = new HashMap<String, Integer>();
        context = ctx;
    }

    /**
     * Establishes that a purchase request is in progress.
     * @param requestId The requestId for which the purchase request is in progress
     */
    public synchronized void startPurchase(String requestId) {
        // The count stops at 1, so a request tracks at most two overlapping starts; a third start
        // is logged and leaves the count unchanged.
        final Integer value = requestMap.get(requestId);
        if (value == null) {
            // Unknown request.  First purchase attempt for this request.
            requestMap.put(requestId, 0);
        }
        else {
            // At most one extra start is counted for a request.
            if (value < 1) {
                requestMap.put(requestId, value + 1);
            } else {
                LOG.e("An extra call to startPurchase has been made for request " + requestId);
                requestMap.put(requestId, value);
            }
        }
    }

    /**
     * Finish the purchase call and send the broadcast if there are no active
     * purchases for the request ID.
     * @param requestId The requestId for which the purchase is now complete
     * @param appPackage The requesting package
     */
    public synchronized void finishPurchase(String requestId, String appPackage) {
        // The broadcast goes out only when the last counted start finishes, so two starts need two
        // finishes. A finish for an unknown id sends nothing.
        Integer value = requestMap.get(requestId);
        if (value == null) {
            LOG.i("Extra attempt to finish purchase for " + requestId);
        }
        else if (value == 0) {
            requestMap.remove(requestId);
            sendSdkBroadcast(context, requestId, appPackage);
        }
        else {
            requestMap.put(requestId, value - 1);
        }
    }
    
    /**
     *  Stores the Thank You page closure time for further validation.
     */
    public synchronized void setClosedThankYouPageTime() {
        // Wall-clock time; reads 0 until this has been called once.
        this.thankYouPageTime = System.currentTimeMillis();
    }
    
    /**
     * Returns the time that was stored at the close of the Thank You page.
     * @return time the Thank You page was last closed
     */
    public synchronized long getClosedThankYouPageTime() {
        return this.thankYouPageTime;
    }

    /**
     * Broadcasts a purchase response notification for the request to the client app.
     */
    static void sendSdkBroadcast(Context context, String requestId, String packageName) {      
        // setPackage limits delivery to the requesting app.
        final Intent sdkResponseIntent = new Intent("com.amazon.inapp.purchasing.NOTIFY");
        sdkResponseIntent.setPackage(packageName);
        sdkResponseIntent.putExtra("requestId", requestId);
        sdkResponseIntent.putExtra("response_type", "purchase_response");
        context.sendBroadcast(sdkResponseIntent);
    }
}
