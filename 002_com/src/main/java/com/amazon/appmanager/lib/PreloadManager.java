package com.amazon.appmanager.lib;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.amazon.maft.metrics.MetricsFactory;
import com.amazon.maft.metrics.PreloadMetricsFactory;

import java.io.IOException;

/**
 * Stand-in for the device's preload manager, the part of a preloaded device's system image that
 * holds the partner's associate tag for each marketplace. This machine is no preloaded device and
 * carries no such configuration, so no marketplace has a preload tag here: each look-up records
 * its metric and answers null, and callers fall back to their own attribution tag.
 */
public final class PreloadManager implements PreloadManagerInterface {

    private static final String PROGRAM_NAME = "PreloadManager";
    private static final String METRIC_TAG_NOT_FOUND = "PreloadTagNotFound";

    private static final PreloadManager DEFAULT = new PreloadManager();

    private PreloadManager() {
    }

    public static PreloadManager getDefault() {
        return DEFAULT;
    }

    @Override
    public String getPreloadAssociateTag(final Context context, final String marketplaceId)
            throws RemoteException, UnrecognizedMarketplaceException {
        checkMarketplace(marketplaceId);
        return null;
    }

    public String getPreloadAssociateTag(final Context context, final MetricsFactory metricsFactory,
            final String marketplaceId) throws RemoteException, UnrecognizedMarketplaceException {
        return getPreloadAssociateTag(context, metricsFactory, marketplaceId, null);
    }

    /**
     * Looks the tag up like {@link #getPreloadAssociateTag(Context, String)} and records the
     * outcome through the PMET metrics factory.
     */
    public String getPreloadAssociateTag(final Context context, final MetricsFactory metricsFactory,
            final String marketplaceId, final PreloadMetricData metricData)
            throws RemoteException, UnrecognizedMarketplaceException {
        final String tag = getPreloadAssociateTag(context, marketplaceId);
        if (tag == null && metricsFactory != null) {
            metricsFactory.newPmetMetrics(PROGRAM_NAME)
                    .addProperty("marketplaceId", marketplaceId)
                    .addCount(METRIC_TAG_NOT_FOUND, 1)
                    .record();
        }
        return tag;
    }

    public String getPreloadAssociateTag_Minerva(final Context context,
            final PreloadMetricsFactory metricsFactory, final String marketplaceId)
            throws RemoteException, UnrecognizedMarketplaceException, IOException {
        return getPreloadAssociateTag_Minerva(context, metricsFactory, marketplaceId, null);
    }

    /**
     * Looks the tag up like {@link #getPreloadAssociateTag(Context, String)} and records the
     * outcome through the Minerva metrics factory, whose events take the marketplace and the
     * program name.
     */
    public String getPreloadAssociateTag_Minerva(final Context context,
            final PreloadMetricsFactory metricsFactory, final String marketplaceId,
            final PreloadMetricData metricData)
            throws RemoteException, UnrecognizedMarketplaceException, IOException {
        final String tag = getPreloadAssociateTag(context, marketplaceId);
        if (tag == null && metricsFactory != null) {
            metricsFactory.newPreloadMetrics(marketplaceId, PROGRAM_NAME)
                    .addCount(METRIC_TAG_NOT_FOUND, 1)
                    .record();
        }
        return tag;
    }

    private static void checkMarketplace(final String marketplaceId)
            throws UnrecognizedMarketplaceException {
        if (TextUtils.isEmpty(marketplaceId)) {
            throw new UnrecognizedMarketplaceException(marketplaceId, null);
        }
    }
}
