package com.amazon.mas.client.pdiservice.metrics;

import android.content.Context;
import android.content.Intent;

import com.amazon.logging.Logger;
import com.amazon.mas.client.common.app.ApplicationHelper;
import com.amazon.mas.client.metrics.FulfillmentEvent;
import com.amazon.mas.client.metrics.MASLogger;
import com.amazon.mas.client.pdiservice.PdiErrors;
import com.amazon.mas.client.purchaseservice.PurchaseRequest;
import com.amazon.mas.client.purchaseservice.PurchaseResponse;

/**
 * This class creates FulfillmentEvents for recording to metrics.
 */
public final class LegacyFulfillmentEventLogger {
    private static final Logger LOG = Logger.getLogger(LegacyFulfillmentEventLogger.class);

    private MASLogger masLogger;
    private final String asin;
    private final String version;
    private String contentId;
    private final String clientVersion;

    /**
     * @param masLogger
     *            the MASLogger object.
     * @param context
     *            the context.
     * @param intent
     *             the intent.
     */
    public LegacyFulfillmentEventLogger(final MASLogger masLogger,
            final Context context, final Intent intent) {
        // masLogger is not checked here, and every log method calls it directly.
        this.masLogger = masLogger;
        // asin and version stay null if the intent lacks them. Only contentId is given a fallback.
        this.asin = intent.getStringExtra(PurchaseRequest.EXTRA_ASIN);
        this.version = intent.getStringExtra(PurchaseRequest.EXTRA_VERSION);

        // Fall back to a placeholder when the intent carries no contentId
        this.contentId = intent.getStringExtra("com.amazon.mas.client.PdiService.contentId");
        if (this.contentId == null) {
            this.contentId = "NOT_AVAILABLE";
        }
        this.clientVersion = ApplicationHelper.getSuitableVersionNameOfCurrentPackage(context);
    }

    /**
     * @param fulfillmentEventState
     *            the fulfillment event state.
     * @return a fulfillment event.
     */
    public FulfillmentEvent createEvent(final MASLogger.FulfillmentEventState fulfillmentEventState) {
        // Each call builds a new event. asin, version, contentId and clientVersion come from the
        // constructor's intent, not from the intent passed to the log methods.
        FulfillmentEvent event = new FulfillmentEvent(asin, version)
                .withContentId(contentId)
                .withClientVersion(clientVersion)
                .withFulfillmentEventState(fulfillmentEventState);
        return event;
    }

    /**
     * Records that a purchase has failed.
     *
     * @param intent
     *            the intent.
     */
    public void logAppPurchaseFailureEvent(Intent intent) {
        // Duration defaults to 0 and is taken as given, never computed from start and end.
        final long duration = intent.getLongExtra("com.amazon.mas.client.purchaseservice.duration", 0);
        long startTime = intent.getLongExtra("com.amazon.mas.client.purchaseservice.startTime", -1);
        // A missing or negative start time becomes the current time. With no times at all, the
        // event records a near-zero window at logging time. The two clock reads can differ by a
        // few milliseconds.
        if (startTime<0) {
            startTime = System.currentTimeMillis();
            LOG.d("intent with no start time received");
        }
        long endTime = intent.getLongExtra("com.amazon.mas.client.purchaseservice.endTime", -1);
        if (endTime<0) {
            endTime = System.currentTimeMillis();
            LOG.d("intent with no start end received");
        }
        String errorType = intent.getStringExtra(PurchaseResponse.EXTRA_PURCHASE_ERRORS);

        // Log the crash stack trace if it exists in extras
        final String crashStackTrace = intent.getStringExtra(PurchaseResponse.EXTRA_EXCEPTION_STACK_TRACE);

        LOG.v("Received purchase response intent. Recording AppPurchaseFailure with errorType="
              + errorType);
        //Convert error code to string and default to general failure if not found
        String errorTypeString = getErrorString(errorType);
        // A code with no entry in the error table falls back to the general purchase failure
        // string.
        if (errorTypeString == null) {
            errorTypeString = getErrorString(PdiErrors.PURCHASE_GENERAL_FAILURE);
        }

        // The raw error code is the description unless a crash stack trace is present, which takes
        // precedence.
        String errorDescription = errorType;

        // If we have a crash stack trace use that for the error description
        if (crashStackTrace!=null) {
            errorDescription = crashStackTrace;
        }

        FulfillmentEvent event = createEvent(MASLogger.FulfillmentEventState.AppPurchaseFailure)
                .withStartTime(startTime)
                .withEndTime(endTime)
                .withDuration(duration)
                .withErrorType(errorTypeString)
                .withErrorDescription(errorDescription);
        masLogger.logFulfillmentEvent(event);
    }

