/*
 * Carries out one in-app item purchase against the IAP service and records its outcome. A delegate
 * is either built fresh from a request Intent, or restored from PersistentData along with any
 * result it stored earlier. The fresh path saves transaction data and seeds PersistentData with
 * the request fields. purchase() sends the order through performPurchase, turns the response into
 * purchaseResult, and stores that result in both the data store and PersistentData. pollReceipt()
 * then fetches the receipt for the order, retrying with growing delays. pollReceipt,
 * broadcastPurchaseSucceeded and logPurchaseCompleteTimingMetric all read purchaseResult, so a
 * result must exist first, and both retry loops block the calling thread with Thread.sleep.
 */
package com.amazon.mas.client.iap.service;

import android.content.Context;
import android.content.Intent;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.iap.IAP;
import com.amazon.iap.client.exception.ServiceException;
import com.amazon.iap.request.GetReceiptRequest;
import com.amazon.iap.request.PurchaseRequest;
import com.amazon.iap.response.GetReceiptResponse;
import com.amazon.iap.response.PurchaseResponse;
import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.device.software.SoftwareEvaluator;
import com.amazon.mas.client.iap.datastore.IAPDataStore;
import com.amazon.mas.client.iap.metric.IapMetricExtendedData;
import com.amazon.mas.client.iap.metric.IapMetricLogger;
import com.amazon.mas.client.iap.metric.IapMetricLoggerImpl;
import com.amazon.mas.client.iap.metric.IapMetricType;
import com.amazon.mas.client.iap.order.PurchaseReceipt;
import com.amazon.mas.client.iap.order.PurchaseRequestInfo;
import com.amazon.mas.client.iap.order.PurchaseResults;
import com.amazon.mas.client.iap.payment.IapPaymentInstrumentManager;
import com.amazon.mas.client.iap.persistence.Persistence;
import com.amazon.mas.client.iap.persistence.PersistentData;
import com.amazon.mas.client.iap.type.IAPItemType;
import com.amazon.mas.client.iap.type.Price;
import com.amazon.mas.client.iap.type.ProductIdentifier;
import com.amazon.mas.client.iap.type.ServerReceipt;
import com.amazon.mas.client.iap.util.IapLogger;
import com.amazon.mas.util.StringUtils;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * Common functionality for workflows where an item is purchased.
 *
 */
class PurchaseItemDelegate extends PurchaseDelegate {
    private static final Logger LOG = IapLogger.getLogger(PurchaseItemDelegate.class);
    
    /**
     * The key that will be used to persist the {@link PurchaseResults}.
     */
    private static final String PURCHASE_RESULT_KEY = 
            PurchaseItemDelegate.class + ".purchaseResultKey";
    
    /**
     * These fields are filled by DaggerAndroid.inject in each constructor, before
     * buildPurchaseRequestInfo reads accountSummaryProvider.
     */
    @Inject
    AccountSummaryProvider accountSummaryProvider;
    @Inject
    IAP iap;
    @Inject
    IAPDataStore iapDataStore;
    @Inject
    SoftwareEvaluator softwareEvaluator;
    @Inject
    IapPaymentInstrumentManager paymentInstrumentManager;
    
    /**
     * The item type picks the consumable or entitlement workflow and is also sent with the receipt
     * request.
     */
    final IAPItemType itemType;
    IapMetricLogger metricLogger;
    PurchaseRequestInfo purchaseRequestInfo;
    /**
     * Set by purchase(), or reloaded from PersistentData by the restoring constructor.
     */
    PurchaseResults purchaseResult;
    /**
     * Holds the receipt most recently passed to saveReceipt, from either the purchase response or
     * a poll.
     */
    PurchaseReceipt purchaseReceipt;

