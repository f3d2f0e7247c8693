package com.amazon.mShop.location;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.client.metrics.thirdparty.MetricsFactory;
import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.metrics.dcm.DcmUtil;
import com.amazon.mShop.minerva.api.MinervaWrapperMetricEvent;
import com.amazon.mShop.minerva.api.MinervaWrapperPredefinedKeys;
import com.amazon.mShop.minerva.api.MinervaWrapperService;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.util.ResourcesUtils;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.retailsearch.android.api.init.RetailSearchInitializer;
import com.amazon.retailsearch.experiment.SearchFeature;
import com.amazon.shopkit.service.localization.Localization;

import main.locationWidget.utils.R;

/**
 * Utility methods for merging appx metrics.
 */
public class GlowMetricUtils {

    // DCM prefix
    private static final String MSHOP_PREFIX = "msh_";

    private static final String DEFAULT_DELIMITER = "_";

    private static final String SERVICE_NAME = "AmazonAppAndroid";
    private static final String METHOD_NAME = "Glow";
    private static final String APPVERSION_PIVOT = "appVersion";

    /**
     * Eager singleton. The services below are also resolved once, when the class loads.
     */
    private static final GlowMetricUtils instance = new GlowMetricUtils();

    private static final MinervaWrapperService minervaWrapperService =
            ShopKitProvider.getService(MinervaWrapperService.class);
    private static final ApplicationInformation appInfo =
            ShopKitProvider.getService(ApplicationInformation.class);
    private static final Localization localization =
            ShopKitProvider.getService(Localization.class);

    private GlowMetricUtils() {

    }

    public static GlowMetricUtils getInstance() {
        return instance;
    }

    /**
     * Logs the counter to DCM and/or Minerva depending on the Minerva weblab treatment.
     *
     * @param counterName needs to be followed by style guide.
     */
    public void logCountMetric(final String counterName) {
        // Routing by treatment: "C" logs to DCM only, "T2" logs to Minerva only, and anything
        // else, including null, logs to both.
        final String treatment = LocationWidgetUtils.getMinervaWeblabTreatment();
        if (!"T2".equalsIgnoreCase(treatment)) {
            logCountDcm(counterName);
        }
        if (!"C".equalsIgnoreCase(treatment)) {
            logCountMinerva(counterName);
        }
    }

    /**
     * logs the DCM metric.
     *
     * @param counterName needs to be followed by style guide.
     */
    private void logCountDcm(String counterName) {
        // The DCM path skips empty names and skips everything when config_postRefMarker is false.
        // The Minerva path has no such gate.
        if (!shouldLogMetrics(counterName)) {
            return;
        }

        MetricEvent event = generateMetricEvent();
        String currentMetricName = generateMetricName(counterName);
        event.addCounter(currentMetricName, 1);
        metricsFactory().record(event);
    }

    /**
     * logs the Minerva metric
     *
     * @param counterName needs to be followed by style guide.
     */
    private void logCountMinerva(String counterName) {
        // Counters and timers use separate schema ids. Counter events carry CounterName and Count
        // = 1.
        MinervaWrapperMetricEvent event = generateMinervaMetricEventWithPredefined("t0qlonlg", "theo/2/04330400");
        event.addString("CounterName", counterName);
        event.addLong("Count", 1);
        minervaWrapperService.recordMetricEvent(event);
    }

    /**
     * Logs the timer to DCM and/or Minerva depending on the Minerva weblab treatment.
     *
     * @param timerName needs to be followed by style guide.
     * @param startTime Time at which event started.
     * @param endTime   time at which event ended.
     */
    public void logTimer(final String timerName, final long startTime, final long endTime) {
        final String treatment = LocationWidgetUtils.getMinervaWeblabTreatment();
        if (!"T2".equalsIgnoreCase(treatment)) {
            logTimerDcm(timerName, startTime, endTime);
        }
        if (!"C".equalsIgnoreCase(treatment)) {
            logTimerMinerva(timerName, startTime, endTime);
        }
    }

    /**
     * Logs DCM time metric
     *
     * @param timerName needs to be followed by style guide.
     * @param startTime Time at which event started.
     * @param endTime   time at which event ended.
     */
    private void logTimerDcm(String timerName, long startTime, long endTime) {
        if (!shouldLogMetrics(timerName)) {
            return;
        }

        // Negative durations are recorded as 0 here. The Minerva timer records the raw difference.
        long time = Math.max(endTime - startTime, 0);
        MetricEvent event = generateMetricEvent();
        String currentMetricName = generateMetricName(timerName);
        event.addTimer(currentMetricName, time);
        metricsFactory().record(event);
    }

    /**
     * Logs Minerva time metric
     *
     * @param timerName needs to be followed by style guide.
     * @param startTime Time at which event started.
     * @param endTime   time at which event ended.
     */
    private void logTimerMinerva(String timerName, long startTime, long endTime) {
        // Timer events carry TimerName and the unclamped duration.
        MinervaWrapperMetricEvent event = generateMinervaMetricEventWithPredefined("t0qlonlg", "ogtn/2/08330400");
        event.addString("TimerName", timerName);
        event.addLong("Timer", endTime - startTime);
        minervaWrapperService.recordMetricEvent(event);
    }

