/*
 * Answers an app's purchase response command with a receipt or an error. createRequest copies the
 * caller's fields from the wrapper into a request. executeRequest makes a metric logger for that
 * request and calls executeRequestInner, which builds the response. It adds a user ID and the
 * marketplace country, then looks up the stored transaction data by request ID. It returns a
 * FAILED receipt, an error message for a mismatched app or customer, or a receipt whose order
 * status comes from getOrderStatusEnum and then getOrderStatusString. The metricLogger field is
 * replaced at the start of each executeRequest, and the helpers that log metrics depend on that
 * having happened.
 */
package com.amazon.mas.client.iap.command.purchaseresponse;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.common.devicestate.PreferredMarketPlace;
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
import com.amazon.mas.client.iap.order.PurchaseResults;
import com.amazon.mas.client.iap.order.SubscriptionPurchaseResults;
import com.amazon.mas.client.iap.receipt.Receipt;
import com.amazon.mas.client.iap.receipt.ReceiptMarshaler;
import com.amazon.mas.client.iap.service.IapService;
import com.amazon.mas.client.iap.type.IAPItemType;
import com.amazon.mas.client.iap.type.ReceiptFulfillmentStatus;
import com.amazon.mas.client.iap.util.IapLogger;
import com.amazon.mas.client.iap.util.UserIdGenerator;
import com.amazon.mas.util.StringUtils;

import java.util.Date;

import javax.inject.Inject;

import org.json.JSONObject;

/**
 * Performs the purchase response command.
 */
public class PurchaseResponseAction extends IapCommandAction<PurchaseResponseRequest, PurchaseResponseResponse> {

    /** The Logger. */
    private static final Logger LOG = IapLogger.getLogger(PurchaseResponseAction.class);

    /** The account summary provider. */
    private final AccountSummaryProvider accountSummaryProvider;

    /** The IAP datastore. */
    private final IAPDataStore dataStore;

    /** The metric logger for this request. */
    private IapMetricLogger metricLogger;

    /**
     * Create the purchase response action.
     *
     * @param accountSummaryProvider the account summary provider
     * @param dataStore              the IAP data store
     */
    @Inject
    PurchaseResponseAction(final AccountSummaryProvider accountSummaryProvider, final IAPDataStore dataStore) {
        // The class logger is handed to IapCommandAction.
        super(LOG);
        this.accountSummaryProvider = accountSummaryProvider;
        this.dataStore = dataStore;
    }

    @Override
    protected PurchaseResponseRequest createRequest(final IapCommandWrapper wrapper)
            throws IapCommandException, RemoteException {
        final PurchaseResponseRequest.Builder request = new PurchaseResponseRequest.Builder();

        request.setAppAsin(wrapper.getAppAsin());
        request.setAppVersion(wrapper.getAppVersion());
        request.setDeviceId(wrapper.getDeviceId());
        // requestId is read as required and sdkVersion as optional, so sdkVersion may be null; a
        // null version later selects the V1 receipt format and the DELIVERED status.
        request.setRequestId(wrapper.getRequiredString("requestId"));
        request.setSdkVersion(wrapper.getOptionalString("sdkVersion"));

        return request.create();
    }

    @Override
    protected PurchaseResponseResponse executeRequest(final Context context,
                                                      final PurchaseResponseRequest request)
            throws IapCommandException {
        // A new logger is made for each request, keyed by its request ID, app ASIN, app version
        // and SDK version, so metrics from different requests are tagged apart.
        metricLogger = new IapMetricLoggerImpl(
                request.getRequestId(),
                request.getAppAsin(),
                request.getAppVersion(),
                request.getSdkVersion());
        try {
            metricLogger.logMetric(IapMetricType.IapTimingPurchaseCompleteToResponseCommandSuccess);
            return executeRequestInner(context, request);
        } catch (final Exception e) {
            // Any failure reaches the caller as an IapCommandException that carries only the
            // original message, not the original exception.
            throw new IapCommandException(e.getMessage());
        }
    }

