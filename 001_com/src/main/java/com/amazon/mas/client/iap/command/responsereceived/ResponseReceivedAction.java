/*
 * Handles the command an app sends once it has received a purchase response. createRequest copies
 * the command's fields into an immutable request. executeRequest wraps the work in metrics and
 * turns any failure into an IapCommandException. executeRequestInner looks up the stored
 * transaction for the request id and decides which fulfillment status, if any, to write to the
 * data store. Once that lookup starts, the IAP service is asked to sync fulfillment results
 * whichever branch returns.
 */
package com.amazon.mas.client.iap.command.responsereceived;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.command.IapCommandAction;
import com.amazon.mas.client.iap.command.IapCommandException;
import com.amazon.mas.client.iap.command.IapCommandWrapper;
import com.amazon.mas.client.iap.datastore.IAPDataStore;
import com.amazon.mas.client.iap.metric.IapMetricExtendedData;
import com.amazon.mas.client.iap.metric.IapMetricLogger;
import com.amazon.mas.client.iap.metric.IapMetricLoggerImpl;
import com.amazon.mas.client.iap.metric.IapMetricType;
import com.amazon.mas.client.iap.order.IapPurchaseResults;
import com.amazon.mas.client.iap.order.PurchaseReceipt;
import com.amazon.mas.client.iap.order.PurchaseResponseInfo;
import com.amazon.mas.client.iap.service.IapService;
import com.amazon.mas.client.iap.type.ReceiptFulfillmentStatus;
import com.amazon.mas.client.iap.util.IapLogger;
import com.amazon.mas.util.StringUtils;

import javax.inject.Inject;

