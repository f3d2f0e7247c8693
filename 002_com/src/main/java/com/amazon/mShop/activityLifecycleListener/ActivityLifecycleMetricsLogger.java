package com.amazon.mShop.activityLifecycleListener;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Keep;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.client.metrics.clickstream.UsageInfo;
import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.metrics.MetricsDcmWrapper;
import com.amazon.mShop.metrics.dcm.RefMarkerMetricsRecorder;
import com.amazon.mShop.metrics.nexus.api.NexusClient;
import com.amazon.mShop.metrics.nexus.messages.NexusMessageType;
import com.amazon.mShop.metrics.nexus.utils.NexusProviderUtil;
import com.amazon.mShop.minerva.api.MinervaWrapperMetricEvent;
import com.amazon.mShop.minerva.api.MinervaWrapperPredefinedKeys;
import com.amazon.mShop.minerva.api.MinervaWrapperService;
import com.amazon.mShop.util.Maps;
import com.amazon.platform.extension.core.NoOpActivityLifecycleCallbacks;
import com.amazon.platform.service.ShopKitProvider;
import com.google.common.base.Optional;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Logs metrics related to Activity lifecycle like creation, save state and also keep track of
 * activity background/foreground events.
 */
@Keep
public class ActivityLifecycleMetricsLogger extends NoOpActivityLifecycleCallbacks {
    /** Activity state metric ids */
    private static final String ACTIVITY_STATE_METRIC_GROUP_ID = "kjrdoms8";
    private static final String ACTIVITY_STATE_METRIC_SCHEMA_ID = "97hd/2/04330410";

    private static final String PAGE_TYPE_SUFFIX_BACKGROUND = "ActivityToBackground";
    private static final String PAGE_TYPE_SUFFIX_FOREGROUND = "ActivityToForeground";

    private static final String TEAM_NAME = "Mshop";
    private static final String SITE_VARIANT = "Mobile Application";
    private static final String HIT_TYPE = "deviceAction";

    /**
     * Shared by every instance. Tasks run off the calling thread on reused or newly created
     * threads, so logged events may land in any order.
     */
    static ExecutorService mThreadPool = Executors.newCachedThreadPool();

