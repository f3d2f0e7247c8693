/*
 * Records one metric event that compares two treatment URLs for a designator. The constructor is
 * private, so the static recordDiscrepancy is the only way to create one. It builds the event,
 * fills four caller fields plus a computed match flag through chained private setters, and then
 * calls the inherited record. build adds the app version and a fixed count of 1, and
 * getPredefinedKeys names the device and app keys to attach. Nothing is created when the telemetry
 * weblab check returns false, and every exception is swallowed, so metric failures never reach the
 * caller.
 */
package com.amazon.mShop.mgf.metrics.events.push;

import com.amazon.mShop.mgf.metrics.events.MinervaMGFMetricEventBase;
import com.amazon.mShop.mgf.metrics.util.TelemetryWeblabs;
import com.amazon.mShop.mgf.metrics.util.Util;
import com.amazon.mShop.minerva.api.MinervaWrapperPredefinedKeys;

import java.util.ArrayList;
import java.util.List;

/**
 * PfeMapperDiscrepancy - track when PFE mapper discrepancies occur
 */
public class TorriFenPfeMapperDiscrepancy extends MinervaMGFMetricEventBase {
    private TorriFenPfeMapperDiscrepancy() {
        // The event object is created here, and every setter below writes into it, so it must
        // exist before any add call.
        minervaWrapperMetricEvent = createMetricEvent();
    }

    @Override
    protected List<MinervaWrapperPredefinedKeys> getPredefinedKeys() {
        // A new anonymous list is built on each call, and the double-brace initializer adds the
        // five keys in this order.
        return new ArrayList<MinervaWrapperPredefinedKeys>() {
            {
                add(MinervaWrapperPredefinedKeys.OS_VERSION);
                add(MinervaWrapperPredefinedKeys.APP_NAME);
                add(MinervaWrapperPredefinedKeys.APP_FLAVOR);
                add(MinervaWrapperPredefinedKeys.COUNTRY_OF_RESIDENCE);
                add(MinervaWrapperPredefinedKeys.TIME_ZONE);
            }
        };
    }

    @Override
    protected void build() {
        minervaWrapperMetricEvent.addString("appVersion", Util.getMShopVersion());
        minervaWrapperMetricEvent.addLong("count", 1L);
    }

    @Override
    protected String getGroupId() {
        return "5tsnib2q";
    }

    @Override
    protected String getSchemaId() {
        return "82u1/2/04330400";
    }

    /**
     * Each private setter returns this so that recordDiscrepancy can chain them before calling
     * record.
     */
    private TorriFenPfeMapperDiscrepancy addCTreatmentUrl(final String cTreatmentUrl) {
        minervaWrapperMetricEvent.addString("cTreatmentUrl", cTreatmentUrl);
        return this;
    }
    private TorriFenPfeMapperDiscrepancy addTOneTreatmentUrl(final String tOneTreatmentUrl) {
        minervaWrapperMetricEvent.addString("tOneTreatmentUrl", tOneTreatmentUrl);
        return this;
    }
    private TorriFenPfeMapperDiscrepancy addDesignator(final String designator) {
        minervaWrapperMetricEvent.addString("designator", designator);
        return this;
    }
    private TorriFenPfeMapperDiscrepancy addDidUseDefaultUrl(final Boolean didUseDefaultUrl) {
        minervaWrapperMetricEvent.addBoolean("didUseDefaultUrl", didUseDefaultUrl);
        return this;
    }
    private TorriFenPfeMapperDiscrepancy addDidTreatmentMatch(final Boolean didTreatmentMatch) {
        minervaWrapperMetricEvent.addBoolean("didTreatmentMatch", didTreatmentMatch);
        return this;
    }
    /**
    * Record a discrepancy found about the PFE Mapper
    */
    public static void recordDiscrepancy(
        final String cTreatmentUrl, 
        final String tOneTreatmentUrl,
        final String designator,
        final Boolean didUseDefaultUrl
    ) {
        try {
            if (TelemetryWeblabs.isMinervaEnabled()) {
                // didTreatmentMatch comes from equals on cTreatmentUrl. Identical strings give
                // true, and a null tOneTreatmentUrl gives false. A null cTreatmentUrl throws, the
                // catch below absorbs it, and no event is recorded.
                new TorriFenPfeMapperDiscrepancy()
                    .addCTreatmentUrl(cTreatmentUrl)
                    .addTOneTreatmentUrl(tOneTreatmentUrl)
                    .addDesignator(designator)
                    .addDidUseDefaultUrl(didUseDefaultUrl)
                    .addDidTreatmentMatch(cTreatmentUrl.equals(tOneTreatmentUrl))
                    .record();
            }
        } catch (Exception e) {
            // Metric failures are ignored
        }
    }
}
