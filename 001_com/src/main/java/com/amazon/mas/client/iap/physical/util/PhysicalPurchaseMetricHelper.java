package com.amazon.mas.client.iap.physical.util;

import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.metric.IapMetric;
import com.amazon.mas.client.iap.metric.IapMetricBuilder;
import com.amazon.mas.client.iap.metric.IapMetricRecorder;
import com.amazon.mas.client.iap.physical.order.PhysicalPurchaseRequestInfo;
import com.amazon.mas.client.metrics.MASLogger;

import javax.inject.Inject;

/**
 * A helper class for recording and logging metric events for physical purchases.
 */
public class PhysicalPurchaseMetricHelper {

    /**
     * Static because every method here is static. The static injection class fills it in, and
     * every record call needs that to have run first.
     */
    @Inject static IapMetricRecorder recorder;

    private static final Logger LOG = Logger.getLogger(PhysicalPurchaseMetricHelper.class);

    /**
     * Builds and records an IapMetricBuilder for this event. Use this method when a purchase request is
     * not available.
     *
     * @param purchaseRequestId id of the purchase request
     * @param parentAsin asin of the parent app
     * @param eventState event being recorded
     * @return the builder, or null if the request id is null
     */
    public static IapMetricBuilder buildAndRecordMetric(String purchaseRequestId, String parentAsin,
            MASLogger.FulfillmentEventState eventState) {
        // Stays null when the id is null, which is how callers can tell that nothing was logged or
        // recorded.
        IapMetricBuilder iapMetricBuilder = null;

        if(purchaseRequestId == null) {
            LOG.e("Event not logged due to a null purchase request object.");
        } else {
            // Logged before building, so the verbose line appears even if building or recording
            // later throws.
            logEvent(purchaseRequestId, eventState);

            // eventState must be non-null, since its name() becomes the metric type.
            iapMetricBuilder = buildIapMetric(purchaseRequestId, parentAsin, eventState);
            IapMetric iapMetric = iapMetricBuilder.create();

            recordMetric(iapMetric);
        }

        return iapMetricBuilder;
    }

    /**
     * Builds and records an IapMetricBuilder for this event.
     *
     * @param request purchase request being recorded
     * @param eventState event being recorded
     * @return the builder, or null if the request is null
     */
    public static IapMetricBuilder buildAndRecordMetric(PhysicalPurchaseRequestInfo request, MASLogger.FulfillmentEventState eventState) {
        // Passes null for both error fields, so the metric carries no error message or error type.
        return buildAndRecordMetric(request, eventState, null, null);
    }

    /**
     * Builds and records an IapMetricBuilder for this event.
     *
     * @param request purchase request being recorded
     * @param eventState event being recorded
     * @param errorMessage error message to record
     * @param errorStatus error type to record
     * @return the builder, or null if the request is null
     */
    public static IapMetricBuilder buildAndRecordMetric(PhysicalPurchaseRequestInfo request, MASLogger.FulfillmentEventState eventState, String errorMessage, String errorStatus) {
        IapMetricBuilder iapMetricBuilder = null;

        // Only the request itself is checked. Its parent app must also be non-null, because the
        // asin and version are read from it.
        if(request == null) {
            LOG.e("Event not logged due to a null purchase request object.");
        } else {
            logEvent(request.getPurchaseRequestId(), eventState);

            iapMetricBuilder = buildIapMetric(request, errorMessage, errorStatus, null, null, eventState);
            IapMetric iapMetric = iapMetricBuilder.create();

            recordMetric(iapMetric);
        }

        return iapMetricBuilder;
    }

    /**
     * Records an IapMetric.
     *
     * @param iapMetric metric to record
     */
    public static void recordMetric(IapMetric iapMetric) {
        recorder.recordMetric(iapMetric);
    }

    /**
     * Builds an IapMetricBuilder to be recorded.
     *
     * @param request PurchaseRequest being recorded.
     * @param eventState Event being recorded.
     *
     * @return IapMetricBuilder constructed from the passed arguments.
     */
    private static IapMetricBuilder buildIapMetric(PhysicalPurchaseRequestInfo request, String errorMessage, String errorStatus, String signature, String stringToSign, MASLogger.FulfillmentEventState eventState) {
        // Reuses the id, asin and type setup, then adds the fields that only a full request
        // supplies.
        IapMetricBuilder iapMetricBuilder = buildIapMetric(request.getPurchaseRequestId(),
                request.getParentApp().getAsin(), eventState);

        iapMetricBuilder.setAppVersion(request.getParentApp().getVersion());
        iapMetricBuilder.setErrorMessage(errorMessage);
        iapMetricBuilder.setStringToSign(stringToSign);
        iapMetricBuilder.setErrorType(errorStatus);
        iapMetricBuilder.setSignature(signature);

        return iapMetricBuilder;
    }

    /**
     * Builds an IapMetricBuilder to be recorded.
     *
     * @param purchaseRequestId Id of the PurchaseRequest being recorded.
     * @param parentAsin asin of the parent app.
     * @param eventState Event being recorded.
     *
     * @return IapMetricBuilder constructed from the passed arguments.
     */
    private static IapMetricBuilder buildIapMetric(String purchaseRequestId, String parentAsin, MASLogger.FulfillmentEventState eventState) {
        IapMetricBuilder iapMetricBuilder = new IapMetricBuilder();
        iapMetricBuilder.setAppAsin(parentAsin);
        iapMetricBuilder.setRequestId(purchaseRequestId);
        // Uses name(), not toString(), so an enum toString override does not change the recorded
        // type. A constant FOO is recorded as "FOO".
        iapMetricBuilder.setType(eventState.name());

        return iapMetricBuilder;
    }

    /**
     * Logs the passed event and passed PurchaseRequestId to logcat.
     *
     * @param purchaseRequestId id of the purchase request
     * @param eventState event being logged
     */
    private static void logEvent(String purchaseRequestId, MASLogger.FulfillmentEventState eventState) {
        // Uses toString(), which can differ from the name() stored as the metric type if the enum
        // overrides it.
        LOG.v("IAP_Metric: requestId- " + purchaseRequestId + " event- " + eventState.toString());
    }
}