    /**
     * Constructs a PurchaseItemDelegate for a given request.
     * 
     * @param ctx
     *            {@link Context} provides access to application-specific
     *            resources.
     * @param request
     *            The request {@link Intent}.
     * @param purchaseTracker
     *            Tracks in progress purchases that are active for this
     *            transaction
     * @param itemType
     *            The type of item that is being purchased
     */
    PurchaseItemDelegate(Context ctx, Intent request, 
            PurchaseTracker purchaseTracker, IAPItemType itemType) {
        super(ctx, request, purchaseTracker);
        // Injection has to come before the next steps, because both buildPurchaseRequestInfo and
        // the data store call use injected fields.
        DaggerAndroid.inject(this);
        this.itemType = itemType;
        buildPurchaseRequestInfo();
        // The transaction is recorded before any network call, so it is stored even if purchase()
        // never runs.
        iapDataStore.saveIAPTransactionData(purchaseRequestInfo, null);
        final Persistence.WorkflowType workflowType;
        // Only Consumable selects PURCHASE_CONSUMABLE; every other item type is persisted as an
        // entitlement workflow.
        if (itemType.equals(IAPItemType.Consumable)) {
            workflowType = Persistence.WorkflowType.PURCHASE_CONSUMABLE;
        } else {
            workflowType = Persistence.WorkflowType.PURCHASE_ENTITLEMENT;
        }
        persistentData = new PersistentData(requestId, workflowType);
        // The request fields are stored under fixed string keys. Prices are saved as strings.
        persistentData.put("com.amazon.mas.client.iap.service.appAsin", appAsin)
                .put("com.amazon.mas.client.iap.service.appPackage", appPackage)
                .put("com.amazon.mas.client.iap.service.appVersion", appVersion)
                .put("com.amazon.mas.client.iap.service.contentId", contentId)
                .put("com.amazon.mas.client.iap.service.itemAsin", itemAsin)
                .put("com.amazon.mas.client.iap.service.itemSku", itemSku)
                .put("com.amazon.mas.client.iap.service.itemVersion", itemVersion)
                .put("com.amazon.mas.client.iap.service.priceValue", priceValue.toString())
                .put("com.amazon.mas.client.iap.service.priceCurrency", priceCurrency.toString())
                .put("com.amazon.mas.client.iap.service.sdkVersion", sdkVersion)
                .put("com.amazon.mas.client.iap.service.zeroesPaymentActive", zeroesPaymentActive);
        // Every metric from this delegate is tagged with the request id and the app identity.
        metricLogger = new IapMetricLoggerImpl(requestId, appAsin, appVersion,
                sdkVersion);
    }

    /*
     * Restores the delegate from previously persisted workflow data.
     */
    PurchaseItemDelegate(IAPItemType itemType, Context ctx, 
            PersistentData persistentData, PurchaseTracker purchaseTracker) {
        super(ctx, persistentData, purchaseTracker);
        DaggerAndroid.inject(this);
        this.itemType = itemType;
        buildPurchaseRequestInfo();
        // Reloads the result that purchase() saved under PURCHASE_RESULT_KEY, so a restored
        // workflow can go on to poll or broadcast without buying again.
        purchaseResult = (PurchaseResults) persistentData.
                getSerializable(PURCHASE_RESULT_KEY);
        metricLogger = new IapMetricLoggerImpl(requestId, appAsin, appVersion,
                sdkVersion);
    }

    /**
     * Builds the {@link PurchaseRequestInfo}
     * 
     */
    private void buildPurchaseRequestInfo() {
        PurchaseRequestInfo.Builder builder = new PurchaseRequestInfo.Builder();
        builder.setPurchaseRequestId(requestId);
        builder.setParentApp(new ProductIdentifier(appAsin, appVersion));
        builder.setParentAppPackageName(appPackage);
        builder.setItem(new ProductIdentifier(itemAsin, itemVersion));
        builder.setItemType(itemType);
        builder.setSku(itemSku);
        builder.setContentId(contentId);
        builder.setSdkVersion(sdkVersion);
        // The customer id is read when the delegate is constructed, so it reflects the account
        // that was signed in at that moment.
        builder.setCustomerId(accountSummaryProvider.getAccountSummary().getAmznCustomerId());
        builder.setPrice(new Price(priceValue, priceCurrency));
        purchaseRequestInfo = builder.create();
    }

