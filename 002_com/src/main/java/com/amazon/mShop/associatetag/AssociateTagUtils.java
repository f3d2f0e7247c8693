package com.amazon.mShop.associatetag;

import android.content.Context;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.amazon.appmanager.lib.PreloadManager;
import com.amazon.appmanager.lib.PreloadMetricData;
import com.amazon.appmanager.lib.UnrecognizedMarketplaceException;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.core.services.weblab.WeblabService;
import com.amazon.device.crashmanager.CrashDetectionHelper;
import com.amazon.mShop.metrics.MetricsDcmWrapper;
import com.amazon.mShop.minerva.api.MinervaWrapperMetricEvent;
import com.amazon.mShop.minerva.api.MinervaWrapperService;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.util.AttributionUtils;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.mShop.util.LocaleUtils;
import com.amazon.mShop.util.Util;
import com.amazon.maft.metrics.MetricsFactory;
import com.amazon.maft.metrics.PmetMetrics;
import com.amazon.maft.metrics.PreloadMetrics;
import com.amazon.maft.metrics.PreloadMetricsFactory;
import com.amazon.platform.service.ShopKitProvider;

import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class AssociateTagUtils {
    private static final String  CLASS_NAME = AssociateTagUtils.class.getName();
    private static PreloadMetricData sPreloadMetricData;
    private static boolean sIsTagGoogleIdentifier;
    private static String  sPTPhoneLibException;
    private static String  sPhoneLibTagSource;
    private static final String TAG = "AssociateTagUtils";

    private static final MetricsFactory METRICS_FACTORY_PMET = new MetricsFactory() {
        @Override
        public PmetMetrics newPmetMetrics(String opName) {
            return new PreloadPmetMetrics(MetricsDcmWrapper.getInstance().createConcurrentMetricEvent(opName));
        }
    };

    private static final PreloadMetricsFactory METRICS_FACTORY_MINERVA = new PreloadMetricsFactory() {
        @Override
        public PreloadMetrics newPreloadMetrics(String... args) {
            // Callers must pass the marketplace first and the program name second; fewer arguments
            // throw ArrayIndexOutOfBoundsException.
            final String marketplace = args[0];
            final String programName = args[1];
            final MinervaWrapperService minervaService = ShopKitProvider.getService(MinervaWrapperService.class);
            return new PreloadMinervaMetrics(minervaService.createMetricEvent(marketplace,programName));
        }

    };

    /**
     * Prefix match only. A null or empty tag is never treated as a referrer placeholder.
     */
    static boolean isTagGooglePlayReferrerIdentifier(final String tag) {
        if (Util.isEmpty(tag)) {
            return false;
        }
        return tag.startsWith("google-play") || tag.startsWith("(not set)") || tag.startsWith("@not_set@");
    }

    @Deprecated
    @SuppressWarnings("PMD")
    public static String getPreloadAssociateTag(Context context, boolean isEnableMetrics) {
        String tag = null;

        try {
            // Treatment "T3" uses only the PMET path, "T2" calls both and keeps the PMET tag, and
            // any other value, including the default "C", uses only the Minerva path.
            final String preloadMinervaMigration = ShopKitProvider.getService(WeblabService.class).getTreatmentAndCacheForAppStartWithTrigger("MSHOP_ANDROID_PRELOAD_MINERVA_MIGRATION_638534", "C");
            if (isEnableMetrics) {
                // A new PreloadMetricData is created only on metrics-enabled calls, so
                // getPreloadAssociateTagMetrics returns "" until one has run.
                sPreloadMetricData = new PreloadMetricData();
                if ("T3".equals(preloadMinervaMigration)) {
                    tag = PreloadManager.getDefault().getPreloadAssociateTag(context, METRICS_FACTORY_PMET, LocaleUtils.getCurrentMarketplaceId(), sPreloadMetricData);
                } else if ("T2".equals(preloadMinervaMigration)) {
                    tag = PreloadManager.getDefault().getPreloadAssociateTag(context, METRICS_FACTORY_PMET, LocaleUtils.getCurrentMarketplaceId(), sPreloadMetricData);
                    PreloadManager.getDefault().getPreloadAssociateTag_Minerva(context, METRICS_FACTORY_MINERVA, LocaleUtils.getCurrentMarketplaceId(), sPreloadMetricData);
                } else  {
                    tag = PreloadManager.getDefault().getPreloadAssociateTag_Minerva(context, METRICS_FACTORY_MINERVA, LocaleUtils.getCurrentMarketplaceId(), sPreloadMetricData);
                }
            } else {
                if ("T3".equals(preloadMinervaMigration)) {
                    tag = PreloadManager.getDefault().getPreloadAssociateTag(context, METRICS_FACTORY_PMET, LocaleUtils.getCurrentMarketplaceId());
                } else if ("T2".equals(preloadMinervaMigration)) {
                    tag = PreloadManager.getDefault().getPreloadAssociateTag(context, METRICS_FACTORY_PMET, LocaleUtils.getCurrentMarketplaceId());
                    PreloadManager.getDefault().getPreloadAssociateTag_Minerva(context, METRICS_FACTORY_MINERVA, LocaleUtils.getCurrentMarketplaceId());
                } else {
                    tag = PreloadManager.getDefault().getPreloadAssociateTag_Minerva(context, METRICS_FACTORY_MINERVA, LocaleUtils.getCurrentMarketplaceId());
                }
            }
            // Set only when no exception is thrown. On failure, sPTPhoneLibException records the
            // exception class and this keeps its earlier value, which may be null.
            sPhoneLibTagSource = "PreloadManager";
        } catch (final RemoteException | UnrecognizedMarketplaceException | IllegalArgumentException |
                SecurityException | IOException e) {
            sPTPhoneLibException = e.getClass().getSimpleName();
            final CrashDetectionHelper cdh = CrashDetectionHelper.getInstance();
            cdh.caughtException(e);
        }

        // Falls back to the attribution tag when preload returned null or threw.
        if (tag == null) {
            tag = AttributionUtils.getAssociatesTag(context);
        }

        // The flag is stored for the metrics string before a Google Play referrer placeholder is
        // turned into a null tag.
        sIsTagGoogleIdentifier = isTagGooglePlayReferrerIdentifier(tag);
        if (sIsTagGoogleIdentifier) {
            return null;
        }
        return tag;
    }

    public static String getPreloadAssociateTag(Context context) {
        return getPreloadAssociateTag(context, false);
    }

    /**
     * Collects and returns the metrics associated to Preload associate tag.
     * These fields are used:
     *  sPhoneLibTagSource
     *  sPTPhoneLibException
     *  sIsTagGoogleIdentifier
     *  sPreloadMetricData
     */
    public static String getPreloadAssociateTagMetrics() {
        // Not initialized? Return empty metrics data.
        if (sPreloadMetricData == null) {
            return "";
        }
        // Return strings max length of 300 chars
        int start_index = 0, end_index = 300;
        // Unset static fields render as "null" through string concatenation.
        String tagMetrics = "PhoneLibTagSource="+ sPhoneLibTagSource +
                ";PTPhoneLibException=" + sPTPhoneLibException +
                ";isTagGoogleIdentifier=" + String.valueOf(sIsTagGoogleIdentifier) +
                ";" + sPreloadMetricData.formatToString() + ";";

        // Caps the result at 300 characters; for example, a 350-character string keeps its first
        // 300.
        if(tagMetrics != null && tagMetrics.length() > end_index){
            return tagMetrics.substring(start_index, end_index);
        }
        return tagMetrics;
    }

    /**
     * Can take either Ptag or Tag from Preload as tag value.
     * If a Ptag exists of uriBuilder, then it is replaced with Associate tag from preload.
     * If a Tag exists of uriBuilder, tagValue from Preload is added to the Uri and original tag is retained.
     *
     * @param uriBuilder the builder to add the tag or ptag to
     * @return flag representing if a tag was appended to the uriBuilder
     */
    private static boolean appendTagOrPtagToUriBuilder(final Uri.Builder uriBuilder) {
        // Get the latest phonelib preload tag
        final String associateTag = AssociateTagUtils.getPreloadAssociateTag(AndroidPlatform.getInstance().getApplicationContext());
        // False is returned only from the early exit below.
        boolean isTagAppended = true;

        // Early terminate on null arguments
        if (uriBuilder == null || Util.isEmpty(associateTag)) {
            // No preload tag, or no builder, means the builder is left unchanged.
            return !isTagAppended;
        }

        // Build the Uri once to extract values
        Uri uri = uriBuilder.build();

        // Read tag and ptag params if there
        String existingTag = uri.getQueryParameter("tag");
        String existingPtag = uri.getQueryParameter("ptag");

        // Remove both tag and ptag from the builder as they will be manually added below.
        removeQueryParamsFromUri(uriBuilder, Arrays.asList("tag", "ptag"));

        // Whatever the branch, tag and then ptag are re-added after all other parameters. For
        // example, "?tag=a&x=1" with preload tag "b" becomes "?x=1&tag=a&ptag=b"; with preload tag
        // "a" it becomes "?x=1&tag=a".
        if (Util.isEmpty(existingTag) || existingTag.equals(associateTag)) {
            // If no existing tag found then simply add the tag value from preload.
            uriBuilder.appendQueryParameter("tag", associateTag);
        } else {
            // If existing tag found, then add the tag value from preload as p-tag and retain the original tag.
            uriBuilder.appendQueryParameter("tag", existingTag);
            uriBuilder.appendQueryParameter("ptag", associateTag);

            // If there an existing p-tag too, then they must be same or we log this metric for investigation
            if (!Util.isEmpty(existingPtag) && !associateTag.equals(existingPtag)) {
                // Uses the same treatment switch as tag lookup: T3 logs PMET only, T2 logs both,
                // and anything else logs Minerva only.
                final String mismatchWeblabTreatment = ShopKitProvider.getService(WeblabService.class).getTreatmentAndCacheForAppStartWithTrigger("MSHOP_ANDROID_PRELOAD_MINERVA_MIGRATION_638534", "C");
                if ("T3".equals(mismatchWeblabTreatment)) {
                    logMisMatchedTagMetric(associateTag, existingPtag);
                } else if ("T2".equals(mismatchWeblabTreatment)) {
                    logMisMatchedTagMetric(associateTag, existingPtag);
                    logMisMatchedTagMinervaMetric(associateTag, existingPtag);
                } else {
                    logMisMatchedTagMinervaMetric(associateTag, existingPtag);
                }
            }
        }
        // Logged after every append, including when the tag was already the preload tag.
        DebugUtil.Log.w(TAG, String.format("Appending Preload Tag [%s] to URI [%s]", associateTag, uriBuilder.toString()));

        return isTagAppended;
    }

    /**
     * A convenience wrapper around appendTagOrPtagToUriBuilder to handle string input and output.
     *
     * @param uriAsString Uri to append the Tag or PTag to as a string
     * @return The resulting Uri as a string - if the tag wasn't appended, the original string is returned.
     */
    private static String appendTagOrPtagToUriString(String uriAsString) {
        // Null or empty input is returned as is.
        if (Util.isEmpty(uriAsString)) {
            return uriAsString;
        }

        DebugUtil.Log.w(TAG, String.format("appendTagOrPtagToUriString input [%s]", uriAsString));

        Uri uri = Uri.parse(uriAsString);
        Uri.Builder uriBuilder = uri.buildUpon();

        // When nothing is appended, the original string is returned rather than a re-serialized
        // Uri, so its formatting is preserved. An opaque Uri such as "mailto:x" has no query to
        // read, so it is returned as is.
        if (!uri.isOpaque() && appendTagOrPtagToUriBuilder(uriBuilder)) {
            return uriBuilder.build().toString();
        }

        return uriAsString;
    }

    /**
     * Appends the tag/ptag from Preload to the data portion of the encoded uri using the dataUrl query parameter
     * name and value - e.g. uri?a=b&dataUrl=otheruri
     *
     * @param dataUri The data URI to extract all the encoded query parameters from
     * @param uriBuilder The URI builder to modify and add the transformed data URI parameter to.
     * @return A fully built URI containing the transformed data URI parameter and all other parameters.
     */
    private static Uri appendTagOrPtagToUriWithDataUrlParam(final String dataUri, final Uri.Builder uriBuilder) {
        // Append the Tag or PTag (if needed) to the the data portion of URI.
        final String dataWithTagOrPtag = appendTagOrPtagToUriString(dataUri);

        // Remove the uri parameter so it can be manually added at the end
        removeQueryParamsFromUri(uriBuilder, Arrays.asList("dataUrl"));

        // Append the updated Uri to the original uribuilder
        uriBuilder.appendQueryParameter("dataUrl", dataWithTagOrPtag);
        final Uri updatedUri = uriBuilder.build();

        DebugUtil.Log.w(TAG, String.format("Tag appended dataURL [%s]", updatedUri));

        return updatedUri;
    }

    /**
     * Accepts a fully constructed uri and parses, appends, and places any affiliate tag parameters.
     *
     * @param uri the uri for which affiliate tag parameters have to be added.
     * @return the updated uri.
     */
    public static Uri appendPreloadAssociateTagParameterToUri(Uri uri) {
        if (uri == null) {
            return null;
        }

        // Android's Uri.getQueryParameter throws UnsupportedOperationException on opaque URIs such
        // as "mailto:x", so they are never touched.
        if (uri.isOpaque()) {
            // this is an opaque uri and we cannot modify it.
            // return the uri as it is.
            return uri;
        }

        final Uri.Builder uriBuilder = uri.buildUpon();
        final String dataUri = uri.getQueryParameter("dataUrl");
        final boolean hasDataUri = !Util.isEmpty(dataUri);
        // The metric is logged for every non-opaque URI, whether or not a tag ends up appended.
        final String mismatchWeblabTreatment = ShopKitProvider.getService(WeblabService.class).getTreatmentAndCacheForAppStartWithTrigger("MSHOP_ANDROID_PRELOAD_MINERVA_MIGRATION_638534", "C");
        if ("T3".equals(mismatchWeblabTreatment)) {
            logDataUrlMetric(uri.toString(), hasDataUri);
        } else if ("T2".equals(mismatchWeblabTreatment)) {
            logDataUrlMetric(uri.toString(), hasDataUri);
            logDataUrlMinervaMetric(uri.toString(), hasDataUri);
        } else {
            logDataUrlMinervaMetric(uri.toString(), hasDataUri);
        }

        // With a dataUrl, only the nested URL gets the tag or ptag, and the outer query keeps its
        // own tag. dataUrl is still moved to the end of the query even when no tag is added.
        if (hasDataUri) {
            uri = appendTagOrPtagToUriWithDataUrlParam(dataUri, uriBuilder);
        } else {
            if (appendTagOrPtagToUriBuilder(uriBuilder)) {
                uri = uriBuilder.build();
                DebugUtil.Log.w(TAG, String.format("Tag appended URL [%s]", uri));
            }
        }

        return uri;
    }

    /**
     * Rebuilds the query without the named parameters. Returns true if any of them was present;
     * current callers ignore the result.
     */
    private static boolean removeQueryParamsFromUri(final Uri.Builder uriBuilder, final List<String> queryParamsNamesToRemove) {
        if (uriBuilder == null) {
            return false;
        }
        boolean removed = false;

        // The snapshot must be taken before clearQuery, since clearing leaves nothing to copy
        // back. A repeated parameter is restored only once, with its first value, because
        // getQueryParameter returns the first match.
        Uri uri = uriBuilder.build(); // Snapshot the current Uri before clearing the query

        final Set<String> originalQueryParams = uri.getQueryParameterNames();

        uriBuilder.clearQuery(); // Remove all query params from the Uri.Builder

        // Copy all the parameters from the original params back to the builder (except those to remove)
        for(String param : originalQueryParams) {
            if (queryParamsNamesToRemove.contains(param)) {
                removed = true;
                continue;
            }
            uriBuilder.appendQueryParameter(param, uri.getQueryParameter(param));
        }

        return removed;
    }

    /**
     * Wrapper to objectify PmetMetrics.during preload logging.
     */
    private static class PreloadPmetMetrics implements PmetMetrics {
        private final MetricEvent mEvent;

        /**
         * Adapts PmetMetrics calls onto a MetricEvent; record hands the event to
         * MetricsDcmWrapper.
         */
        public PreloadPmetMetrics(MetricEvent event) {
            mEvent = event;
        }

        @Override
        public PmetMetrics addCount(final String name, final double value) {
            mEvent.addCounter(name, value);
            return this;
        }

        @Override
        public PmetMetrics addProperty(final String name, final String value) {
            mEvent.addString(name, value);
            return this;
        }

        @Override
        public void record() {
            MetricsDcmWrapper.getInstance().logMetricEvent(mEvent);
        }
    }

    /**
     * Wrapper to objectify PreloadMetrics.during preload metric logging.
     */
    private static class PreloadMinervaMetrics implements PreloadMetrics {

        private final MinervaWrapperMetricEvent mEvent;

        private MinervaWrapperService minervaService;

        PreloadMinervaMetrics(final MinervaWrapperMetricEvent mEvent) {
            this.mEvent = mEvent;
            // The service is looked up once here and reused by record.
            minervaService = ShopKitProvider.getService(MinervaWrapperService.class);
        }

        @Override
        public PreloadMetrics addCount(final String name, final double value) {
            mEvent.addDouble(name, value);
            return this;
        }

        @Override
        public PreloadMetrics addProperty(final String name, final String value) {
            mEvent.addString(name, value);
            return this;
        }

        @Override
        public void record() {
            minervaService.recordMetricEvent(mEvent);
        }
    }

    private static void logDataUrlMetric(final String uri, final boolean inlineDataUri) {
        final MetricEvent metricEvent = MetricsDcmWrapper.getInstance().createMetricEvent(CLASS_NAME);
        if (inlineDataUri) {
            metricEvent.addCounter("MaftDataUrlEmbeddedCount", 1);
            metricEvent.addString("MaftUrlWithEmbeddedDataUrl", uri);
        } else {
            metricEvent.addCounter("MaftNonDataUrlEmbeddedCount", 1);
            metricEvent.addString("MaftUrlWithoutEmbeddedDataUrl", uri);
        }
        MetricsDcmWrapper.getInstance().logMetricEvent(metricEvent);
    }

    static void logDataUrlMinervaMetric(final String uri, final boolean inlineDataUri) {
        final MinervaWrapperService minervaService = ShopKitProvider.getService(MinervaWrapperService.class);
        // Same first argument as the mismatch event below, with a different second argument.
        final MinervaWrapperMetricEvent metricEvent = minervaService.createMetricEvent("0niutmzz", "qzv9/2/03330400");

        if (inlineDataUri) {
            metricEvent.addString("MaftDataUrlEmbeddedCheck","Embedded");
            metricEvent.addString("MaftDataUrlGenerated",uri);
            // Both branches count 1; only the embedded-check label differs.
            metricEvent.addDouble("MetricCount",1);
        } else {
            metricEvent.addString("MaftDataUrlEmbeddedCheck","Not-Embedded");
            metricEvent.addString("MaftDataUrlGenerated",uri);
            metricEvent.addDouble("MetricCount",1);
        }
        minervaService.recordMetricEvent(metricEvent);
    }

    private static void logMisMatchedTagMetric(final String currentTag, final String foundTag) {

        final List<String> errorPathAndTags = new LinkedList<>();
        errorPathAndTags.add("MisMatchTagError");
        errorPathAndTags.add(currentTag);
        errorPathAndTags.add(foundTag);

        final MetricEvent metricEvent = MetricsDcmWrapper.getInstance().createMetricEvent(CLASS_NAME);
        // Joins the parts into one counter name, for example "MisMatchTagError/a/b", so each tag
        // pair gets its own counter.
        String metricEventString = TextUtils.join("/", errorPathAndTags);
        metricEvent.addCounter(metricEventString, 1);
        MetricsDcmWrapper.getInstance().logMetricEvent(metricEvent);
    }

    static void logMisMatchedTagMinervaMetric(final String currentTag, final String foundTag) {
        final MinervaWrapperService minervaService = ShopKitProvider.getService(MinervaWrapperService.class);
        // Tags are sent as separate strings rather than joined into the counter name as in
        // logMisMatchedTagMetric.
        final MinervaWrapperMetricEvent metricEvent = minervaService.createMetricEvent("0niutmzz", "yf3h/2/03330400");
        metricEvent.addString("CurrentTag", currentTag);
        metricEvent.addString("FoundTag", foundTag);
        metricEvent.addDouble("TagMismatchErrorMetricCount",1);
        minervaService.recordMetricEvent(metricEvent);
    }
}
