/*
 * Handles each purchase intent by building a PurchaseRequest, asking the injected policy whether
 * it may proceed, posting the request JSON to the device service and broadcasting the parsed
 * PurchaseResponse. Exceptions thrown while building, checking or sending the request are caught
 * and turned into a failure response, so the broadcast still goes out. Timing extras are added to
 * the broadcast alongside the caller's original extras.
 */
package com.amazon.mas.client.purchaseservice;

import android.app.IntentService;
import android.content.Intent;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.logging.Logger;
import com.amazon.mas.client.deviceservice.MasDsClient;
import com.amazon.mas.client.deviceservice.MasDsException;
import com.amazon.mas.client.http.WebResponse;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;
import com.amazon.mas.util.StringUtils;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Perform purchase service requests (buy). The request must be an intent with the extras specified in
 * {@link com.amazon.mas.client.purchaseservice.PurchaseRequest}. On completion, the response will be broadcast with
 * the action defined to be {@link com.amazon.mas.client.purchaseservice.PurchaseResponse#ACTION_RESPONSE} .
 *
 * @see com.amazon.mas.client.purchaseservice.PurchaseRequest
 * @see com.amazon.mas.client.purchaseservice.PurchaseResponse
 */
public class PurchaseService extends IntentService {

    private static final Logger LOG = Logger.getLogger(PurchaseService.class);

    @Inject
    MasDsClient masDsClient;
    @Inject
    PurchasePolicy purchasePolicy;
    @Inject
    PurchaseRequestDecorator purchaseRequestDecorator;
    @Inject
    SecureBroadcastManager secureBroadcastManager;

    public PurchaseService() {
        super(PurchaseService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        long startTime = System.currentTimeMillis();
        // Fields are injected on every handled intent before any of them is used; the policy,
        // decorator, client and broadcast manager all come from this call.
        DaggerAndroid.inject(this);
        ProfilerScope profilerScope = Profiler.methodScopeStart(PurchaseService.class, "onHandleIntent");
        LOG.i("Got a purchase request");
        // Zero means timing has not started. The variable later holds a start timestamp and then
        // the elapsed milliseconds.
        long duration = 0L;
        PurchaseResponse purchaseResponse;
        try {
            PurchaseRequest purchaseRequest = PurchaseRequest.fromIntent(intent);
            String asin = purchaseRequest.getAsin();
            // The info level logs only a SHA-256 hash of the ASIN; the raw ASIN appears only at
            // debug level.
            LOG.i("Purchase request is for ASIN: " + StringUtils.sha256(asin));
            LOG.d("Purchase request is for ASIN: " + asin);
            LOG.d("Purchase has zeroesPaymentActive: " + purchaseRequest.getZeroesPaymentActive());
            LOG.d("Purchase has Session-ID: " + purchaseRequest.getSessionId());
            duration = System.currentTimeMillis();
            final PurchasePermit permit = purchasePolicy.getPermit(purchaseRequest);
            // A null permit means no restriction; a refused permit becomes an exception so the
            // catch below builds the NotPermitted response.
            if (permit != null && !permit.isPermitted()) {
                LOG.e("Purchase is not permitted: " + permit.getReason());
                throw new PurchaseNotPermittedException(permit);
            }
            purchaseResponse = handlePurchaseRequest(purchaseRequest);
            duration = System.currentTimeMillis() - duration;
            if (! purchaseResponse.isSuccessful()) {
                LOG.i("Purchase errors: " + purchaseResponse.getPurchaseErrors());
            }
        } catch (Exception e) {
            // If the failure came before timing started, as when fromIntent rejects an invalid
            // intent, duration stays 0; otherwise it is the time elapsed since the start
            // timestamp.
            duration = duration == 0L ? 0L : System.currentTimeMillis() - duration;
            LOG.e("Failed to handle purchase request", e);
            purchaseResponse = PurchaseResponse.fromThrowable(e);
        }
        Intent purchaseResponseIntent = purchaseResponse.toIntent(intent.getExtras());
        // startTime is taken before injection, so endTime minus startTime covers the whole
        // handling, while duration covers only the policy check and the network call.
        purchaseResponseIntent.putExtra("com.amazon.mas.client.purchaseservice.duration", duration);
        purchaseResponseIntent.putExtra("com.amazon.mas.client.purchaseservice.startTime", startTime);
        purchaseResponseIntent.putExtra("com.amazon.mas.client.purchaseservice.endTime", System.currentTimeMillis());
        secureBroadcastManager.sendBroadcast(purchaseResponseIntent);
        Profiler.scopeEnd(profilerScope);
    }

    /**
     * Using the specified purchaseRequest, perform a POST to the purchase
     * service with JSON data.
     *
     * @return Non-null PurchaseResponse object from the parsed result. Never
     * returns null.
     * @throws org.json.JSONException
     * @throws com.amazon.mas.client.deviceservice.MasDsException
     */
    private PurchaseResponse handlePurchaseRequest(PurchaseRequest purchaseRequest) throws JSONException,
            MasDsException {
        // Extract JSON object from purchase request
        JSONObject purchaseRequestJSON = purchaseRequest.toJson();
        // The decorator's return value replaces the built JSON, so a decorator may return a new
        // object rather than edit the one it receives.
        purchaseRequestJSON = purchaseRequestDecorator.decoratePurchaseRequest(purchaseRequestJSON);
        final WebResponse webResponse;
        // Sends the decorated JSON as the "purchaseItem" operation; a MasDsException or
        // JSONException propagates to the catch in onHandleIntent.
        webResponse = masDsClient.invoke("purchaseItem", purchaseRequestJSON);
        return PurchaseResponse.fromWebResponse(webResponse);
    }

}
