package com.amazon.weblab.mobile;

import android.util.Log;

import com.amazon.weblab.mobile.model.MobileWeblabTriggerResult;
import com.amazon.weblab.mobile.settings.IMobileWeblabClientAttributes;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

/**
 * Stand-in for the weblab service's client: the weblab service that allocates treatments is not part of
 * this program, so every registered weblab serves its locked treatment, else its default treatment, and
 * each trigger is written to the platform log with the session, marketplace and customer it was recorded for.
 */
class MobileWeblabClient implements IMobileWeblabClient {

    private static final String TAG = "Weblab";

    private final IMobileWeblabClientAttributes mAttributes;
    private final Map<String, String> mLocks = new HashMap<String, String>();
    private String mSessionId;
    private String mMarketplaceId;
    private String mDirectedId;

    MobileWeblabClient(IMobileWeblabClientAttributes attributes, String sessionId, String marketplaceId, String directedId) {
        mAttributes = attributes;
        mSessionId = sessionId;
        mMarketplaceId = marketplaceId;
        mDirectedId = directedId;
    }

    @Override
    public IMobileWeblabClientAttributes getIMobileWeblabClientAttributes() {
        return mAttributes;
    }

    @Override
    public IMobileWeblab getWeblab(final String weblabName) {
        if (!mAttributes.getWeblabs().containsKey(weblabName)) {
            throw new IllegalStateException("Weblab " + weblabName + " is not registered");
        }
        return new IMobileWeblab() {
            @Override
            public String getName() {
                return weblabName;
            }

            @Override
            public String getTreatmentAssignment() {
                return treatmentOf(weblabName);
            }

            @Override
            public Future<MobileWeblabTriggerResult> recordTrigger() {
                return CompletableFuture.completedFuture(trigger(weblabName, treatmentOf(weblabName)));
            }

            @Override
            public IMobileWeblabTreatmentAndTriggerResult getTreatmentAndRecordTrigger() {
                final String treatment = treatmentOf(weblabName);
                final Future<MobileWeblabTriggerResult> result =
                        CompletableFuture.completedFuture(trigger(weblabName, treatment));
                return new IMobileWeblabTreatmentAndTriggerResult() {
                    @Override
                    public String getTreatment() {
                        return treatment;
                    }

                    @Override
                    public Future<MobileWeblabTriggerResult> getFutureMobileWeblabTrigger() {
                        return result;
                    }
                };
            }
        };
    }

    private synchronized String treatmentOf(String weblabName) {
        String locked = mLocks.get(weblabName);
        return locked != null ? locked : mAttributes.getWeblabs().get(weblabName);
    }

    private synchronized MobileWeblabTriggerResult trigger(String weblabName, String treatment) {
        if (mLocks.containsKey(weblabName)) {
            return MobileWeblabTriggerResult.OVERRIDDEN;
        }
        if (!treatment.equals(treatmentOf(weblabName))) {
            return MobileWeblabTriggerResult.REJECTED_FOR_ALLOCATION_MISMATCH;
        }
        Log.i(TAG, "Trigger " + weblabName + ":" + treatment + " session=" + mSessionId + " marketplace="
                + mMarketplaceId + " customer=" + mDirectedId);
        return MobileWeblabTriggerResult.SUCCESS;
    }

    @Override
    public void addWeblab(String weblabName, String defaultTreatment) {
        mAttributes.addWeblab(weblabName, defaultTreatment);
    }

    @Override
    public synchronized void lockWeblab(String weblabName, String treatment) {
        mLocks.put(weblabName, treatment);
    }

    @Override
    public synchronized void unlockWeblab(String weblabName) {
        mLocks.remove(weblabName);
    }

    @Override
    public synchronized void setSessionAndMarketplaceId(String sessionId, String marketplaceId) {
        mSessionId = sessionId;
        mMarketplaceId = marketplaceId;
    }

    @Override
    public synchronized void setDirectedId(String directedId) {
        mDirectedId = directedId;
    }

    @Override
    public synchronized String getSessionId() {
        return mSessionId;
    }

    @Override
    public synchronized String getMarketplaceId() {
        return mMarketplaceId;
    }

    @Override
    public synchronized String getDirectedId() {
        return mDirectedId;
    }

    /**
     * With no weblab service there is nothing newer to fetch, so the defaults and locks are current once
     * the client knows its session.
     */
    @Override
    public synchronized boolean update() {
        return mSessionId != null && !mSessionId.isEmpty();
    }
}