    /**
     * Performs the purchase exchange and stores the result.
     * 
     * @return {@link Boolean} containing whether the purchase was successful.
     */
    boolean purchase() {
        ProfilerScope profilerScope = Profiler.methodScopeStart(PurchaseItemDelegate.class, "purchase");
        try {
            PurchaseResponse purchaseResponse = performPurchase();
            boolean purchaseSuccess = false;
            // A null response means performPurchase used up its attempts or was interrupted. The
            // result then records UndefinedError for both statuses and no order id.
            if (purchaseResponse == null) {
                purchaseResult = new PurchaseResults(
                        PurchaseResults.OrderStatus.UndefinedError,
                        PurchaseResults.FulfillmentStatus.UndefinedError,
                        null, "Purchase Service Response is null");
            }
            else {
                PurchaseResults.OrderStatus orderStatus = PurchaseResults.OrderStatus.toEnum(purchaseResponse
                        .getOrderStatus());
                PurchaseResults.FulfillmentStatus fulfillmentStatus = PurchaseResults.FulfillmentStatus.toEnum(
                        purchaseResponse.getFulfillmentStatus());
                String orderId = purchaseResponse.getOrderId();

                // Success depends only on a non-blank order id; the response statuses are stored
                // but not checked here. For example, a response with an empty order id and an
                // error message gives purchaseSuccess false, yet still records its statuses and
                // message.
                if (!StringUtils.isBlank(orderId)) {
                    metricLogger.logMetric(
                            IapMetricType.IapTimingOrderCreatedInitiated,
                            new IapMetricExtendedData().setOrderId(orderId));
                    final ServerReceipt serverReceipt = purchaseResponse.getReceipt();
                    if (serverReceipt != null) {
                        // A receipt that comes inside the purchase response is saved right away;
                        // otherwise pollReceipt can fetch it later.
                        saveReceipt(serverReceipt, requestId);
                    }
                    purchaseSuccess = true;
                }

                purchaseResult = new PurchaseResults(orderStatus,
                        fulfillmentStatus, 
                        orderId,
                        purchaseResponse.getErrorMessage(), 
                        purchaseResponse.getDisplayMessageKey());
            }
            IapMetricExtendedData extraData = null;
            IapMetricType metricType;
            if (purchaseSuccess) {
                metricType = IapMetricType.IapTimingClickOnBuyToOrderCreatedSuccess;
                // purchaseResponse cannot be null here, since purchaseSuccess is set only in the
                // non-null branch.
                extraData = new IapMetricExtendedData().setOrderId(purchaseResponse.getOrderId());
            } else {
                metricType = IapMetricType.IapTimingClickOnBuyToOrderFailed;
                if (purchaseResponse != null) {
                    extraData = new IapMetricExtendedData().
                            setErrorType(purchaseResponse.getDisplayMessageKey());
                }
            }
            metricLogger.logMetric(metricType, extraData);
            // The result is written to both stores so it survives a later restore through the
            // second constructor.
            iapDataStore.saveResult(requestId, purchaseResult);
            persistentData.put(PURCHASE_RESULT_KEY, purchaseResult);
            
            return purchaseSuccess;
        } finally {
            Profiler.scopeEnd(profilerScope);
        }
    }

