/*
 * Handles the purchase_fulfilled command, in which an app reports one fulfillment status for a set
 * of receipts. createRequest reads the app details, request id, receipt ids and status from the
 * command wrapper. executeRequest wraps the work in initiated, success and failed metrics and
 * turns any exception into an IapCommandException. For each receipt, the inner method finds the
 * stored purchase result, or builds a local record when none exists. It then stores the new status
 * unless the stored one is already FULFILLED or CANNOT_FULFILL. After the loop it starts
 * IapService with a sync-fulfillment-results intent.
 */
package com.amazon.mas.client.iap.command.purchasefulfilled;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.iap.command.IapCommandAction;
import com.amazon.mas.client.iap.command.IapCommandException;
import com.amazon.mas.client.iap.command.IapCommandWrapper;
import com.amazon.mas.client.iap.datastore.IAPDataStore;
import com.amazon.mas.client.iap.metric.IapMetricExtendedData;
import com.amazon.mas.client.iap.metric.IapMetricLogger;
import com.amazon.mas.client.iap.metric.IapMetricLoggerImpl;
import com.amazon.mas.client.iap.metric.IapMetricType;
import com.amazon.mas.client.iap.order.PurchaseReceipt;
import com.amazon.mas.client.iap.order.PurchaseRequestInfo;
import com.amazon.mas.client.iap.order.PurchaseResponseInfo;
import com.amazon.mas.client.iap.service.IapService;
import com.amazon.mas.client.iap.transaction.TransactionEvent;
import com.amazon.mas.client.iap.transaction.TransactionStore;
import com.amazon.mas.client.iap.type.ConsumablePurchase;
import com.amazon.mas.client.iap.type.IAPItemType;
import com.amazon.mas.client.iap.type.ProductIdentifier;
import com.amazon.mas.client.iap.type.ReceiptFulfillmentStatus;
import com.amazon.mas.client.iap.util.IapLogger;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Action for purchase fulfilled command.
 */
