/*
 * Times one canary page load and gathers its details into a single CanaryTestEvent. onPageStarted
 * stamps the start time and builds the event with the experiment's id, platform and platform
 * version. onPageLoaded turns the elapsed time into a timer metric and a success counter, and
 * logMetrics adds extra key-value pairs to the event. onAllMetricsRecorded hands the finished
 * event to the reporter. The event object is created only in onPageStarted, so that call has to
 * come first for the later calls to have an event to fill.
 */
package com.amazon.mShop.canary;

import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.canary.api.CanaryMetric;
import com.amazon.mShop.canary.api.CanaryPageLoadListener;
import com.amazon.mShop.canary.config.CanaryExperiment;
import com.amazon.mShop.canary.metrics.CanaryMetricsReporter;
import com.amazon.mShop.canary.metrics.CanaryPMETMetricsHelper;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.platform.service.ShopKitProvider;

import mshop.fast.CanaryTestEvent;

class CanaryPageLoadEvent implements CanaryPageLoadListener {

    private static final String TAG = "CanaryPageLoadEvent";

    /**
     * Zero until onPageStarted runs; onPageLoaded treats zero as a sign that no start was seen.
     */
    private long mStartTimeMillis;
    private long mPageLoadTimeMillis;
    private CanaryTestEvent mCanaryTestEvent;
    private CanaryExperiment mCanaryExperiment;
    private CanaryMetricsReporter mCanaryMetricsReporter;

    private static final String METRIC_PAGE_LOAD_TIME = "PAGE_LOAD_TIME";
    private static final String METRIC_PAGE_LOAD_FAIL = "PAGE_LOAD_FAIL";
    private static final String METRIC_PAGE_LOAD_SUCCESS = "PAGE_LOAD_SUCCESS";
    private static final String METRIC_ON_PAGE_STARTED_NOT_CALLED = "ON_PAGE_STARTED_NOT_CALLED";

    CanaryPageLoadEvent (CanaryExperiment canaryExperiment, CanaryMetricsReporter canaryMetricsReporter) {
        mCanaryExperiment = canaryExperiment;
        mCanaryMetricsReporter = canaryMetricsReporter;
    }

    @Override
    public void onPageStarted(String pageSource) {
        mStartTimeMillis = System.currentTimeMillis();
        mCanaryTestEvent = new CanaryTestEvent();
        mCanaryTestEvent.setPageSource(pageSource);
        mCanaryTestEvent.setExperimentId(mCanaryExperiment.getId());
        mCanaryTestEvent.setExperimentPlatform(mCanaryExperiment.getPlatform());
        mCanaryTestEvent.setExperimentPlatformVersion(mCanaryExperiment.getCurrentPlatformVersion());
    }

    @Override
    public void recordMetric(CanaryMetric metric) {

    }

    @Override
    public void onPageLoaded(String pageSource) {
        if (mStartTimeMillis == 0) {
            // onPageStarted not called or not received before onPageLoaded
            CanaryPMETMetricsHelper.logCounterMetric(METRIC_ON_PAGE_STARTED_NOT_CALLED, mCanaryExperiment.getId());
        }
        // Difference of two wall-clock readings: a start of 1000 and a current time of 1450 give
        // 450 ms, which is logged as PAGE_LOAD_TIME-<experiment id>.
        mPageLoadTimeMillis = System.currentTimeMillis() - mStartTimeMillis;
        DebugUtil.Log.d(TAG, "onPageLoaded " + mCanaryExperiment.getId() + ", Load time: " + mPageLoadTimeMillis);
        CanaryPMETMetricsHelper.logTimerMetric(METRIC_PAGE_LOAD_TIME, mCanaryExperiment.getId(), mPageLoadTimeMillis);
        // The legacy counter is logged on every load, and the Minerva counter below is added only
        // under treatment T2, so one load can send both.
        CanaryPMETMetricsHelper.logCounterMetric(METRIC_PAGE_LOAD_SUCCESS, mCanaryExperiment.getId());
        if (shouldMigrateToMinerva()) {
            CanaryPMETMetricsHelper.getInstance().recordCounterMetric(CanaryMetric.PAGE_LOAD_SUCCESS, mCanaryExperiment.getId());
        }
        // Stored on the event so that the duration goes out with it when onAllMetricsRecorded
        // reports it.
        mCanaryTestEvent.setPageLoadTimeMs(mPageLoadTimeMillis);
    }

    @Override
    public void onPageError(String pageSource, String errorCode) {
        // errorCode is appended with no separator, so "CS1" with experiment "exp" gives
        // "PAGE_LOAD_FAILCS1-exp".
        CanaryPMETMetricsHelper.logCounterMetric(METRIC_PAGE_LOAD_FAIL + errorCode, mCanaryExperiment.getId());
    }

    @Override
    public void logMetrics(String pageSource, String metricKey, Object metricValue) {
        // Added to the event created by onPageStarted; nothing is sent until onAllMetricsRecorded.
        mCanaryTestEvent.put(metricKey, metricValue);
    }

    @Override
    public void onAllMetricsRecorded(String pageSource) {
        mCanaryMetricsReporter.reportCanaryTestEvent(mCanaryTestEvent);
    }

    /**
     * Asks the weblab service for the treatment of this key on every call and returns true only
     * for T2; any other treatment keeps only the legacy metrics.
     */
    private boolean shouldMigrateToMinerva() {
        WeblabService weblabService = ShopKitProvider.getService(WeblabService.class);
        return "T2".equals(weblabService.getTreatmentWithTrigger("MASH_ANDROID_589125", "C"));
    }

}
