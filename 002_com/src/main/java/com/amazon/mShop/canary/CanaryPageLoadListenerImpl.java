/*
 * Routes page-load callbacks for one canary experiment to a per-page-source CanaryPageLoadEvent.
 * Each onPageStarted creates a new event, and every later callback looks the event up by its
 * source. Callbacks with no matching event fall back to experiment-level metrics: a load still
 * counts as a Minerva success under treatment T2, and an error is logged as a resource failure. A
 * load of the experiment's own source marks today as its execution day in the store. Under the
 * same treatment, error codes are also mapped to Minerva metrics.
 */
package com.amazon.mShop.canary;

import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.canary.api.CanaryMetric;
import com.amazon.mShop.canary.api.CanaryPageLoadListener;
import com.amazon.mShop.canary.config.CanaryExperiment;
import com.amazon.mShop.canary.metrics.CanaryMetricsReporter;
import com.amazon.mShop.canary.metrics.CanaryPMETMetricsHelper;
import com.amazon.mShop.canary.store.CanaryStore;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.platform.service.ShopKitProvider;

import java.util.HashMap;
import java.util.Map;

class CanaryPageLoadListenerImpl implements CanaryPageLoadListener {

    private static final String TAG = "CanaryPageLoadListenerImpl";

    private CanaryExperiment mCanaryExperiment;
    /**
     * Keyed by page source. The shown code only adds or replaces entries, so an event stays
     * reachable even after it has been reported.
     */
    private Map<String, CanaryPageLoadEvent> mCanaryPageLoadEvents;
    private CanaryMetricsReporter mCanaryMetricsReporter;
    private CanaryStore mCanaryStore;

    static final String METRIC_PAGE_RESOURCE_LOAD_FAIL = "PAGE_RESOURCE_LOAD_FAIL";

    CanaryPageLoadListenerImpl(CanaryExperiment canaryExperiment, CanaryMetricsReporter canaryMetricsReporter, CanaryStore canaryStore) {
        mCanaryExperiment = canaryExperiment;
        mCanaryPageLoadEvents = new HashMap<>();
        mCanaryMetricsReporter = canaryMetricsReporter;
        mCanaryStore = canaryStore;
    }

    @Override
    public void onPageStarted(String pageSource) {
        CanaryPageLoadEvent canaryPageLoadEvent = new CanaryPageLoadEvent(mCanaryExperiment, mCanaryMetricsReporter);
        // a later start for the same page source replaces the earlier entry
        mCanaryPageLoadEvents.put(pageSource, canaryPageLoadEvent);
        // The event is put in the map before it is started; its own start builds the test event
        // that the later callbacks fill.
        canaryPageLoadEvent.onPageStarted(pageSource);
        DebugUtil.Log.d(TAG, "onPageStarted, pageSource: " + pageSource + ", keys: " + mCanaryPageLoadEvents.keySet().toString());
    }

    @Override
    public void onPageLoaded(String pageSource) {
        CanaryPageLoadEvent canaryPageLoadEvent = mCanaryPageLoadEvents.get(pageSource);
        if (canaryPageLoadEvent != null) {
            canaryPageLoadEvent.onPageLoaded(pageSource);
        }
        // A started event records this counter itself, so only a load without one records it here.
        if (canaryPageLoadEvent == null && shouldMigrateToMinerva()) {
            CanaryPMETMetricsHelper.getInstance().recordCounterMetric(CanaryMetric.PAGE_LOAD_SUCCESS, mCanaryExperiment.getId());
        }
        // Checked whether or not an event was found, so a load of the experiment source marks the
        // day even without a start; the null check keeps equals from being called on null.
        if (pageSource != null && pageSource.equals(mCanaryExperiment.getSource())) {
            mCanaryStore.setExecutionDayAsToday(mCanaryExperiment.getId());
        }
    }

    @Override
    public void onPageError(String pageSource, String errorCode) {
        CanaryPageLoadEvent canaryPageLoadEvent = mCanaryPageLoadEvents.get(pageSource);
        if (canaryPageLoadEvent != null) {
            canaryPageLoadEvent.onPageError(pageSource, errorCode);
        } else {
            // With no event, the failure counts as a resource failure, keyed by errorCode in place
            // of the experiment id.
            CanaryPMETMetricsHelper.logCounterMetric(METRIC_PAGE_RESOURCE_LOAD_FAIL, errorCode);
        }
        // Runs after either branch above; the boolean picks the page-load or the resource-load
        // variant in recordError.
        if (shouldMigrateToMinerva()) {
            recordError(errorCode, canaryPageLoadEvent != null);
        }
    }

    @Override
    public void logMetrics(String pageSource, String metricKey, Object metricValue) {
        // Metrics for a source with no started event are dropped.
        CanaryPageLoadEvent canaryPageLoadEvent = mCanaryPageLoadEvents.get(pageSource);
        if (canaryPageLoadEvent != null) {
            canaryPageLoadEvent.logMetrics(pageSource, metricKey, metricValue);
        }
    }

    @Override
    public void onAllMetricsRecorded(String pageSource) {
        // Reporting only happens through a started event, so nothing is sent for an unknown
        // source.
        CanaryPageLoadEvent canaryPageLoadEvent = mCanaryPageLoadEvents.get(pageSource);
        if (canaryPageLoadEvent != null) {
            canaryPageLoadEvent.onAllMetricsRecorded(pageSource);
        }
    }

    @Override
    public void recordMetric(CanaryMetric metric) {
        // Sent to Minerva on the helper's background thread, unlike the legacy logCounterMetric
        // calls.
        CanaryPMETMetricsHelper.getInstance().recordCounterMetric(metric, mCanaryExperiment.getId());
    }

    /**
     * Maps CS1, CS2, CS3 and CS11 to metrics, and any other code records nothing. errorCode must
     * not be null, because a switch on a null String throws NullPointerException.
     */
    void recordError(String errorCode, boolean canaryPageLoadEventExists) {
        // Stays null for any code without a case, so CS4 records nothing. CS1 with an event gives
        // PAGE_LOAD_CS1, and without one gives PAGE_RESOURCE_LOAD_CS1.
        CanaryMetric error = null;
        switch (errorCode) {
            case "CS1":
                error = canaryPageLoadEventExists ? CanaryMetric.PAGE_LOAD_CS1 : CanaryMetric.PAGE_RESOURCE_LOAD_CS1;
                break;
            case "CS2":
                error = canaryPageLoadEventExists ? CanaryMetric.PAGE_LOAD_CS2 : CanaryMetric.PAGE_RESOURCE_LOAD_CS2;
                break;
            case "CS3":
                error = canaryPageLoadEventExists ? CanaryMetric.PAGE_LOAD_CS3 : CanaryMetric.PAGE_RESOURCE_LOAD_CS3;
                break;
            case "CS11":
                error = canaryPageLoadEventExists ? CanaryMetric.PAGE_LOAD_CS11 : CanaryMetric.PAGE_RESOURCE_LOAD_CS11;
                break;
            default:
                break;
        }

        if (error != null) {
            recordMetric(error);
        }
    }

    /**
     * Same treatment check as in CanaryPageLoadEvent, looked up again on every call.
     */
    private boolean shouldMigrateToMinerva() {
        WeblabService weblabService = ShopKitProvider.getService(WeblabService.class);
        return "T2".equals(weblabService.getTreatmentWithTrigger("MASH_ANDROID_589125", "C"));
    }


}