    /**
     * Records that a purchase was successfully made.
     *
     * @param intent
     *            the intent.
     */
    public void logAppPurchaseSuccessEvent(Intent intent) {
        final long duration = intent.getLongExtra("com.amazon.mas.client.purchaseservice.duration", 0);
        long startTime = intent.getLongExtra("com.amazon.mas.client.purchaseservice.startTime", -1);
        if (startTime<0) {
            startTime = System.currentTimeMillis();
            LOG.d("intent with no start time received");
        }
        long endTime = intent.getLongExtra("com.amazon.mas.client.purchaseservice.endTime", -1);
        if (endTime<0) {
            endTime = System.currentTimeMillis();
            LOG.d("intent with no start end received");
        }
        FulfillmentEvent event = createEvent(MASLogger.FulfillmentEventState.AppPurchaseSuccess)
                .withStartTime(startTime)
                .withEndTime(endTime)
                .withDuration(duration);
        masLogger.logFulfillmentEvent(event);
    }

    /**
     * Records that a download has failed.
     *
     * @param intent
     *            the intent.
     */
    public void logAppDownloadFailureEvent(final Intent intent) {
        final String downloadError = intent.getStringExtra("MACS.downloadservice.downloadError");
        LOG.v("Received download failed intent. Recording AppDownloadFailure with downloadError="
              + downloadError);
        //Convert error code to string and default to general failure if not found
        String errorTypeString = getErrorString(downloadError);
        final String downloadSource = intent.getStringExtra("MACS.downloadservice.downloadUrl");
        // Downloaded size defaults to 0 when the extra is missing.
        final long downloadedSize = intent.getLongExtra("MACS.downloadservice.totalBytes", 0l);
        // The fallback is chosen after the download extras are read. Order does not matter here,
        // because none of them affect it.
        if (errorTypeString == null) {
            errorTypeString = getErrorString(PdiErrors.DOWNLOAD_GENERAL_FAILURE);
        }
        final long duration = intent.getLongExtra("MACS.downloadservice.duration", 0);
        long startTime = intent.getLongExtra("MACS.downloadservice.startTime", -1);
        if (startTime<0) {
            startTime = System.currentTimeMillis();
            LOG.d("intent with no start time received");
        }
        long endTime = intent.getLongExtra("MACS.downloadservice.endTime", -1);
        if (endTime<0) {
            endTime = System.currentTimeMillis();
            LOG.d("intent with no start end received");
        }
        final FulfillmentEvent event = createEvent(MASLogger.FulfillmentEventState.AppDownloadFailure)
                .withStartTime(startTime)
                .withEndTime(endTime)
                .withDuration(duration)
                .withDownloadSource(downloadSource)
                .withErrorType(errorTypeString)
                .withDownloadedSize(downloadedSize)
                // The raw error code is kept as the description
                .withErrorDescription(downloadError);
        masLogger.logFulfillmentEvent(event);
    }

