/*
 * Finds a customer's unfulfilled receipts for one parent app on this device and notifies the app
 * about each receipt still pending. The constructor reads app and customer identity from the
 * intent and then injects the history manager, account provider and data store. When a content id
 * is present, run first clears the checkpoint and syncs purchase history. For each receipt it
 * reuses the request id of a stored purchase result, or stores a new transaction and receipt. It
 * then broadcasts to the app package unless the stored status is final, logging metrics at each
 * stage.
 */
package com.amazon.mas.client.iap.service;

import android.content.Context;
import android.content.Intent;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.iap.datastore.IAPDataStore;
import com.amazon.mas.client.iap.metric.IapMetricExtendedData;
import com.amazon.mas.client.iap.metric.IapMetricLogger;
import com.amazon.mas.client.iap.metric.IapMetricLoggerImpl;
import com.amazon.mas.client.iap.metric.IapMetricType;
import com.amazon.mas.client.iap.order.PurchaseReceipt;
import com.amazon.mas.client.iap.order.PurchaseRequestInfo;
import com.amazon.mas.client.iap.order.PurchaseResponseInfo;
import com.amazon.mas.client.iap.order.PurchaseResults;
import com.amazon.mas.client.iap.purchasehistory.PurchaseHistoryManager;
import com.amazon.mas.client.iap.receipt.Receipt;
import com.amazon.mas.client.iap.type.ProductIdentifier;
import com.amazon.mas.client.iap.type.ReceiptFulfillmentStatus;
import com.amazon.mas.client.iap.util.IapLogger;
import com.amazon.mas.util.StringUtils;

import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

class ProcessPendingReceiptsDelegate implements Runnable {
    private static final Logger LOG = IapLogger.getLogger(ProcessPendingReceiptsDelegate.class);

    /**
     * Captured at construction, so run can execute later on an executor thread without the intent.
     */
    private final Context context;
    private final String requestId;
    private final String appAsin;
    private final String appPackage;
    private final String appVersion;
    private final String customerId;
    private final String sdkVersion;
    private final String contentId;

    @Inject
    PurchaseHistoryManager purchaseHistoryManager;
    @Inject
    AccountSummaryProvider accountSummaryProvider;
    @Inject
    IAPDataStore dataStore;

    ProcessPendingReceiptsDelegate(final Context context, final Intent intent) {
        this.context = context;
        // These six extras are required; if any is absent, the constructor throws
        // IllegalArgumentException and no delegate exists.
        this.appAsin = IntentUtils.getStringExtra(intent, "com.amazon.mas.client.iap.service.appAsin");
        this.appPackage = IntentUtils.getStringExtra(intent, "com.amazon.mas.client.iap.service.appPackage");
        this.appVersion = IntentUtils.getStringExtra(intent, "com.amazon.mas.client.iap.service.appVersion");
        this.customerId = IntentUtils.getStringExtra(intent, "com.amazon.mas.client.iap.service.customerId");
        this.requestId = IntentUtils.getStringExtra(intent, "com.amazon.mas.client.iap.service.requestId");
        this.sdkVersion = IntentUtils.getStringExtra(intent, "com.amazon.mas.client.iap.service.sdkVersion");
        // Optional and read directly, so it may be null; run skips the sync when it is null or
        // blank.
        this.contentId = intent.getStringExtra("com.amazon.mas.client.iap.service.contentId");

        // Runs last; run depends on all three injected fields.
        DaggerAndroid.inject(this);
    }