    /**
     * Perform the request.
     *
     * @param context the context
     * @param request the request
     * @return The response data
     */
    private PurchaseResponseResponse executeRequestInner(final Context context, final PurchaseResponseRequest request)
            throws Exception {
        try {
            // The stored customer ID is read once here and reused below for the user ID and the
            // owner check.
            metricLogger.logMetric(IapMetricType.IapPurchaseResponseSentInitiated);
            /*
             * Amazon Customer ID
             */
            final String customerId = accountSummaryProvider.getAccountSummary().getAmznCustomerId();

            final PurchaseResponseResponse.Builder response = new PurchaseResponseResponse.Builder();
            response.setRequestId(request.getRequestId());
            // The user ID is derived from both the customer ID and the app ASIN, so the same
            // customer calling from another app passes different inputs.
            response.setUserId(UserIdGenerator.getUserId(customerId, request.getAppAsin()));

            // Set the marketplace code
            final String marketplace = accountSummaryProvider.getAccountSummary().getPreferredMarketplace();
            // The account's preferred marketplace ID is mapped to a locale, and only that locale's
            // country code is sent back.
            final String countryCode = PreferredMarketPlace.fromEMID(marketplace).getLocale().getCountry();
            response.setMarketplace(countryCode);

            /*
             * Look up the stored transaction data for this request
             */
            final PurchaseResponseInfo<?> info = dataStore.getIAPTransactionData(request.getRequestId());
            // With no stored transaction for the request ID, the response carries a V1 receipt
            // with only a FAILED order status, whatever the SDK version, and no error message.
            if (info == null) {
                final Receipt.Builder receipt = new Receipt.Builder();
                receipt.setOrderStatus("FAILED");

                final JSONObject receiptJSON =  ReceiptMarshaler.marshalReceiptV1(receipt.create());
                response.setReceipt(receiptJSON.toString());
                metricLogger.logMetric(IapMetricType.IapPurchaseResponseSentFailed);

            } else if (!request.getAppAsin().equalsIgnoreCase(info.getParentAppId().getAsin())) {

                // The ASINs are compared ignoring case, and the log shows SHA-256 hashes of both
                // rather than the raw values.
                LOG.e(String.format("Caller %s is not same as original owner app %s.",
                        StringUtils.sha256(request.getAppAsin()),
                        StringUtils.sha256(info.getParentAppId().getAsin())));

                // A mismatched app gets only an error message; no receipt is set on the response.
                response.setErrorMessage("Parent application does not match.");
                metricLogger.logMetric(IapMetricType.IapPurchaseResponseSentAppAsinMismatch);

            } else if (!customerId.equalsIgnoreCase(info.getCustomerId())) {

                // Same rule for the customer: the signed-in customer must match the one stored
                // with the transaction, ignoring case, and only hashes are logged.
                LOG.e(String.format("Caller %s is not same as original owner customer %s.",
                        StringUtils.sha256(customerId),
                        StringUtils.sha256(info.getCustomerId())));

                response.setErrorMessage("Owner customer does not match.");
                metricLogger.logMetric(IapMetricType.IapPurchaseResponseSentCustomerIdMismatch);

            } else {
                // Reached only when the transaction exists and both the app and the customer
                // match.
                final PurchaseReceipt purchaseReceipt = info.getPurchaseReceipt();
                final Receipt.Builder receipt = new Receipt.Builder();
                receipt.setDeviceId(request.getDeviceId());
                receipt.setSku(info.getSku());
                receipt.setItemType(info.getItemType());

                final String orderStatus;
                final boolean hasReceipt = purchaseReceipt != null;
                // With a receipt the status is always "SUCCESSFUL". Without one it follows the
                // results. For example, no results gives PROCESSING, which gives "PROCESSING", and
                // an invalid-item result gives "INVALID_SKU".
                orderStatus = getOrderStatusString(getOrderStatusEnum(info), hasReceipt);
                receipt.setOrderStatus(orderStatus);

                if (!hasReceipt) {
                    LOG.i("Receipt does not exist for requestId: " + request.getRequestId());
                    /*
                     * Do nothing since the receipt doesn't exist.
                     */
                } else {
                    LOG.i("Receipt exists for requestId: " + request.getRequestId());

                    // For SDK v2+ receipts, set the status to DELIVERY_ATTEMPTED.
                    // For v1 or an unknown SDK version, set to DELIVERED.
                    final ReceiptFulfillmentStatus receiptStatus;
                    // For example, a null, blank or "1.4" version gives DELIVERED, while "2.0"
                    // gives DELIVERY_ATTEMPTED.
                    if (StringUtils.isBlank(request.getSdkVersion())
                            || request.getSdkVersion().startsWith("1.")) {
                        receiptStatus = ReceiptFulfillmentStatus.DELIVERED;

                    } else {
                        receiptStatus = ReceiptFulfillmentStatus.DELIVERY_ATTEMPTED;
                    }

                    // FULFILLED and CANNOT_FULFILL are treated as final and left as they are, with
                    // no sync. Any other stored status is overwritten and a sync is started.
                    if (ReceiptFulfillmentStatus.FULFILLED == info.getFulfillmentStatus()
                            || ReceiptFulfillmentStatus.CANNOT_FULFILL == info.getFulfillmentStatus()) {
                        /*
                         * Do nothing. The receipt already has a final fulfillment status.
                         */
                    } else {
                        dataStore.setReceiptFulfillmentStatus(request.getRequestId(), receiptStatus);

                        // The new status is stored before the service is started.
                        syncReceiptStatus(context, request);
                    }

                    // The receipt's own SKU replaces the one copied from the transaction info
                    // above.
                    receipt.setReceiptId(purchaseReceipt.getReceiptId());
                    receipt.setSku(purchaseReceipt.getSku());
                    receipt.setToken(purchaseReceipt.getToken());
                    receipt.setPurchaseDate(purchaseReceipt.getPurchaseDate());
                    receipt.setCancelDate(purchaseReceipt.getCancelDate());
                    receipt.setSignature(purchaseReceipt.getPurchaseSignature());
                }
                final JSONObject receiptJSON;
                // A null version or one starting with "1." gets the V1 receipt layout; any other
                // value gets V2.
                if (request.getSdkVersion() == null || request.getSdkVersion().startsWith("1.")) {
                    //V1
                    receiptJSON = ReceiptMarshaler.marshalReceiptV1(receipt.create());
                } else { //V2+
                    receiptJSON = ReceiptMarshaler.marshalReceiptV2(receipt.create());
                }
                response.setReceipt(receiptJSON.toString());
                // The result metric is logged only on this path; the missing-transaction and
                // mismatch paths log their own metrics above.
                logPurchaseResponseResultMetric(orderStatus, info);

                LOG.i("Sending purchase response for requestId: " + request.getRequestId());
            }

            // The response carries either a receipt or an error message, along with the request
            // ID, user ID and marketplace.
            return response.create();
        } catch (final Exception e) {
            // Failures inside the lookup are logged as an exception metric before being rethrown,
            // and executeRequest wraps them once more.
            metricLogger.logMetricWithException(IapMetricType.IapPurchaseResponseSentException, e);
            throw new IapCommandException(e.getMessage());
        } finally {
            // Logged on every path, including when an exception is thrown.
            metricLogger.logMetric(IapMetricType.IapTimingResponseCommandToReceivedCommandInitiated);
        }
    }