    /**
     * Records that an item was successfully downloaded.
     *
     * @param intent
     *            the intent.
     */
    public void logAppDownloadSuccessEvent(final Intent intent) {
        final String downloadSource = intent.getStringExtra("MACS.downloadservice.downloadUrl");
        final long downloadedSize = intent.getLongExtra("MACS.downloadservice.totalBytes", 0l);

        final long duration = intent.getLongExtra("MACS.downloadservice.duration", 0);
        long startTime = intent.getLongExtra("MACS.downloadservice.startTime", -1);
        if (startTime<0) {
            startTime = System.currentTimeMillis();
            LOG.d("intent with no start time received");
        }
        long endTime = intent.getLongExtra("MACS.downloadservice.endTime", -1);
        if (endTime<0) {
            endTime = System.currentTimeMillis();
            LOG.d("intent with no start end received");
        }
        final FulfillmentEvent event = createEvent(MASLogger.FulfillmentEventState.AppDownloadSuccess)
                .withStartTime(startTime)
                .withEndTime(endTime)
                .withDuration(duration)
                .withDownloadSource(downloadSource)
                .withDownloadedSize(downloadedSize);
        masLogger.logFulfillmentEvent(event);
        // The full event is logged at debug level only after it has been sent.
        LOG.d("event was "+event);
    }

    /**
     * Records that an install has failed.
     *
     * @param intent
     *            the intent.
     */
    public void logAppInstallFailureEvent(final Intent intent) {
        // A missing result code becomes the string "-999". It falls back to installGeneralFailure
        // unless the error table maps it.
        final String installError = Integer.toString(intent.getIntExtra("MACS.install.result.resultCode",
                -999));
        LOG.v("Received install failed intent. Recording AppInstallFailure with installError="
              + installError);
        final long duration = intent.getLongExtra("MACS.install.result.duration", 0);
        long startTime = intent.getLongExtra("MACS.install.result.startTime", -1);
        if (startTime<0) {
            startTime = System.currentTimeMillis();
            LOG.d("intent with no start time received");
        }
        long endTime = intent.getLongExtra("MACS.install.result.endTime", -1);
        if (endTime<0) {
            endTime = System.currentTimeMillis();
            LOG.d("intent with no start end received");
        }
        //Convert error code to string and default to general failure if not found
        String errorTypeString = getErrorString(installError);
        if (errorTypeString == null) {
            // This fallback is a literal key, not a PdiErrors constant like the purchase and
            // download paths use.
            errorTypeString = getErrorString("installGeneralFailure");
        }
        final FulfillmentEvent event = createEvent(MASLogger.FulfillmentEventState.AppInstallFailure)
                .withStartTime(startTime)
                .withEndTime(endTime)
                .withDuration(duration)
                .withErrorType(errorTypeString)
                // The raw error code is kept as the description
                .withErrorDescription(installError);
        masLogger.logFulfillmentEvent(event);
    }

    /**
     * Records that an item was successfully installed.
     *
     * @param intent
     *            the intent.
     */
    public void logAppInstallSuccessEvent(final Intent intent) {
        final long duration = intent.getLongExtra("MACS.install.result.duration", 0);
        long startTime = intent.getLongExtra("MACS.install.result.startTime", -1);
        if (startTime<0) {
            startTime = System.currentTimeMillis();
            LOG.d("intent with no start time received");
        }
        long endTime = intent.getLongExtra("MACS.install.result.endTime", -1);
        if (endTime<0) {
            endTime = System.currentTimeMillis();
            LOG.d("intent with no start end received");
        }
        final FulfillmentEvent event = createEvent(MASLogger.FulfillmentEventState.AppInstallSuccess)
                .withStartTime(startTime)
                .withEndTime(endTime)
                .withDuration(duration);
        masLogger.logFulfillmentEvent(event);
    }

    /*
     * Maps an error code to its PDI error string, or null if it is unknown.
     */
    public static String getErrorString(final String errorString) {
        // Null for an unknown code is what callers use to pick their fallback.
        return PdiErrors.getPDIErrors().get(errorString);
    }
}