    /**
     * Called when activity is created. Records a new ActivityName event in dcm metrics. Also
     * records separately if the activity creation occurred due to restore from state.
     *
     * @param activity
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(final Activity activity, Bundle savedInstanceState) {
        // The name is read here so the queued tasks hold only a String, not the Activity.
        final String activityName = activity.getClass().getSimpleName();

        mThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                MetricEvent event = com.amazon.mShop.metrics.MetricsDcmWrapper.getInstance().createMetricEvent("ActivityName");
                event.addCounter(activityName, 1);
                com.amazon.mShop.metrics.MetricsDcmWrapper.getInstance().logMetricEvent(event);
            }
        });

        // A non-null bundle means the activity is being recreated from saved state. For
        // "HomeActivity" this logs two separate events, "HomeActivity" and "HomeActivity_ris", in
        // either order.
        if (savedInstanceState != null) {
            mThreadPool.submit(new Runnable() {
                @Override
                public void run() {
                    MetricEvent event = com.amazon.mShop.metrics.MetricsDcmWrapper.getInstance().createMetricEvent("ActivityName");
                    event.addCounter(activityName + "_ris", 1);
                    com.amazon.mShop.metrics.MetricsDcmWrapper.getInstance().logMetricEvent(event);
                }
            });
        }
    }

    /**
     * Called when activity saves the instance state. Records a new ActivityName event with the
     * counter that the activity saved its instance state.
     *
     * @param activity
     * @param outState
     */
    @Override
    public void onActivitySaveInstanceState(final Activity activity, Bundle outState) {
        final String activityName = activity.getClass().getSimpleName();

        mThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                MetricEvent event = com.amazon.mShop.metrics.MetricsDcmWrapper.getInstance().createMetricEvent("ActivityName");
                // For "HomeActivity" the counter is "HomeActivity_sis" with a count of 1.
                event.addCounter(activityName + "_sis", 1);
                com.amazon.mShop.metrics.MetricsDcmWrapper.getInstance().logMetricEvent(event);
            }
        });
    }

    /**
     * Called when activity paused. Logs the background event for mshop activities.
     *
     * @param activity
     */
    @Override
    public void onActivityPaused(final Activity activity) {
        // Only AmazonActivity subclasses produce background or foreground events.
        if (shouldRecordPauseResume(activity)) {
            // Arguments map to ref tag "activity_bg", page type set to the activity's simple name,
            // page action "ActivityToBackground" and metric name "Background".
            mThreadPool.submit(new BackgroundMetricsLogger("activity_bg",
                    activity.getClass().getSimpleName(), PAGE_TYPE_SUFFIX_BACKGROUND,
                    "Background"));
        }
    }

    /**
     * Called when activity resumed. Logs the foreground event for mshop activities.
     *
     * @param activity
     */
    @Override
    public void onActivityResumed(final Activity activity) {
        if (shouldRecordPauseResume(activity)) {
            // Same as the pause case, with ref tag "activity_fg", page action
            // "ActivityToForeground" and metric name "Foreground".
            mThreadPool.submit(new BackgroundMetricsLogger("activity_fg",
                    activity.getClass().getSimpleName(), PAGE_TYPE_SUFFIX_FOREGROUND,
                    "Foreground"));
        }
    }

    /**
     * Check if this is a mshop activity. Record only for mshop activities.
     *
     * @param activity
     * @return
     */
    private boolean shouldRecordPauseResume(Activity activity) {
        // instanceof is false for null, so a null activity is never recorded.
        if (activity instanceof AmazonActivity) {
            return true;
        }

        return false;
    }

    /**
     * Background metrics logger for logging activity pause/resume events.
     */
    private class BackgroundMetricsLogger implements Runnable {
        /**
         * The refmarker tag name.
         */
        final String mRefTagName;

        /**
         * Page type for the event.
         */
        final String mPageType;

        /**
         * Page action for the event.
         */
        final String mPageAction;

        /**
         * Metric name.
         */
        final String mMetricName;

        /**
         * Constructor.
         *
         * @param refTagName
         * @param pageType
         * @param pageAction
         * @param metricName
         */
        BackgroundMetricsLogger(String refTagName, String pageType, String pageAction,
                String metricName) {
            mRefTagName = refTagName;
            mPageType = pageType;
            mPageAction = pageAction;
            mMetricName = metricName;
        }

        @Override
        public void run() {
            // The clickstream event is always logged. Then exactly one of Minerva or PMET gets the
            // count, and Nexus is tried last.
            logClickstreamEvent(mRefTagName, mPageType, mPageAction);
            // The weblab is queried on every run. Only treatment "T2" routes to Minerva; any other
            // value, including null, falls back to PMET.
            final String minervaWeblabTreatmentAndTrigger = ShopKitProvider.getService(WeblabService.class)
                    .getTreatmentAndCacheForAppStartWithTrigger("MSHOP_PHONELIB_MINERVA_MIGRATION_661390",
                            "C");
            final boolean isMetricMigratedToMinerva =
                    "T2".equals(minervaWeblabTreatmentAndTrigger);
            if (isMetricMigratedToMinerva) {
                logMinervaEvent(mMetricName, 1);
            } else {
                logPmetEvent(mMetricName, 1);
            }
            logNexusEvent(mMetricName);
        }

        /**
         * Log metrics to PMET.
         */
        private void logPmetEvent(String state, int count) {
            // Logs an "ActivityState" event whose counter is named by the state, for example
            // "Background" with 1.
            MetricEvent event = com.amazon.mShop.metrics.MetricsDcmWrapper.getInstance().createMetricEvent("ActivityState");
            event.addCounter(state, count);
            com.amazon.mShop.metrics.MetricsDcmWrapper.getInstance().logMetricEvent(event);
        }

        /**
         * Log metrics to Minerva.
         */
        private void logMinervaEvent(String state, long count) {
            MinervaWrapperService minervaWrapperService =
                    ShopKitProvider.getService(MinervaWrapperService.class);
            // The event carries the app version, the state string and its count under the fixed
            // group and schema ids.
            MinervaWrapperMetricEvent minervaWrapperMetricEvent =
                    minervaWrapperService.createMetricEvent(
                            ACTIVITY_STATE_METRIC_GROUP_ID, ACTIVITY_STATE_METRIC_SCHEMA_ID);
            minervaWrapperMetricEvent.addPredefined(MinervaWrapperPredefinedKeys.APP_VERSION);
            minervaWrapperMetricEvent.addString(
                    "activityState", state);
            minervaWrapperMetricEvent.addLong(
                    "activityStateCount", count);
            minervaWrapperService.recordMetricEvent(minervaWrapperMetricEvent);
        }

        /**
         * Log metrics to DCM.
         *
         * @param tagName
         * @param pageType
         * @param pageAction
         */
        private void logClickstreamEvent(String tagName, String pageType, String pageAction) {
            UsageInfo usageInfo = buildUsageInfo(pageType, pageAction);
            RefMarkerMetricsRecorder.getInstance().logRefMarker(tagName, usageInfo);
        }

        /**
         * Log metrics to Nexus.
         *
         * @param eventType
         */
        private void logNexusEvent(final String eventType) {
            final Optional<NexusClient> optionalNexusClient =
                    NexusProviderUtil.getOptionalNexusClientInstance();
            // Skipped without error when no Nexus client exists or its logging is turned off.
            if (optionalNexusClient.isPresent() && optionalNexusClient.get().isLoggingEnabled()) {
                // For a foreground event this gives {"EventType": ["Foreground"]}.
                Map<String, List<String>> attributes =
                        Maps.of("EventType", Arrays.asList(eventType));

                optionalNexusClient.get().logMetric(
                        NexusMessageType.APPLICATION_STATE, attributes);
            }
        }

        /**
         * Build the clickstream event.
         *
         * @param pageType
         * @param pageAction
         * @return
         */
        private UsageInfo buildUsageInfo(String pageType, String pageAction) {
            // Hit type, team and site variant are fixed. Only page type and page action vary
            // between events.
            UsageInfo usageInfo = new UsageInfo(pageType, HIT_TYPE, TEAM_NAME, SITE_VARIANT);
            usageInfo.setPageAction(pageAction);
            return usageInfo;
        }
    }
}