    /**
     * Predicate for determining whether metrics should be logged or not.
     *
     * @param metricName Name of the metric to be logged.
     * @return boolean indicating whether metrics should be logged or not.
     */
    private boolean shouldLogMetrics(String metricName) {
        return isNotEmpty(metricName) && ResourcesUtils.getBoolean(R.bool.config_postRefMarker);
    }

    /**
     * Helper method to generate a dcm metric event.
     */
    private MetricEvent generateMetricEvent() {
        MetricEvent event =
                metricsFactory().createMetricEvent(SERVICE_NAME, METHOD_NAME);
        event.addString(APPVERSION_PIVOT, appInfo.getVersionName());
        return event;
    }

    /**
     * Generates DCM metric name.
     */
    private String generateMetricName(String metricName) {
        // Prefix first, then suffix. With prefix "p_" and designator "M", "foo" becomes
        // "msh_p_foo_M".
        return generateMetricWithMarketplaceSuffix(generateMetricWithPrefix(metricName));
    }

    /**
     * Uses config_app_chrome_platform_prefix for the metric name prefix.
     *
     * @param metricName Name of the metric to be published.
     * @return Name of the metric with prefix.
     */
    private String generateMetricWithPrefix(String metricName) {
        String chromePrefix = ResourcesUtils.getString(R.string.config_app_chrome_platform_prefix);
        // When the chrome prefix is empty, neither it nor "msh_" is added.
        return isNotEmpty(metricName) && isNotEmpty(chromePrefix) ?
                MSHOP_PREFIX + chromePrefix + metricName :
                metricName;
    }

    /**
     * Suffixes metric name with the marketplace separated by the default delimiter.
     *
     * @param metricName Metric in which marketplace suffix will be appended to.
     * @return Metric with Marketplace Suffix.
     */
    private String generateMetricWithMarketplaceSuffix(final String metricName) {
        return generateMetricWithMarketplaceSuffix(metricName, DEFAULT_DELIMITER);
    }

    /**
     * Suffixes metric name with a String.
     *
     * @param metricName Metric in which marketplace suffix will be appended to.
     * @param suffix     glue string that glues the original string and the marketplace suffix.
     * @return Metric with Marketplace Suffix.
     */
    private String generateMetricWithMarketplaceSuffix(final String metricName, final String suffix) {
        String marketplace = getMarketplace();
        // When the marketplace is null or empty, the name is returned unchanged.
        return isNotEmpty(metricName) && isNotEmpty(marketplace) ?
                metricName + suffix + marketplace :
                metricName;
    }

    /**
     * Gets the marketplace code from Localization service.
     *
     * @return Marketplace code.
     */
    private String getMarketplace() {
        Marketplace marketplace = localization.getCurrentMarketplace();
        return marketplace != null ?
                marketplace.getDesignator() :
                null;
    }

    /**
     * Gets DcmMetricsFactory
     *
     * @return MetricsFactory.
     */
    private MetricsFactory metricsFactory() {
        return DcmUtil.getDcmMetricsFactory(AndroidPlatform.getInstance().getApplicationContext());
    }

    /**
     * Utility predicate.
     *
     * @param s string to be tested.
     * @return boolean indicating whether or not given string is neither empty nor null.
     */
    private boolean isNotEmpty(CharSequence s) {
        // Both null and "" count as empty.
        return s != null && s.length() != 0;
    }

    /**
     * The parameter named marketplaceId is passed straight to createMetricEvent as its first
     * argument. Every event gets the same predefined keys plus DeviceTypeEnum.
     */
    private MinervaWrapperMetricEvent generateMinervaMetricEventWithPredefined(final String marketplaceId, final String schemaId) {
        final MinervaWrapperMetricEvent event = minervaWrapperService.createMetricEvent(marketplaceId, schemaId);
        final String deviceType = getDeviceTypeString();
        event.addPredefined(MinervaWrapperPredefinedKeys.DEVICE_TYPE);
        event.addPredefined(MinervaWrapperPredefinedKeys.MARKETPLACE_ID);
        event.addPredefined(MinervaWrapperPredefinedKeys.APP_VERSION);
        event.addPredefined(MinervaWrapperPredefinedKeys.SOFTWARE_VERSION);
        event.addString("DeviceTypeEnum", deviceType);

        return event;
    }

    /**
     * Constant-first equals means a null device type maps to "unknown".
     */
    private String getDeviceTypeString() {
        final SearchFeature.DeviceType deviceType = RetailSearchInitializer.getInstance().getDeviceType();
        if (SearchFeature.DeviceType.TABLET.equals(deviceType)) {
            return "tablet";
        } else if (SearchFeature.DeviceType.PHONE.equals(deviceType)) {
            return "mobile";
        } else {
            return "unknown";
        }
    }
}
