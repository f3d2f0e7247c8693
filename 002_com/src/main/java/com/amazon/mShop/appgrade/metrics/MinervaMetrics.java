/*
 * Declares the appgrade metric schemas that are recorded through the Metrics base class. isEnabled
 * reports true only for treatments T2 and T3 of a weblab. Each schema is built by
 * createMetricSchema with a shared group, a recording rate of 100 and the level given; the
 * constants differ by id, name and the metric field names they carry. Campaign success and cancel,
 * back presses and the fetch timing log at INFO, while server, network, webview, JSON parse and
 * unknown failures log at ERROR.
 */
package com.amazon.mShop.appgrade.metrics;

import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.ninjaMetrics.Level;
import com.amazon.mShop.ninjaMetrics.MetricSchema;
import com.amazon.mShop.ninjaMetrics.Metrics;
import com.amazon.platform.service.ShopKitProvider;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Appgrade Metrics logged using Minerva
 *
 */
public class MinervaMetrics extends Metrics {

    public static final MetricSchema CAMPAIGN_CANCELLED = createMetricSchema("fnhk/2/02330400", "cancel",
            Arrays.asList("campaignType"), Level.INFO);

    public static final MetricSchema CAMPAIGN_SUCCESS = createMetricSchema("fnhk/2/02330400", "success",
            Arrays.asList("campaignType"), Level.INFO);

    public static final MetricSchema HARDWALL_BACK_PRESSED = createMetricSchema("wsnn/2/02330400",
            "hardwallBackPressed", Arrays.asList("commandID"), Level.INFO);

    public static final MetricSchema SOFTWALL_BACK_PRESSED = createMetricSchema("wsnn/2/02330400",
            "softwallBackPressed", Arrays.asList("commandID"), Level.INFO);

    public static final MetricSchema SERVER = createMetricSchema("pkpf/2/02330400", "server",
            Arrays.asList("code"), Level.ERROR);

    public static final MetricSchema NETWORK = createMetricSchema("pkpf/2/02330400", "network",
            Arrays.asList("code"), Level.ERROR);

    public static final MetricSchema WEBVIEW = createMetricSchema("pkpf/2/02330400", "webview",
            Arrays.asList("code"), Level.ERROR);

    public static final MetricSchema JSON_PARSE_RESPONSE = createMetricSchema("2ekm/2/02330400",
            "jsonParseResponse", Arrays.asList("errorMessage"), Level.ERROR);

    public static final MetricSchema UNKNOWN = createMetricSchema("2ekm/2/02330400",
            "unknown", Arrays.asList("errorMessage"), Level.ERROR);

    /**
     * Unlike the other schemas, it declares an empty field list.
     */
    public static final MetricSchema FETCH_CAMPAIGN_TIME = createMetricSchema("7lcy/2/03330400",
            "fetchCampaignTime", Collections.<String>emptyList(), Level.INFO);

    @Override
    public boolean isEnabled() {
        final WeblabService weblabService = ShopKitProvider.getService(WeblabService.class);
        final String treatment = weblabService.getTreatmentWithTrigger(
                "MSHOP_APPGRADE_ANDROID_MINERVA_MIGRATION_608247", "C");

        // T3 is checked both here and in DCMMetricsRecorder.isDisabled. Under T3 this reports
        // enabled while DCM drops its metrics, under T2 both are on, and under any other treatment
        // only DCM records.
        return "T2".equals(treatment) ||
                "T3".equals(treatment);
    }

    /**
     * Every schema gets the same group, recording rate, fixed 127 argument and trailing null; only
     * the id, name, field list and level vary per call.
     */
    private static MetricSchema createMetricSchema(final String id, final String name,
                                                   final List<String> metrics, final Level level) {

        final String group = "56jw1kmb";
        final int recordingRate = 100;

        return new MetricSchema(group, id, name, metrics, 127, level,
                recordingRate, null);
    }

}
