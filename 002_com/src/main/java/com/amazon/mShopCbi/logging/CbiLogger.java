/*
 * Records country-switch metrics through one shared logger, sending them to the DCM metrics
 * wrapper, to Minerva, or to both, depending on a weblab treatment. Callers set the country codes,
 * detection method and destination page on the shared instance beforehand. recordMetricActions
 * then reads that stored state to name DCM events and to fill Minerva fields, so the most recently
 * set values are the ones reported.
 */
package com.amazon.mShopCbi.logging;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.mShop.metrics.MetricsDcmWrapper;
import com.amazon.mShop.minerva.api.MinervaWrapperMetricEvent;
import com.amazon.mShop.minerva.api.MinervaWrapperPredefinedKeys;
import com.amazon.mShop.minerva.api.MinervaWrapperService;
import com.amazon.mShopCbi.util.LocationDetectionMethod;
import com.amazon.platform.extension.weblab.Weblabs;
import com.amazon.platform.service.ShopKitProvider;

import java.util.Locale;

public class CbiLogger {
    private String countrySwitchCodePattern;
    private LocationDetectionMethod locationDetectionMethod;
    private String sourceCountryCode;
    private String destinationCountryCode;
    /**
     * Defaults to "gw", the same value sent as SourcePage, until setDestinationPage replaces it.
     */
    private String destinationPage = "gw";
    private MinervaWrapperService mShopMinerva;

    CbiLogger() {
        // The Minerva service is looked up once, when the instance is built, and reused for every
        // later event.
        mShopMinerva = ShopKitProvider.getService(MinervaWrapperService.class);
    }

    public static CbiLogger getInstance() {
        return CbiLoggerHolder.INSTANCE;
    }

    private static class CbiLoggerHolder {
        /**
         * Created on the first getInstance call, because the holder class is initialized only
         * then.
         */
        private static final CbiLogger INSTANCE = new CbiLogger();
    }

    public void logMetricEvent(String eventName) {
        MetricEvent metricEvent = createMetricEvent(eventName);
        metricEvent.addCounter(eventName, 1);
        MetricsDcmWrapper.getInstance().logMetricEvent(metricEvent);
    }

    private MetricEvent createMetricEvent(String eventName) {
        MetricsDcmWrapper metricsDcm = MetricsDcmWrapper.getInstance();
        return metricsDcm.createMetricEvent(eventName);
    }

    public void setCountryCodeSwitchPattern(String metricName) {
        countrySwitchCodePattern = metricName;
    }

    public String getCountrySwitchCodePattern() {
        return countrySwitchCodePattern;
    }

    public void setCountryCodes(String source, String destination) {
        // Example: ("us", "in") stores the pattern "us_in" as given and the codes "US" and "IN". A
        // null source still sets the pattern ("null_in") before toUpperCase throws.
        setCountryCodeSwitchPattern(source + "_" + destination);
        sourceCountryCode = source.toUpperCase(Locale.ROOT);
        destinationCountryCode = destination.toUpperCase(Locale.ROOT);
    }

    public LocationDetectionMethod getLocationDetectionMethod() {
        return locationDetectionMethod;
    }

    public void setLocationDetectionMethod(LocationDetectionMethod locationDetectionMethod) {
        this.locationDetectionMethod = locationDetectionMethod;
    }

    public void setDestinationPage(String destinationPage) {
        this.destinationPage = destinationPage;
    }

    public void recordMetricActions(String eventName, String minervaMetricName) {
        // T1 records to DCM and Minerva, and T2 records to Minerva only. Any other treatment, null
        // included, records to DCM only.
        String treatment = Weblabs.getWeblab("ANDROID_CBI_MINERVA_MIGRATION_631406").getTreatment();
        if ("T1".equals(treatment)) {
            recordMetricInDcm(eventName);
            recordMetricInMinerva(minervaMetricName);
        } else if ("T2".equals(treatment)) {
            recordMetricInMinerva(minervaMetricName);
        } else {
            recordMetricInDcm(eventName);
        }
    }

    public void recordMetricInDcm(String metricName) {
        // With the pattern "us_in" and the metric "Switch", the event name becomes "switch_us_in".
        // If setCountryCodes was never called, it becomes "switch_null".
        String eventName = metricName + '_' + getCountrySwitchCodePattern();
        String lCaseEventName = eventName.toLowerCase();
        // The event is logged through the shared instance, although the pattern above was read
        // from this object.
        getInstance().logMetricEvent(lCaseEventName);
    }

    private void recordMetricInMinerva(String minervaMetricName) {
        // An exception thrown while building or recording the event is caught and discarded, so it
        // never reaches recordMetricActions.
        try {
            final MinervaWrapperMetricEvent metricEvent = mShopMinerva.createMetricEvent("365gkbrd", "mj0p/2/03330400");
            metricEvent.addString("LocalCountryCode", sourceCountryCode);
            metricEvent.addString("DestinationCountryCode", destinationCountryCode);
            metricEvent.addString("DisplayMode", "Normal");
            // Any detection method other than DEVICE, null included, is reported as Glow.
            metricEvent.addString("SegmentType", (getLocationDetectionMethod() == LocationDetectionMethod.DEVICE ? "Device" : "Glow"));
            metricEvent.addPredefined(MinervaWrapperPredefinedKeys.BUILD_TYPE);
            metricEvent.addString("DeviceType", "android");
            metricEvent.addString("SourcePage", "gw");
            metricEvent.addString("DestinationPage", destinationPage);
            metricEvent.addLong(minervaMetricName, 1);
            mShopMinerva.recordMetricEvent(metricEvent);
        } catch (Exception e) {
        }
    }
}
