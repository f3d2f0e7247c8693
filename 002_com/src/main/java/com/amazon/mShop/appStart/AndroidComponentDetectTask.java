/*
 * Detects which Android component started the app and records it once as a metric, timing
 * detection and recording as two separate latency events. A weblab treatment picks where the
 * metric goes. Under "T2" it becomes a Minerva metric event carrying the component name, app
 * version and OS version. Under any other value, including the default "C" or null, it becomes a
 * DCM metric whose name encodes the marketplace and the Android release.
 */
package com.amazon.mShop.appStart;

import android.os.Build;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.android.staged.appStart.StagedTask;
import com.amazon.mShop.android.staged.appStart.StagedTaskContext;
import com.amazon.mShop.latency.EventLogger;
import com.amazon.mShop.latency.StartupLatencyLogger;
import com.amazon.mShop.metrics.MetricsDcmWrapper;
import com.amazon.mShop.metrics.dcm.DcmUtil;
import com.amazon.mShop.minerva.api.MinervaWrapperMetricEvent;
import com.amazon.mShop.minerva.api.MinervaWrapperPredefinedKeys;
import com.amazon.mShop.minerva.api.MinervaWrapperService;
import com.amazon.mShop.startup.StartupComponentDetector;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;

/**
 * Task that detects the Android component which started the app and logs it,
 * either to Minerva or to DCM depending on the weblab treatment.
 */
public class AndroidComponentDetectTask extends StagedTask {
    @Override
    protected String getTaskID() {
        return "AndroidComponent.Detect";
    }

    @Override
    protected boolean isLatencyTracked() {
        return true;
    }

    @Override
    protected void apply(StagedTaskContext context) {
        String componentName;
        // The logger is fetched from ShopKitProvider on each apply call rather than kept in a
        // field.
        StartupLatencyLogger latencyLogger = ShopKitProvider.getService(StartupLatencyLogger.class);

        EventLogger.Event event = latencyLogger.start("StartupComponentDetector.detect");
        componentName = StartupComponentDetector.getStartupComponent();
        event.end();

        // This second event covers both the weblab lookup and the recording, and it is ended after
        // either branch.
        event = latencyLogger.start("StartupComponentDetector.log");

        WeblabService wl = ShopKitProvider.getService(WeblabService.class);

        // The literal-first equals keeps a null treatment in the DCM branch.
        String w = wl.getTreatmentAndCacheForAppStartWithTrigger("MSHOP_PHONELIB_MINERVA_MIGRATION_652103", "C");
        if("T2".equals(w)) {
            /**
             * PhoneLib Minerva Migration
             */
            MinervaWrapperService minervaWrapperService = ShopKitProvider.getService(MinervaWrapperService.class);
            MinervaWrapperMetricEvent metricEvent = minervaWrapperService.createMetricEvent("pe3zvp9w",
                    "1oco/2/03330400");
            metricEvent.addPredefined(MinervaWrapperPredefinedKeys.APP_VERSION);
            metricEvent.addPredefined(MinervaWrapperPredefinedKeys.OS_VERSION);
            metricEvent.addString("startupComponentName", componentName);
            // Each app start records a count of 1, so totals come from summing events.
            metricEvent.addLong("count", 1L);
            minervaWrapperService.recordMetricEvent(metricEvent);

        }else {

            /**
             * Get the Current MarketPlace from the Localization Service and append it to Metric Name
             */
            Localization localization = ShopKitProvider.getService(Localization.class);
            // For example, marketplace designator "D" and Build.VERSION.RELEASE "14" give the name
            // "StartupComponent_D_14". Each marketplace and OS pair gets its own metric name, and
            // the component name becomes the counter key within it.
            StringBuilder builderMetricName = new StringBuilder();
            builderMetricName.append("StartupComponent");
            builderMetricName.append("_");
            builderMetricName.append(localization.getCurrentMarketplace().getDesignator());
            builderMetricName.append("_");
            builderMetricName.append(Build.VERSION.RELEASE);

            MetricEvent metricEvent = MetricsDcmWrapper.getInstance().createMetricEvent(builderMetricName.toString());

            metricEvent.addCounter(componentName, 1.0);

            DcmUtil.getDcmMetricsFactory().record(metricEvent);
        }
        event.end();
    }
}
