/*
 * Turns purchase, download and install broadcast intents into recorded event metrics. For each
 * intent, onHandleIntent injects dependencies, builds a fresh RecordLogger and
 * LegacyFulfillmentEventLogger, then maps the intent action to an event name whose properties
 * (asin and version) come from getProperties. The six outcome actions (purchase, download and
 * install, each succeeded or failed) are also reported to the legacy logger and as a click-stream
 * event, while the three start actions are only recorded as metrics. Download actions whose URL
 * path ends in an image extension are dropped through isImage. The metric is recorded at one point
 * after the branch chain, and the profiler scope opened at the start is closed on every exit.
 */
package com.amazon.mas.client.pdiservice.metrics;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.android.service.IntentTimeoutService;
import com.amazon.logging.Logger;
import com.amazon.mas.client.metrics.MASLogger;
import com.amazon.mas.client.metrics.clickstream.ClickStreamEvent;
import com.amazon.mas.client.metrics.clickstream.ClickStreamLogger;
import com.amazon.mas.client.purchaseservice.PurchaseRequest;
import com.amazon.mas.client.purchaseservice.PurchaseResponse;
import com.amazon.mcc.record.Record;
import com.amazon.mcc.record.android.DeviceContext;
import com.amazon.mcc.record.android.RecordLogger;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class PdiMetricsService extends IntentTimeoutService {
    private static final Logger LOG = Logger.getLogger(PdiMetricsService.class);
    /**
     * Filled by injection, not by this class; the generated adapter assigns it directly, so it
     * cannot be private, and it must be set before createLegacyLogger reads it.
     */
    @Inject
    MASLogger masLogger;
    /**
     * Both loggers are rebuilt for every handled intent and stay null until the first one arrives.
     */
    private LegacyFulfillmentEventLogger legacyLogger;
    private RecordLogger recordLogger;
    /**
     * Matched case-sensitively against the URI path only, so "/a.PNG" is not an image, and neither
     * is a ".png" that appears only in the query string.
     */
    private static final String[] IMAGE_EXTENSIONS = new String[] {
        ".png",
        ".jpg",
        ".gif"
    };

    public PdiMetricsService() {
        super("PdiMetricsService");
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        final String action = intent.getAction();
        // The scope is tagged with the action and ended in the finally block, which also covers
        // the early returns for images and unrecognized actions.
        final ProfilerScope methodScope = Profiler.methodScopeStart(PdiMetricsService.class, action);
        try {
            // Injection has to come before createLegacyLogger, because that call passes masLogger
            // on.
            DaggerAndroid.inject(this);
            recordLogger = new RecordLogger(new DeviceContext());
            legacyLogger = createLegacyLogger(this.getApplicationContext(), intent);
            // Every branch that reaches the record call assigns this once; any branch that does
            // not assign it returns early.
            final EventMetric metric;
            if ("com.amazon.mas.client.pdiservice.PdiService.pdiInitiated".equals(action)) {
                LOG.v("Received purchase initiated intent. Recording metric...");
                metric = new EventMetric("Appstore.Recorder.Metrics.Event.Purchase.Initiated",
                        getProperties(intent));
            } else if (PurchaseResponse.ACTION_RESPONSE.equals(action)) {
                // A response without the success extra defaults to false and is therefore recorded
                // as a failure.
                final boolean success = intent.getBooleanExtra(PurchaseResponse.EXTRA_SUCCESS, false);
                if (success) {
                    LOG.v("Received purchase response intent. Recording AppPurchaseSuccess metric...");
                    metric = new EventMetric("Appstore.Recorder.Metrics.Event.Purchase.Completed",
                            getProperties(intent));
                    legacyLogger.logAppPurchaseSuccessEvent(intent);
                    logClickStreamEvent("AppPurchaseSuccess", intent);
                } else {
                    metric = new EventMetric("Appstore.Recorder.Metrics.Event.Purchase.Failure",
                            getProperties(intent));
                    // The error type is only logged here; the legacy logger gets the whole intent
                    // and reads its own extras.
                    final String errorType = intent
                            .getStringExtra(PurchaseResponse.EXTRA_PURCHASE_ERRORS);
                    LOG.v("Received purchase response intent. Recording AppPurchaseFailure with errorType="
                            + errorType);
                    legacyLogger.logAppPurchaseFailureEvent(intent);
                    logClickStreamEvent("AppPurchaseFailure", intent);
                }
            } else if ("com.amazon.mas.client.download.DOWNLOAD_STARTED".equals(action)) {
                // Don't send image download start metrics, only package downloads.
                final String downloadSource = intent.getStringExtra("MACS.downloadservice.downloadUrl");
                if (isImage(downloadSource)) {
                    LOG.v("Download start intent appears to be for an image, not sending metric.");
                    return;
                }
                LOG.v("Received download started intent. Recording metric...");
                metric = new EventMetric("Appstore.Recorder.Metrics.Event.Download.Initiated",
                        getProperties(intent));
            } else if ("com.amazon.mas.client.download.DOWNLOAD_COMPLETE".equals(action)) {
                // Don't send image download complete metrics, only package downloads.
                final String downloadSource = intent.getStringExtra("MACS.downloadservice.downloadUrl");
                if (isImage(downloadSource)) {
                    LOG.v("Download complete intent appears to be for an image, not sending metric.");
                    return;
                }
                LOG.v("Received download complete intent. Recording AppDownloadSuccess metric...");
                metric = new EventMetric("Appstore.Recorder.Metrics.Event.Download.Completed",
                        getProperties(intent));
                legacyLogger.logAppDownloadSuccessEvent(intent);
                logClickStreamEvent("AppDownloadSuccess", intent);
            } else if ("com.amazon.mas.client.download.DOWNLOAD_FAILED".equals(action)) {
                // Don't send image download failure metrics, only packages.
                final String downloadSource = intent.getStringExtra("MACS.downloadservice.downloadUrl");
                if (isImage(downloadSource)) {
                    LOG.v("Download failed intent appears to be for an image, not sending metric.");
                    return;
                }
                LOG.v("Received download failed intent. Recording AppDownloadFailure...");
                metric = new EventMetric("Appstore.Recorder.Metrics.Event.Download.Failure",
                        getProperties(intent));
                legacyLogger.logAppDownloadFailureEvent(intent);
                logClickStreamEvent("AppDownloadFailure", intent);
            } else if ("com.amazon.mas.client.install.ENQUEUED".equals(action)) {
                LOG.v("Received install enqueued intent. Recording metric...");
                metric = new EventMetric("Appstore.Recorder.Metrics.Event.Install.Initiated",
                        getProperties(intent));
            } else if ("com.amazon.mas.client.install.INSTALL_COMPLETED".equals(action)) {
                LOG.v("Received install completed intent. Recording AppInstallSuccess metric...");
                metric = new EventMetric("Appstore.Recorder.Metrics.Event.Install.Completed",
                        getProperties(intent));
                legacyLogger.logAppInstallSuccessEvent(intent);
                logClickStreamEvent("AppInstallSuccess", intent);
            } else if ("com.amazon.mas.client.install.INSTALL_FAILED".equals(action)) {
                metric = new EventMetric("Appstore.Recorder.Metrics.Event.Install.Failure",
                        getProperties(intent));
                legacyLogger.logAppInstallFailureEvent(intent);
                logClickStreamEvent("AppInstallFailure", intent);
            } else {
                // Unknown actions end before recording, so no metric, legacy event or click-stream
                // event is sent.
                LOG.w("Received unrecognized intent. Ignoring...");
                return;
            }
            // Only reached by the nine recognized actions, and only when their download URL is not
            // an image.
            recordLogger.record(metric);
        } finally {
            Profiler.scopeEnd(methodScope);
        }
    }

    /**
     * Extras that are absent become null values in the map, and EventMetric hands them to
     * setProperty unchanged.
     */
    private HashMap<String, String> getProperties(final Intent intent) {
        final String asin = intent.getStringExtra(PurchaseRequest.EXTRA_ASIN);
        final String version = intent.getStringExtra(PurchaseRequest.EXTRA_VERSION);
        final HashMap<String, String> properties = new HashMap<>();
        properties.put("asin", asin);
        properties.put("version", version);
        return properties;
    }

    /**
     * Must run after injection, since masLogger is null until then; the logger gets the same
     * intent the metric was built from.
     */
    private LegacyFulfillmentEventLogger createLegacyLogger(final Context context,
            final Intent intent) {
        return new LegacyFulfillmentEventLogger(masLogger, context, intent);
    }

    /**
     * Used to log a {@link ClickStreamEvent}.
     *
     * @param pageAction Used to set the page action of the event
     * @param intent Where we get the asin
     */
    private void logClickStreamEvent(final String pageAction, final Intent intent) {
        // Reads the same asin extra that getProperties uses for the metric.
        String asin = intent.getStringExtra(PurchaseRequest.EXTRA_ASIN);
        LOG.v("logClickStreamEvent" + " asin: " + asin);
        // A null or empty asin skips only the click-stream event; the caller has already built its
        // metric and still records it.
        if (TextUtils.isEmpty(asin)) {
            LOG.w("logClickStreamEvent" + ": asin is empty");
            return;
        }

        // Every event shares the fixed second constructor argument and the "deviceAction" hit
        // type; only the page action and the asin used as page type id change between calls.
        final ClickStreamEvent clickStreamEvent =
                new ClickStreamEvent("", "MASClientDeviceActn");
        clickStreamEvent.withHitType("deviceAction");
        clickStreamEvent.withPageAction(pageAction);
        clickStreamEvent.withPageTypeId(asin);
        ClickStreamLogger.logClickStreamMetric(clickStreamEvent);
    }

    /**
     * Static and side-effect free apart from logging, so it can be called without a service
     * instance.
     */
    public static boolean isImage(final String downloadSource) {
        if (downloadSource == null) {
            LOG.w("Download request with null URL, assuming not image.");
            return false;
        }

        try {
            // A malformed string, such as one with an unescaped space, throws here and ends in
            // false through the catch block.
            final URI uri = new URI(downloadSource);
            // getPath is null for opaque URIs such as "mailto:x", which then fall through to
            // false.
            final String path = uri.getPath();
            if (path != null) {
                // The first matching extension returns true, so the order of the array does not
                // change the result.
                for (String extension: IMAGE_EXTENSIONS) {
                    if (path.endsWith(extension)) {
                        return true;
                    }
                }
            }
        } catch (URISyntaxException e) {
            LOG.w("Bad download URI, can't tell if it's an image, assuming not.", e);
        }
        return false;
    }

    /**
     * A Record of type "Event" that copies each map entry as a property, in HashMap iteration
     * order; a map with duplicate keys is impossible, so each property is set once.
     */
    static class EventMetric extends Record {
        EventMetric(String name, Map<String, String> properties) {
            super(name);
            setType("Event");
            for (Map.Entry<String, String> property: properties.entrySet()) {
                setProperty(property.getKey(), property.getValue());
            }
        }
    }
}
