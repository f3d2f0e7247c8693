/*
 * Sends a crash recovery count to Minerva as one event: report builds the event with marketplace,
 * OS, app and count fields, then records it through the MinervaWrapperService obtained from
 * ShopKitProvider.
 */
package com.amazon.mShop.crm;

import android.os.Build;

import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.mShop.minerva.api.MinervaWrapperMetricEvent;
import com.amazon.mShop.minerva.api.MinervaWrapperService;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;

public class CrashRecoveryMetricsMinervaReporter {

    public void report(String eventName, long count) {
        ShopKitProvider.getService(MinervaWrapperService.class).recordMetricEvent(createEventWithInfo(eventName, count));
    }

    /**
     * Builds a Minerva metric event with marketplace, OS and app details.
     */
    private MinervaWrapperMetricEvent createEventWithInfo(final String eventName, final long count) {
        // Fixed schema identifiers; every event from this reporter is created against the same
        // schema.
        final String schemaId = "0eloi2q7";
        final String schemaName = "29mi/2/04330400";

        MinervaWrapperMetricEvent mInfoEvent = ShopKitProvider.getService(MinervaWrapperService.class).createMetricEvent(schemaId, schemaName);
        // Keys come from the enum constants' names, so renaming a MetricSchemaFields constant
        // changes the key that is sent.
        mInfoEvent.addString(MetricSchemaFields.MarketplaceId.name(),
                ShopKitProvider.getService(Localization.class).getCurrentMarketplace().getMarketplaceName());
        mInfoEvent.addString(MetricSchemaFields.osVersion.name(), Build.VERSION.RELEASE);
        mInfoEvent.addString(MetricSchemaFields.appName.name(),
                ShopKitProvider.getService(ApplicationInformation.class).getApplicationName());
        mInfoEvent.addString(MetricSchemaFields.appVersion.name(),
                ShopKitProvider.getService(ApplicationInformation.class).getVersionName());
        // The build type is always sent as the literal release, whatever the actual build.
        mInfoEvent.addString(MetricSchemaFields.appBuildType.name(), "release");
        mInfoEvent.addString(MetricSchemaFields.eventName.name(), eventName);
        // count is a long, so int counts passed by callers are widened without loss.
        mInfoEvent.addLong(MetricSchemaFields.count.name(), count);
        return mInfoEvent;
    }

    private enum MetricSchemaFields {
        MarketplaceId,
        osVersion,
        appName,
        appVersion,
        appBuildType,
        eventName,
        count
    }
}