public class ResponseReceivedAction extends
        IapCommandAction<ResponseReceivedRequest, ResponseReceivedResponse> {

    private static final Logger LOG = IapLogger.getLogger(ResponseReceivedAction.class);

    private final IAPDataStore dataStore;

    /**
     * Replaced on every executeRequest call with a logger keyed to that request's ids; it stays
     * null until the first call.
     */
    private IapMetricLogger metricLogger;

    @Inject
    ResponseReceivedAction(final IAPDataStore dataStore) {
        super(LOG);
        this.dataStore = dataStore;
    }

    @Override
    protected ResponseReceivedRequest createRequest(IapCommandWrapper commandWrapper)
            throws IapCommandException, RemoteException {
        final ResponseReceivedRequest.Builder request = new ResponseReceivedRequest.Builder();
        request.setAppAsin(commandWrapper.getAppAsin());
        request.setAppVersion(commandWrapper.getAppVersion());
        request.setSdkVersion(commandWrapper.getOptionalString("sdkVersion"));
        request.setRequestId(commandWrapper.getRequiredString("requestId"));

        Object hasReceiptDelivered = commandWrapper.getOptionalData("hasReceiptDelivered");
        Object notifyListenerSucceeded = commandWrapper
                .getOptionalData("notifyListenerSucceeded");

        // Both flags default to true when absent. Boolean.valueOf on the text means anything other
        // than "true" in any case gives false, so "yes" or "1" gives false.
        request.setHasReceiptDelivered(hasReceiptDelivered != null ? Boolean.valueOf(hasReceiptDelivered.toString()) : true);
        request.setNotifyListenerSucceeded(notifyListenerSucceeded != null ? Boolean.valueOf(notifyListenerSucceeded.toString()) : true);

        return request.create();
    }

    @Override
    protected ResponseReceivedResponse executeRequest(Context context,
            ResponseReceivedRequest request) throws IapCommandException {
        // A fresh logger per call keeps metrics from one request from carrying the ids of an
        // earlier one.
        metricLogger = new IapMetricLoggerImpl(request.getRequestId(), request.getAppAsin(),
                request.getAppVersion(), request.getSdkVersion());
        try {
            // Stamps the current time as the end point of the timing between the response command
            // and this command.
            metricLogger.logMetric(
                    IapMetricType.IapTimingResponseCommandToReceivedCommandSuccess,
                    new IapMetricExtendedData().setEndTime(IapMetricLogger
                            .now()));

            metricLogger.logMetric(IapMetricType.IapPurchaseResponseAckInitiated);
            ResponseReceivedResponse response = executeRequestInner(context, request, metricLogger);
            return response;
        } catch (Exception e) {
            metricLogger.logMetricWithException(IapMetricType.IapPurchaseResponseAckFailed, e);
            LOG.e("Error processing response_received command: ", e);
            throw new IapCommandException(e.getMessage());
        }
    }

    private ResponseReceivedResponse executeRequestInner(Context context,
            ResponseReceivedRequest request, IapMetricLogger metricLogger) throws Exception  {
        // The try/finally makes the sync intent go out on every early return below as well as on
        // exceptions.
        try {
            PurchaseResponseInfo<?> purchaseResponse = dataStore.getIAPTransactionData(request
                    .getRequestId());
            // A missing record and a record without purchase results are handled alike: a metric
            // is logged and nothing is stored.
            final IapPurchaseResults purchaseResult = purchaseResponse != null ? purchaseResponse.getPurchaseResults() : null;
            if (purchaseResponse == null || purchaseResult == null) {
                metricLogger.logMetric(IapMetricType.IapPurchaseResponseAckMissingRecord);
                return new ResponseReceivedResponse();
            } else if (StringUtils.isBlank(purchaseResult.getOrderId())) {
                metricLogger.logMetric(IapMetricType.IapPurchaseResponseAckNoOrderPlaced);
                return new ResponseReceivedResponse();
            }

            final PurchaseReceipt purchaseReceipt = purchaseResponse.getPurchaseReceipt();
            if (purchaseReceipt == null) {
                metricLogger.logMetric(IapMetricType.IapPurchaseResponseAckMissingReceipt);
                return new ResponseReceivedResponse();
            }

            // Ties every later metric to the order and receipt being acknowledged.
            IapMetricExtendedData extendedData = new IapMetricExtendedData()
                    .setOrderId(purchaseResult.getOrderId())
                    .setReceiptId(purchaseResponse.getReceiptId());

            ReceiptFulfillmentStatus fulfillmentStatus;
            // Without an SDK override below, a successful listener call gives DELIVERED and a
            // failed one gives DELIVERY_ATTEMPTED.
            if (request.notifyListenerSucceeded()) {
                fulfillmentStatus = ReceiptFulfillmentStatus.DELIVERED;
            } else {
                fulfillmentStatus = ReceiptFulfillmentStatus.DELIVERY_ATTEMPTED;
            }

            // An unknown or 1.x SDK version marks the receipt as fulfilled right away
            if (StringUtils.isBlank(request.getSdkVersion()) || request.getSdkVersion().startsWith("1.")) {
                // For example, sdkVersion null, "" or "1.4" gives FULFILLED whatever the listener
                // flag says. "2.0" keeps the earlier choice, but only if hasReceiptDelivered is
                // true.
                fulfillmentStatus = ReceiptFulfillmentStatus.FULFILLED;
            }
            // Newer SDKs must report that the receipt was delivered before any status is stored
            else {
                if (!request.hasReceiptDelivered()) {
                        metricLogger.logMetric(IapMetricType.IapPurchaseResponseAckReceiptNotDelivered, extendedData);
                        return new ResponseReceivedResponse();
                }
            }


            final String requestId = request.getRequestId();
            // The receipt was already fulfilled
            if (ReceiptFulfillmentStatus.FULFILLED == purchaseResponse.getFulfillmentStatus()) {
                if (fulfillmentStatus == ReceiptFulfillmentStatus.FULFILLED) {
                    metricLogger.logMetric(IapMetricType.IapDuplicateFulfillment, extendedData);
                }
                metricLogger.logMetric(IapMetricType.IapPurchaseResponseAckFulfilledStatusIgnored, extendedData);
                LOG.e("Triying to overwrite a final state with " + fulfillmentStatus
                        + " for requestId: " + requestId);
            }
            else if(ReceiptFulfillmentStatus.CANNOT_FULFILL == purchaseResponse.getFulfillmentStatus()) {
                metricLogger.logMetric(IapMetricType.IapPurchaseResponseAckCannotFulfilledStatusIgnored, extendedData);
                LOG.e("Triying to overwrite a final state with " + fulfillmentStatus
                        + " for requestId: " + requestId);
            }
            else {
                // Store the new fulfillment status for the request
                dataStore.setReceiptFulfillmentStatus(requestId, fulfillmentStatus);
                // Each stored status gets its own metric; no other status can reach here, given
                // the choices above.
                if (fulfillmentStatus == ReceiptFulfillmentStatus.FULFILLED) {
                    metricLogger.logMetric(IapMetricType.IapPurchaseResponseAckFulfilledStatusStored, extendedData);
                }
                else if (fulfillmentStatus == ReceiptFulfillmentStatus.DELIVERED) {
                    metricLogger.logMetric(IapMetricType.IapPurchaseResponseAckDeliveredStatusStored, extendedData);
                }
                else if (fulfillmentStatus == ReceiptFulfillmentStatus.DELIVERY_ATTEMPTED) {
                    metricLogger.logMetric(IapMetricType.IapPurchaseResponseAckDeliveryAttemptedStatusStored, extendedData);
                }
            }
        } finally {
            // Always ask the IAP service to sync the fulfillment results for this request
            syncReceiptStatus(context, request);
        }
        // Reached only after a status was stored or an ignored final state was logged; the
        // response carries no data.
        return new ResponseReceivedResponse();
    }

    /**
     * Sends an explicit intent to IapService with the sync action and the request's app and
     * request identifiers, started through the given context.
     */
    private static void syncReceiptStatus(Context context,
            ResponseReceivedRequest request) {
        Intent intent = new Intent(context, IapService.class);
        intent.setAction("com.amazon.mas.client.iap.service.syncFulfillmentResults");
        intent.putExtra("com.amazon.mas.client.iap.service.appAsin", request.getAppAsin());
        intent.putExtra("com.amazon.mas.client.iap.service.appVersion", request.getAppVersion());
        intent.putExtra("com.amazon.mas.client.iap.service.requestId", request.getRequestId());
        intent.putExtra("com.amazon.mas.client.iap.service.sdkVersion", request.getSdkVersion());
        context.startService(intent);
    }
}
