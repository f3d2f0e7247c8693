/*
 * Base for the deep link Minerva metrics. The constructor reads the Minerva weblab flag once and,
 * if it is on, gets the wrapper service, creates one metric event from mtid and mt and adds the
 * predefined keys. Subclasses add fields to that event and call emit to hand it to the service.
 * When the flag is off the service and event stay null, and every public method here checks the
 * flag first and does nothing.
 */
package com.amazon.mShop.deeplink.metrics.minervaMetrics;

import com.amazon.mShop.deeplink.DeepLinkWeblabs;
import com.amazon.mShop.minerva.api.MinervaWrapperMetricEvent;
import com.amazon.mShop.minerva.api.MinervaWrapperPredefinedKeys;
import com.amazon.mShop.minerva.api.MinervaWrapperService;
import com.amazon.platform.service.ShopKitProvider;

public class DeepLinkMinervaEventEmitter {

    /**
     * Weblab treatment flags
     */
    protected Boolean mWeblabTreatmentEnabled;
    /**
     * Minerva Wrapper service
     */
    protected MinervaWrapperService mMinervaWrapperService;
    /**
     * Metric Event
     */
    protected MinervaWrapperMetricEvent mMetricEvent;


    public DeepLinkMinervaEventEmitter(String mtid, String mt) {
        mWeblabTreatmentEnabled = DeepLinkWeblabs.isMinervaMetricsEnabled();
        if (mWeblabTreatmentEnabled) {
            mMinervaWrapperService = ShopKitProvider.getService(MinervaWrapperService.class);
            mMetricEvent = mMinervaWrapperService.createMetricEvent(mtid,mt);
            recordMinervaPredefinedKeys();
        }
    }

    public void recordMinervaPredefinedKeys() {
        if (mWeblabTreatmentEnabled) {
            if (mMetricEvent != null) {
                mMetricEvent.addPredefined(MinervaWrapperPredefinedKeys.MARKETPLACE_ID);
                mMetricEvent.addPredefined(MinervaWrapperPredefinedKeys.APP_VERSION);
                mMetricEvent.addPredefined(MinervaWrapperPredefinedKeys.APP_FLAVOR);
                mMetricEvent.addPredefined(MinervaWrapperPredefinedKeys.APP_BUILD_TYPE);
                mMetricEvent.addPredefined(MinervaWrapperPredefinedKeys.OS_VERSION);
            }
        }
    }

    public void recordCounterMetric() {
        if (mWeblabTreatmentEnabled) {
            if (mMetricEvent != null) {
                // Adds the same count key with 1 that several subclasses add themselves.
                mMetricEvent.addLong("count", 1);
            }
        }
    }

    public void emit() {
        if (mWeblabTreatmentEnabled) {
            // The event is set only in the constructor, right after the service, so a non-null
            // event means the service is set too and it is not checked again.
            if (mMetricEvent != null) {
                mMinervaWrapperService.recordMetricEvent(mMetricEvent);
            }
        }
    }

    public void recordCounterMetricAndEmit() {
        if(mWeblabTreatmentEnabled) {
            recordCounterMetric();
            emit();
        }
    }
}