    /**
     * Initiates the process to force IAP to sync its receipt status.
     *
     * @param context  the context to use with startService
     * @param request  the PurchaseResponseRequest
     */
    private static void syncReceiptStatus(final Context context, final PurchaseResponseRequest request) {
        // IapService is started with the syncFulfillmentResults action and the request's app ASIN,
        // app version, request ID and SDK version as extras.
        final Intent intent = new Intent(context, IapService.class);
        intent.setAction("com.amazon.mas.client.iap.service.syncFulfillmentResults");
        intent.putExtra("com.amazon.mas.client.iap.service.appAsin", request.getAppAsin());
        intent.putExtra("com.amazon.mas.client.iap.service.appVersion", request.getAppVersion());
        intent.putExtra("com.amazon.mas.client.iap.service.requestId", request.getRequestId());
        intent.putExtra("com.amazon.mas.client.iap.service.sdkVersion", request.getSdkVersion());

        context.startService(intent);
    }

    /**
     * Counts the purchase response result.
     *
     * @param orderStatus  the order status
     * @param info  the purchase response info
     */
    private void logPurchaseResponseResultMetric(final String orderStatus, final PurchaseResponseInfo<?> info) {
        // The order ID is null when the transaction has no purchase results yet.
        IapMetricExtendedData extendedData = new IapMetricExtendedData();
        extendedData.setOrderId(info != null && info.getPurchaseResults() != null
                ? info.getPurchaseResults().getOrderId() : null);
        // "SUCCESSFUL" arises only when a receipt existed, and info is never null here because the
        // only caller passes stored data that has already been checked.
        if ("SUCCESSFUL".equalsIgnoreCase(orderStatus)) {
            extendedData.setReceiptId(info.getReceiptId());
            metricLogger.logMetric(IapMetricType.IapPurchaseResponseSentSuccess, extendedData);
            metricLogger.logMetric(IapMetricType.IapTimingOrderCreatedToDeliveredReceipt, extendedData);
            if (info.getItemType().equals(IAPItemType.Consumable)) {
                // The same extendedData object is changed and reused. The initiated metric gets
                // both start and end set to the receipt timestamp. The success metric then keeps
                // that start but moves the end to now, so it spans from receipt creation to
                // delivery.
                metricLogger.logMetric(IapMetricType.IapTimingConsumableReceiptDeliveryInitiated,
                        extendedData.setStartTime(new Date(info.getReceiptTimeStamp()))
                                .setEndTime(new Date(info.getReceiptTimeStamp())));
                metricLogger.logMetric(IapMetricType.IapTimingConsumableReceiptDeliverySuccess,
                        extendedData.setEndTime(IapMetricLogger.now()));
            }
        } else {
            // Each non-successful status gets its own sent metric; "FAILED" and any other value
            // fall through to the failed metric.
            if ("PROCESSING".equals(orderStatus)) {
                metricLogger.logMetric(IapMetricType.IapPurchaseResponseSentSuccessProcessing, extendedData);
            } else if ("INVALID_SKU".equals(orderStatus)) {
                metricLogger.logMetric(IapMetricType.IapPurchaseResponseSentSuccessInvalidSku, extendedData);
            } else if ("ALREADY_ENTITLED".equals(orderStatus)) {
                metricLogger.logMetric(IapMetricType.IapPurchaseResponseSentSuccessAlreadyEntitled, extendedData);
            } else {
                metricLogger.logMetric(IapMetricType.IapPurchaseResponseSentFailed, extendedData);
            }
            // Every non-successful status also records the timing for an order delivered without a
            // receipt.
            metricLogger.logMetric(IapMetricType.IapTimingOrderCreatedToDeliveredNoReceipt, extendedData);
        }
    }