    /**
     * Calls the getReceipt service
     * 
     * @return {@link Boolean} containing whether the receipt was obtained
     *         successfully
     */
    boolean pollReceipt() {
        ProfilerScope profilerScope = Profiler.methodScopeStart(PurchaseItemDelegate.class, "pollReceipt");
        try {
            // This reads purchaseResult's order id, so purchase() or a restore must have set
            // purchaseResult first.
            metricLogger.logMetric(
                    IapMetricType.IapReceiptRetrievalInitiated,
                    new IapMetricExtendedData().setOrderId(purchaseResult
                            .getOrderId()));
            
            LOG.i("Entering pollReceipt");
            int attempt = 1;
            boolean retrievalSuccess = false;
            GetReceiptResponse receiptResponse = null;
            
            GetReceiptRequest receiptRequest = new GetReceiptRequest();
            receiptRequest.setOrderId(purchaseResult.getOrderId());
            receiptRequest.setRequestId(requestId);
            receiptRequest.setAppId(appAsin, appVersion);
            receiptRequest.setProductId(itemAsin, itemVersion);
            
            // These four signature options match those built in performPurchase; keep the two maps
            // in step.
            Map<String, String> signatureOptions = new HashMap<String, String>();
            signatureOptions.put("parentAppAsin", appAsin);
            signatureOptions.put("contentId", contentId);
            signatureOptions.put("sdkVersion", sdkVersion);
            signatureOptions.put("iapClientVersion", "2.0.0.0");
            receiptRequest.setSignatureOptions(signatureOptions);
            receiptRequest.setItemType(itemType.getStringValueOfEnum());
            
            // maxAttempt counts the first try plus the configured retries, and the delay grows by
            // the factor after each sleep. For example, with 2 retries, a 1000 ms interval and a
            // factor of 2.0, there are at most 3 calls, with sleeps of 1000 ms and then 2000 ms
            // between them.
            int maxAttempt = iapConfig.getPollReceiptMaxRetries() + 1;
            long pollInterval = iapConfig.getPollReceiptDelayInterval();
            double pollIntervalFactor = iapConfig.getPollReceiptDelayIntervalFactor();

            while (attempt <= maxAttempt) {
                try {
                    receiptResponse = iap.getReceipt(receiptRequest);
                    // A response that carries no receipt is treated like a failure and is retried.
                    if (receiptResponse != null && receiptResponse.getReceipt() != null) {
                        saveReceipt(receiptResponse.getReceipt(), requestId);
                        metricLogger.logMetric(IapMetricType.IapReceiptRetrievalSuccess);
                        retrievalSuccess = true;
                        break;
                    }
                } catch (ServiceException e) {
                    LOG.w(String.format("PollReceipt request (%d) failed.", attempt), e);
                    // The exception metric is logged only when the final attempt throws; earlier
                    // failures are just logged as warnings.
                    if (attempt == maxAttempt) {
                        metricLogger.logMetricWithException(IapMetricType.IapReceiptRetrievalException, e);
                    }
                }
                
                // No sleep follows the last attempt.
                if (attempt < maxAttempt) {
                    try {
                        Thread.sleep(pollInterval);
                        pollInterval = (long) (pollInterval * pollIntervalFactor);
                    } catch (InterruptedException e) {
                        // An interrupt stops the retries at once, and the method then reports
                        // failure.
                        break;
                    }
                }
                ++attempt;
            }
            if (!retrievalSuccess) {
                metricLogger.logMetric(IapMetricType.IapReceiptRetrievalFailed);
            }
            
			// After a success, attempt is the number of the call that succeeded. After all calls
			// fail, it is one more than maxAttempt, so 3 failed calls log as 4 attempts.
			LOG.i(
					"Exiting pollReceipt after " + attempt + " attempts. Success: " +
					(receiptResponse != null && receiptResponse.getReceipt() != null)
			);
			return retrievalSuccess;
		} finally {
			Profiler.scopeEnd(profilerScope);
		}
	}
    
    /**
     * Saves the receipt to the {@link IAPDataStore}.
     */
    private void saveReceipt(ServerReceipt receipt, String requestId) {
        purchaseReceipt = new PurchaseReceipt(receipt.getReceiptId(),
                receipt.getProductId(),
                receipt.getSku(),
                receipt.getAppId(),
                receipt.getProductType(),
                receipt.getPurchaseToken(),
                receipt.getPurchaseDate(),
                receipt.getCancelDate(),
                receipt.getSignature(), null);
        // A receipt without a purchase date is stored with timestamp 0.
        final long timestamp = (receipt.getPurchaseDate() != null) ?
                receipt.getPurchaseDate().getTime() : 0L;
        iapDataStore.saveReceipt(requestId, purchaseReceipt, timestamp);
    }