public class PurchaseFulfilledAction
        extends IapCommandAction<PurchaseFulfilledRequest, PurchaseFulfilledResponse> {

    private static final Logger LOG = IapLogger.getLogger(PurchaseFulfilledAction.class);

    /**
     * Used only to get the customer id when a missing local record has to be built.
     */
    private final AccountSummaryProvider accountSummaryProvider;

    /**
     * The data store is read for existing purchase results and consumable purchases. It is written
     * with fulfillment statuses, transaction data and receipts.
     */
    private final IAPDataStore dataStore;

    /**
     * Transaction events are consulted only when no consumable purchase matches the receipt.
     */
    private final TransactionStore transactions;

    @Inject
    PurchaseFulfilledAction(final AccountSummaryProvider accountSummaryProvider,
                            final IAPDataStore dataStore,
                            final TransactionStore transactions) {
        super(LOG);
        this.accountSummaryProvider = accountSummaryProvider;
        this.dataStore = dataStore;
        this.transactions = transactions;
    }

    @Override
    protected PurchaseFulfilledRequest createRequest(final IapCommandWrapper wrapper)
            throws IapCommandException, RemoteException {
        final PurchaseFulfilledRequest.Builder builder = new PurchaseFulfilledRequest.Builder();
        builder.setAppAsin(wrapper.getAppAsin());
        builder.setAppVersion(wrapper.getAppVersion());
        builder.setAppPackage(wrapper.getAppPackage());
        builder.setContentId(wrapper.getContentId());
        // sdkVersion is the only optional field. The other values are required by the wrapper, and
        // the request constructor also rejects empty strings and an empty receipt set.
        builder.setSdkVersion(wrapper.getOptionalString("sdkVersion"));
        builder.setRequestId(wrapper.getRequiredString("requestId"));
        builder.setReceiptIds(wrapper.getRequiredData("receiptIds", HashSet.class));
        builder.setFulfillStatus(wrapper.getRequiredString("fulfillmentStatus"));
        return builder.create();
    }

    @Override
    protected PurchaseFulfilledResponse executeRequest(final Context context,
                                                       final PurchaseFulfilledRequest request)
            throws IapCommandException {
        // A new metric logger is made for each command. Every metric it records is tagged with
        // this request id, app ASIN, app version and SDK version.
        final IapMetricLogger metricLogger = new IapMetricLoggerImpl(request.getRequestId(),
                request.getAppAsin(), request.getAppVersion(), request.getSdkVersion());
        try {
            metricLogger.logMetric(IapMetricType.IapPurchaseFulfilledCommandInitiated);
            PurchaseFulfilledResponse response = executeRequestInner(context, request,
                    metricLogger);
            metricLogger.logMetric(IapMetricType.IapPurchaseFulfilledCommandSuccess);
            return response;
        } catch (Exception e) {
            metricLogger.logMetricWithException(IapMetricType.IapPurchaseFulfilledCommandFailed, e);
            final String errorMsg = "Error processing purchase_fulfilled command: ";
            LOG.e(errorMsg, e);
            throw new IapCommandException(e.getMessage());
        }
    }

    private PurchaseFulfilledResponse executeRequestInner(final Context context,
                                                          final PurchaseFulfilledRequest request,
                                                          final IapMetricLogger metricLogger)
            throws Exception {
        // This is the request id of the purchase the receipt belongs to, not the command's own
        // request id.
        String requestId;
        final Set<String> receiptIds = request.getReceiptIds();
        for (String receiptId : receiptIds) {
            metricLogger.logMetric(IapMetricType.IapPurchaseSetReceiptFulfillmentStatusInitiated,
                    new IapMetricExtendedData().setReceiptId(receiptId));
            LOG.i("fulfilled id " + receiptId);
            final PurchaseResponseInfo purchaseResponse =
                    dataStore.getPurchaseResultByReceiptId(receiptId);
            // A known receipt reuses its purchase's request id. An unknown one gets a new local
            // record keyed by a fresh UUID.
            if (purchaseResponse != null) {
                requestId = purchaseResponse.getPurchaseRequestId();
            } else {
                requestId = createIAPTransaction(request, receiptId, metricLogger);
            }
            // UNAVAILABLE is stored as CANNOT_FULFILL
            final String fulfillmentStatusString;
            // The match here ignores case, but valueOf below is case-sensitive. For example,
            // "unavailable" becomes CANNOT_FULFILL, while "fulfilled" throws
            // IllegalArgumentException and fails the whole command.
            if ("UNAVAILABLE".equalsIgnoreCase(request.getFulfillmentStatus())) {
                fulfillmentStatusString = "CANNOT_FULFILL";
            } else {
                fulfillmentStatusString = request.getFulfillmentStatus();
            }
            ReceiptFulfillmentStatus fulfillmentStatus =
                    ReceiptFulfillmentStatus.valueOf(fulfillmentStatusString);
            // FULFILLED and CANNOT_FULFILL are final and are never overwritten. For example, if
            // the stored status is FULFILLED and DELIVERED arrives, only the ignored metric is
            // logged. A record just created above has no stored result, so it always takes the new
            // status.
            if (purchaseResponse != null
                    && (ReceiptFulfillmentStatus.FULFILLED ==
                    purchaseResponse.getFulfillmentStatus()
                    || ReceiptFulfillmentStatus.CANNOT_FULFILL ==
                    purchaseResponse.getFulfillmentStatus())) {
                LOG.e("Triying to overwrite a final state with " + fulfillmentStatus
                        + " for requestId: " + request.getRequestId());
                metricLogger.logMetric(
                        IapMetricType.IapPurchaseSetReceiptFulfillmentStatusIgnored,
                        new IapMetricExtendedData().setReceiptId(receiptId));
            } else {
                // The status is stored under the purchase request id, not under the receipt id.
                dataStore.setReceiptFulfillmentStatus(requestId, fulfillmentStatus);
                // One stored-status metric is logged for each recognised value. CANNOT_FULFILL is
                // reported as the unavailable metric because UNAVAILABLE input is mapped to it.
                if(ReceiptFulfillmentStatus.DELIVERED == fulfillmentStatus){
                    metricLogger.logMetric(
                            IapMetricType.IapDeliveredFulfillmentStatusStored,
                            new IapMetricExtendedData().setReceiptId(receiptId));
                }else if(ReceiptFulfillmentStatus.DELIVERY_ATTEMPTED == fulfillmentStatus){
                    metricLogger.logMetric(
                            IapMetricType.IapDeliveryAttemptedFulfillmentStatusStored,
                            new IapMetricExtendedData().setReceiptId(receiptId));
                }else if(ReceiptFulfillmentStatus.FULFILLED == fulfillmentStatus){
                    metricLogger.logMetric(
                            IapMetricType.IapFulfilledFulfillmentStatusStored,
                            new IapMetricExtendedData().setReceiptId(receiptId));
                }else if(ReceiptFulfillmentStatus.CANNOT_FULFILL == fulfillmentStatus){
                    metricLogger.logMetric(
                            IapMetricType.IapUnavailableFulfillmentStatusStored,
                            new IapMetricExtendedData().setReceiptId(receiptId));
                }
            }
            // This success metric is logged even when the update was ignored as a final state.
            metricLogger.logMetric(IapMetricType.IapPurchaseSetReceiptFulfillmentStatusSuccess);
            LOG.i("Purchase fullfillment notified for receiptId: " + receiptId);
        }
        // send a sync result request
        final Intent intent = new Intent(context, IapService.class);
        intent.setAction("com.amazon.mas.client.iap.service.syncFulfillmentResults");
        intent.putExtra("com.amazon.mas.client.iap.service.appAsin", request.getAppAsin());
        intent.putExtra("com.amazon.mas.client.iap.service.appVersion", request.getAppVersion());
        intent.putExtra("com.amazon.mas.client.iap.service.requestId", request.getRequestId());
        intent.putExtra("com.amazon.mas.client.iap.service.sdkVersion", request.getSdkVersion());
        context.startService(intent);
        return new PurchaseFulfilledResponse();
    }

    /**
     * Creates the missing local record for a receipt as if a purchase response was received
     * from IAP service.
     *
     * @param request     {@link  PurchaseFulfilledRequest}
     * @param receiptId   identifier of the fulfilled receipt
     * @param metricLogger Used to logs metrics about command success and failure
     * @return a unique request identifier
     */
    private String createIAPTransaction(final PurchaseFulfilledRequest request,
                                        final String receiptId,
                                        final IapMetricLogger metricLogger) {
        metricLogger.logMetric(IapMetricType.IapPurchaseFulfilledMissingRecordInitiated);
        // This generated id keys both the saved transaction data and the saved receipt, and it is
        // returned to the caller to store the status under.
        final String requestId = UUID.randomUUID().toString();
        final ProductIdentifier appId = new ProductIdentifier(request.getAppAsin(),
                request.getAppVersion());
        final String customerId = accountSummaryProvider.getAccountSummary().getAmznCustomerId();
        // These defaults stay in place when neither a consumable purchase nor a transaction event
        // matches the receipt.
        String sku = "unknown";
        ProductIdentifier itemId = null;
        IAPItemType itemType = IAPItemType.Unknown;
        String token = null;
        Date purchaseDate = null;
        Date cancelDate = null;
        String signature = null;
        // Consumable purchases are checked first. Transaction events are looked up only when no
        // consumable purchase is found.
        final ConsumablePurchase purchase = dataStore.getConsumablePurchase(customerId, receiptId);
        if (purchase != null) {
            sku = purchase.getSku();
            itemId = purchase.getProductId();
            itemType = IAPItemType.Consumable;
            token = purchase.getPurchaseToken();
            purchaseDate = purchase.getPurchaseDate();
            cancelDate = purchase.getCancelDate();
            signature = purchase.getSignature();
        } else {
            final TransactionEvent event = transactions.getEvent(customerId, receiptId);
            if (event != null) {
                sku = event.getSku();
                // Events supply only an ASIN, so the item version is fixed at "0".
                itemId = new ProductIdentifier(event.getAsin(), "0");
                itemType = getItemType(event.getType());
                // Events carry no purchase token, so token stays null on this path.
                purchaseDate = event.getStartDate();
                cancelDate = event.getStopDate();
                signature = event.getSignature();
            }
        }
        // itemId is still null only when both lookups found nothing. In that case the record gets
        // the placeholder item ("asin", "0"), the sku "unknown" and type Unknown.
        if (itemId == null) {
            itemId = new ProductIdentifier("asin", "0");
            LOG.w("purchase_fulfilled with unknown receipt id: " + receiptId);
            metricLogger.logMetric(IapMetricType
                    .IapPurchaseFulfilledMissingRecordUnknownReceiptIdSuccess);
        } else {
            metricLogger.logMetric(IapMetricType.IapPurchaseFulfilledMissingRecordSuccess);
        }
        final PurchaseRequestInfo.Builder builder = new PurchaseRequestInfo.Builder();
        builder.setPurchaseRequestId(requestId);
        builder.setContentId(request.getContentId());
        builder.setCustomerId(customerId);
        builder.setParentApp(appId);
        builder.setParentAppPackageName(request.getAppPackage());
        builder.setSku(sku);
        builder.setSdkVersion(request.getSdkVersion());
        builder.setItem(itemId);
        builder.setItemType(itemType);
        // The request record is saved before the receipt, and both use the same generated request
        // id.
        dataStore.saveIAPTransactionData(builder.create(), null);
        final PurchaseReceipt receipt = new PurchaseReceipt(receiptId,
                itemId, sku, appId,
                itemType, token,
                purchaseDate, cancelDate, signature, null);
        // The receipt is saved with the current wall-clock time in milliseconds.
        dataStore.saveReceipt(requestId, receipt, System.currentTimeMillis());
        return requestId;
    }

    /**
     * Maps a transaction event type to an item type, with Unknown for any other constant. A null
     * type would throw NullPointerException at the switch.
     */
    private static IAPItemType getItemType(final TransactionEvent.Type type) {
        switch(type) {
            case CONSUMABLE:
                return IAPItemType.Consumable;
            case NONCONSUMABLE:
                return IAPItemType.NonConsumable;
            case SUBSCRIPTION:
                return IAPItemType.Subscription;
            default:
                return IAPItemType.Unknown;
        }
    }
}