    /**
     * Normalizes the order status to its enumerated components.
     *
     * @param info the purchase response info
     * @return the normalized order status
     */
    private CommonOrderStatus getOrderStatusEnum(final PurchaseResponseInfo<?> info) {
        // Subscription and other item types report different result classes and enums, so both are
        // mapped onto CommonOrderStatus.
        final IapPurchaseResults results = info.getPurchaseResults();
        final CommonOrderStatus commonOS;
        if (results == null) {
            // Missing results count as still in progress.
            commonOS = CommonOrderStatus.PROCESSING; // assume PROCESSING while no results exist yet
        } else if (info.getItemType() == IAPItemType.Subscription) {
            // The item type picks the cast: subscriptions carry SubscriptionPurchaseResults, and
            // every other type is cast to PurchaseResults.
            final SubscriptionPurchaseResults subscriptionPurchaseResults = (SubscriptionPurchaseResults) results;
            switch (subscriptionPurchaseResults.getSubscribeStatus()) {
                case Success:
                    commonOS = CommonOrderStatus.SUCCESS;
                    break;
                case InvalidItemError:
                    commonOS = CommonOrderStatus.FAILED_INVALID_ITEM;
                    break;
                case AlreadySubscribedError:
                    commonOS = CommonOrderStatus.FAILED_ALREADY_ENTITLED;
                    break;
                // Any subscribe status other than the three named ones becomes a generic failure.
                default:
                    commonOS = CommonOrderStatus.FAILED_OTHER;
                    break;
            }
        } else {
            final PurchaseResults purchaseResults = (PurchaseResults) results;
            switch (purchaseResults.getOrderStatus()) {
                case Success:
                    commonOS = CommonOrderStatus.SUCCESS;
                    break;
                case InvalidItemError:
                    commonOS = CommonOrderStatus.FAILED_INVALID_ITEM;
                    break;
                case AlreadyEntitledError:
                    commonOS = CommonOrderStatus.FAILED_ALREADY_ENTITLED;
                    break;
                // Any order status other than the three named ones becomes a generic failure.
                default:
                    commonOS = CommonOrderStatus.FAILED_OTHER;
                    break;
            }
        }
        return commonOS;
    }

    /**
     * Maps the normalized order status, along with receipt existence, onto an IAP receipt order status.
     *
     * @param orderStatus the normalized order status
     * @param hasReceipt  whether or not the receipt exists
     * @return the IAP receipt order status
     */
    private String getOrderStatusString(final CommonOrderStatus orderStatus, final boolean hasReceipt) {
        final String orderStatusString;
        // An existing receipt overrides the results, so it always maps to "SUCCESSFUL".
        if (hasReceipt) {
            orderStatusString = "SUCCESSFUL";
        } else {
            switch (orderStatus) {
                case PROCESSING:
                // A successful order whose receipt has not been stored yet is still reported as
                // "PROCESSING".
                case SUCCESS:
                    orderStatusString = "PROCESSING";
                    break;
                case FAILED_INVALID_ITEM:
                    orderStatusString = "INVALID_SKU";
                    break;
                case FAILED_ALREADY_ENTITLED:
                    orderStatusString = "ALREADY_ENTITLED";
                    break;
                // FAILED_OTHER maps to "FAILED".
                default:
                    orderStatusString = "FAILED";
                    break;
            }
        }
        return orderStatusString;
    }

    /**
     * An abstraction of the order status enumerations from different result types.
     */
    private enum CommonOrderStatus {
        /** This purchase response info has not completed its processing. */
        PROCESSING,
        /** The order was a success. */
        SUCCESS,
        /** There was an invalid sku error. */
        FAILED_INVALID_ITEM,
        /** The customer is already entitled. */
        FAILED_ALREADY_ENTITLED,
        /** A generic failure. */
        FAILED_OTHER
    }
}