    @Override
    public void run() {
        final ProductIdentifier parentAppId = new ProductIdentifier(appAsin, appVersion);

        if (!StringUtils.isBlank(contentId)) {
            // Runs only when a content id was sent. The checkpoint is cleared before the sync, and
            // both finish before the receipt query below.
            purchaseHistoryManager.clearCheckpointTime(customerId, parentAppId);
            purchaseHistoryManager.sync(customerId, parentAppId, contentId, sdkVersion);

        }

        String localRequestId;
        // Receipts are limited to this customer, this parent app and the device id from the
        // account summary.
        final List<Receipt> receipts = purchaseHistoryManager.getUnfulfilledReceipts(customerId, parentAppId,
                accountSummaryProvider.getAccountSummary().getDeviceId());

        for (final Receipt receipt : receipts) {
            // A stored result for this receipt id supplies its request id, so repeated runs report
            // the same id for it.
            final PurchaseResponseInfo responseInfo = dataStore.getPurchaseResultByReceiptId(receipt
                    .getReceiptId());
            if (responseInfo != null) {
                localRequestId = responseInfo.getPurchaseRequestId();
            } else {
                // With no stored result, a transaction is recorded, and its request id is used for
                // the metrics and broadcast.
                localRequestId = createIAPTransaction(receipt, parentAppId);
            }

            // One logger per receipt, keyed by the request id chosen above, so that receipt's
            // initiated, success and skipped metrics share one id.
            final IapMetricLogger metricLogger = new IapMetricLoggerImpl(localRequestId, appAsin, appVersion, sdkVersion);
            // Start and end are both the purchase date, marking when the receipt originated.
            metricLogger.logMetric(IapMetricType.IapPendingReceiptProcessedInitiated, new IapMetricExtendedData()
                    .setStartTime(receipt.getPurchaseDate())
                    .setEndTime(receipt.getPurchaseDate())
                    .setReceiptId(receipt.getReceiptId()));

            // Notify the app unless a stored result shows the receipt as FULFILLED or CANNOT_FULFILL,
            // in which case the receipt is skipped.
            if (responseInfo == null
                    || (responseInfo.getFulfillmentStatus() != ReceiptFulfillmentStatus.FULFILLED
                    && responseInfo.getFulfillmentStatus() != ReceiptFulfillmentStatus.CANNOT_FULFILL)) {
                // The broadcast to the app package carries the request id that was found or stored
                // above.
                PurchaseTracker.sendSdkBroadcast(context, localRequestId, appPackage);
                LOG.i("Notifying app for requestId: " + localRequestId);

                metricLogger.logMetric(IapMetricType.IapPendingReceiptProcessedSuccess, new IapMetricExtendedData()
                        .setEndTime(IapMetricLogger.now())
                        .setReceiptId(receipt.getReceiptId()));
            } else {
                // Reached only when a stored result exists with status FULFILLED or
                // CANNOT_FULFILL; no broadcast is sent.
                metricLogger.logMetric(IapMetricType.IapPendingReceiptSkippedProcessing, new IapMetricExtendedData()
                        .setEndTime(IapMetricLogger.now())
                        .setReceiptId(receipt.getReceiptId()));
            }
        }
    }

    /**
     * Creates the IAP transaction data and returns the requestId
     * 
     * @param receipt the unfulfilled receipt to record
     * @param parentAppId the parent app the receipt belongs to
     * @return the requestId of the saved transaction
     */
    private String createIAPTransaction(final Receipt receipt, final ProductIdentifier parentAppId) {
        String localRequestId;

        // Use the receipt's requestId if it exists, else generate requestId
        if (StringUtils.isBlank(receipt.getRequestId())) {
            // A null or blank receipt request id gets a random UUID; a non-blank id such as "r1"
            // is kept as is.
            localRequestId = UUID.randomUUID().toString();
        } else {
            localRequestId = receipt.getRequestId();
        }

        // Create an IAP transaction
        final PurchaseResults purchaseOutcome = new PurchaseResults(PurchaseResults.OrderStatus.Success,
                PurchaseResults.FulfillmentStatus.Success, "unknown", null);
        // The transaction saved below records a successful order and fulfillment, keyed by the
        // chosen request id.
        final PurchaseRequestInfo.Builder requestInfoBuilder = new PurchaseRequestInfo.Builder();
        requestInfoBuilder.setPurchaseRequestId(localRequestId);
        requestInfoBuilder.setCustomerId(customerId);
        requestInfoBuilder.setParentApp(parentAppId);
        requestInfoBuilder.setParentAppPackageName(appPackage);
        requestInfoBuilder.setSku(receipt.getSku());
        requestInfoBuilder.setItemType(receipt.getItemType());
        // The transaction is saved first, then the receipt, both under the same localRequestId.
        dataStore.saveIAPTransactionData(requestInfoBuilder.create(), purchaseOutcome);

        // Create the receipt object
        final PurchaseReceipt purchaseReceipt = new PurchaseReceipt(receipt.getReceiptId(), receipt.getItemId(),
                receipt.getSku(), parentAppId, receipt.getItemType(), receipt.getToken(), receipt.getPurchaseDate(),
                receipt.getCancelDate(), receipt.getSignature(), null);
        // The receipt is stored with the current time; the receipt's signature and cancel date are
        // copied unchanged.
        dataStore.saveReceipt(localRequestId, purchaseReceipt, System.currentTimeMillis());

        // run uses this id for the metric logger and the broadcast.
        return localRequestId;
    }
}