    /**
     * Performs the actual purchase exchange.
     * 
     * @return PurchaseResponse containing the result of the purchase.
     */
    PurchaseResponse performPurchase() {
        LOG.i("Entering performPurchase");
        IapMetricExtendedData extraData = new IapMetricExtendedData();
        PurchaseRequest request = new PurchaseRequest();

        request.setItem(new ProductIdentifier(itemAsin, itemVersion));
        request.setPrice(new Price(priceValue, priceCurrency));
        request.setRequestId(requestId);
        request.setZeroesPaymentActive(zeroesPaymentActive);
        request.setAttributionTag(softwareEvaluator.getReferralTag());
        // This assigns the inherited devicePaymentInstrumentType field. A blank type sends no
        // instrument identifier and adds nothing to the metric data.
        devicePaymentInstrumentType  = paymentInstrumentManager.getPaymentInstrumentType();
        if (!StringUtils.isBlank(devicePaymentInstrumentType)) {
            request.setPaymentInstrumentIdentifier(
                    devicePaymentInstrumentType,
                    paymentInstrumentManager.getPaymentInstrumentId());
            extraData.setDevicePaymentInstrumentType(devicePaymentInstrumentType);
        }
        
        Map<String, String> signatureOptions = new HashMap<String, String>();
        signatureOptions.put("parentAppAsin", appAsin);
        signatureOptions.put("contentId", contentId);
        signatureOptions.put("sdkVersion", sdkVersion);
        signatureOptions.put("iapClientVersion", "2.0.0.0");
        request.setSignatureOptions(signatureOptions);

        metricLogger.logMetric(IapMetricType.IapPurchaseRequestInitiated, extraData);
        PurchaseResponse response = null;
        int attempt = 1;
        int maxAttempt = iapConfig.purchaseRequestMaxRetries() + 1;
        long pollInterval = iapConfig.purchaseRetryDelayInterval();
        double pollIntervalFactor = iapConfig.PurchaseRetryDelayIntervalFactor();
        // Unlike pollReceipt, any non-null response ends this loop, even one that carries an error
        // message. Only null responses and ServiceExceptions are retried, using the same delay
        // scheme as pollReceipt.
        while (attempt <= maxAttempt) {
            try {
                response = iap.purchase(request);
                if (response != null) {
                    break;
                }
            } catch (ServiceException e) {
                LOG.w(String.format("Purchase request (%d) failed.", attempt), e);
            }

            if (attempt < maxAttempt) {
                try {
                    Thread.sleep(pollInterval);
                    pollInterval = (long) (pollInterval * pollIntervalFactor);
                } catch (InterruptedException e) {
                    break;
                }
            }
            ++attempt;
        }
        // As in pollReceipt, the attempts count is one higher than the number of calls when every
        // call fails.
        extraData = new IapMetricExtendedData().setAttempts(attempt);
        if (response == null) {
            metricLogger.logMetric(IapMetricType.IapPurchaseRequestFailed, extraData);
        } else if (!StringUtils.isBlank(response.getErrorMessage())) {
            metricLogger.logMetric(IapMetricType.IapPurchaseRequestFailed,
                    extraData.setErrorMessage(response.getErrorMessage()));
        } else {
            metricLogger.logMetric(IapMetricType.IapPurchaseRequestSuccess, extraData);
        }
        LOG.i("Exiting performPurchase after " + attempt 
                + " attempts. Success: " + (response != null));

        return response;
    }
    
    /**
     * Creates and sends the purchase succeeded broadcast.
     */
    void broadcastPurchaseSucceeded() {
        Intent broadcastIntent = getPurchaseSucceededBroadcast();
        String orderId = purchaseResult.getOrderId();
        if (!StringUtils.isBlank(orderId)) {
            // The order id extra is added only when purchase() obtained a non-blank one.
            broadcastIntent.putExtra("com.amazon.mas.client.iap.service.orderId", orderId);
        }
        sendBroadcast(broadcastIntent);
    }
    
    void logPurchaseCompleteTimingMetric() {
        // The metric carries the order id when one is known; otherwise it is logged without
        // extended data.
        IapMetricExtendedData extraData = null;
        String orderId = purchaseResult.getOrderId();
        if (!StringUtils.isBlank(orderId)) {
            extraData = new IapMetricExtendedData().setOrderId(orderId);
        }
        metricLogger.logMetric(
                IapMetricType.IapTimingPurchaseCompleteToResponseCommandInitiated, 
                extraData);
    }
}
