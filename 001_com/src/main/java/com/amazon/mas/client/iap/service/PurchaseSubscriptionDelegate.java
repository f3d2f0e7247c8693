package com.amazon.mas.client.iap.service;

import android.content.Context;
import android.content.Intent;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.iap.IAP;
import com.amazon.iap.client.exception.ServiceException;
import com.amazon.iap.request.SubscribeRequest;
import com.amazon.iap.response.SubscribeResponse;
import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummary;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.device.software.SoftwareEvaluator;
import com.amazon.mas.client.iap.catalog.CatalogManager;
import com.amazon.mas.client.iap.catalog.CatalogRequestException;
import com.amazon.mas.client.iap.datastore.IAPDataStore;
import com.amazon.mas.client.iap.metric.IapMetricExtendedData;
import com.amazon.mas.client.iap.metric.IapMetricLogger;
import com.amazon.mas.client.iap.metric.IapMetricLoggerImpl;
import com.amazon.mas.client.iap.metric.IapMetricType;
import com.amazon.mas.client.iap.order.PurchaseReceipt;
import com.amazon.mas.client.iap.order.PurchaseRequestInfo;
import com.amazon.mas.client.iap.order.SubscribeRequestInfo;
import com.amazon.mas.client.iap.order.SubscriptionPurchaseResults;
import com.amazon.mas.client.iap.payment.IapPaymentInstrumentManager;
import com.amazon.mas.client.iap.persistence.Persistence;
import com.amazon.mas.client.iap.persistence.PersistentData;
import com.amazon.mas.client.iap.subscription.SubscriptionsManager;
import com.amazon.mas.client.iap.type.CatalogItem;
import com.amazon.mas.client.iap.type.Flavor;
import com.amazon.mas.client.iap.type.IAPItemType;
import com.amazon.mas.client.iap.type.Price;
import com.amazon.mas.client.iap.type.ProductIdentifier;
import com.amazon.mas.client.iap.type.ServerReceipt;
import com.amazon.mas.client.iap.type.Subscription;
import com.amazon.mas.client.iap.util.IapLogger;
import com.amazon.mas.util.StringUtils;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;

import java.text.DateFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Executes a workflow to purchase a digital subscription.
 */
class PurchaseSubscriptionDelegate extends PurchaseDelegate implements Runnable {
    private static final Logger LOG = IapLogger.getLogger(PurchaseSubscriptionDelegate.class);

    /**
     * Class.toString() adds a "class " prefix, so this key reads "class
     * com.amazon.mas.client.iap.service.PurchaseSubscriptionDelegate.subscriptionDataKey";
     * building it another way changes the stored key.
     */
    private static final String SUBSCRIPTION_DATA_KEY = PurchaseSubscriptionDelegate.class + ".subscriptionDataKey";
    private static final String SUBSCRIPTION_RESULT_KEY =
            PurchaseSubscriptionDelegate.class + ".subscriptionResultKey";

    /**
     * Injected fields stay non-private because the generated adapter assigns them directly.
     */
    @Inject
    AccountSummaryProvider accountSummaryProvider;

    @Inject
    CatalogManager catalogManager;

    @Inject
    IAP iap;

    @Inject
    IAPDataStore dataStore;

    @Inject
    SoftwareEvaluator softwareEvaluator;

    @Inject
    SubscriptionsManager subscriptionsManager;

    @Inject
    IapPaymentInstrumentManager iapPaymentInstrumentManager;

    private final String termAsin;
    private final String termVersion;
    /**
     * When true, no device payment instrument type or ID is sent with the subscribe request.
     */
    private final boolean ignoreDevicePayment;
    private final IapMetricLogger metricLogger;

    // The customer ID associated with the purchase request.
    private String customerId;

    /**
     * Constructor for a new request. It reads the term and payment flag from the intent and
     * records every request field under the same keys the persisted-data constructor reads back.
     */
    PurchaseSubscriptionDelegate(
            final Context context, final Intent parameterIntent, final PurchaseTracker purchaseTracker) {
        super(context, parameterIntent, purchaseTracker);

        termAsin = IntentUtils.getStringExtra(parameterIntent, "com.amazon.mas.client.iap.service.termAsin");
        termVersion = IntentUtils.getStringExtra(parameterIntent, "com.amazon.mas.client.iap.service.termVersion");
        ignoreDevicePayment = IntentUtils.getBooleanExtra(parameterIntent,
                "com.amazon.mas.client.iap.service.ignoreDevicePayment");

        // priceValue and priceCurrency are dereferenced here, so a request without a price throws
        // before anything is injected.
        persistentData = new PersistentData(requestId, Persistence.WorkflowType.PURCHASE_SUBSCRIPTION);
        persistentData
                .put("com.amazon.mas.client.iap.service.appAsin", appAsin)
                .put("com.amazon.mas.client.iap.service.appPackage", appPackage)
                .put("com.amazon.mas.client.iap.service.appVersion", appVersion)
                .put("com.amazon.mas.client.iap.service.contentId", contentId)
                .put("com.amazon.mas.client.iap.service.itemAsin", itemAsin)
                .put("com.amazon.mas.client.iap.service.itemSku", itemSku)
                .put("com.amazon.mas.client.iap.service.itemVersion", itemVersion)
                .put("com.amazon.mas.client.iap.service.priceValue", priceValue.toString())
                .put("com.amazon.mas.client.iap.service.priceCurrency", priceCurrency.toString())
                .put("com.amazon.mas.client.iap.service.sdkVersion", sdkVersion)
                .put("com.amazon.mas.client.iap.service.termAsin", termAsin)
                .put("com.amazon.mas.client.iap.service.termVersion", termVersion)
                .put("com.amazon.mas.client.iap.service.ignoreDevicePayment", ignoreDevicePayment);

        // Injection runs after super() so inherited request fields are already set; the injected
        // services are first used in run().
        DaggerAndroid.inject(this);

        metricLogger = new IapMetricLoggerImpl(requestId, appAsin, appVersion, sdkVersion);
    }

    /**
     * Constructs a purchase delegate instance based on the given persistent data.
     * @param persistentData Persisted parameters for the workflow.
     * @param purchaseTracker The tracker for the supplied request ID.
     */
    PurchaseSubscriptionDelegate(
            final Context context, final PersistentData persistentData, final PurchaseTracker purchaseTracker) {
        super(context, persistentData, purchaseTracker);

        // Only the term item and payment flag are read here; the other request fields are left to
        // the superclass constructor.
        termAsin = persistentData.getString("com.amazon.mas.client.iap.service.termAsin");
        termVersion = persistentData.getString("com.amazon.mas.client.iap.service.termVersion");
        ignoreDevicePayment = persistentData.getBoolean("com.amazon.mas.client.iap.service.ignoreDevicePayment");

        DaggerAndroid.inject(this);

        metricLogger = new IapMetricLoggerImpl(requestId, appAsin, appVersion, sdkVersion);
    }

    @Override
    public void run() {
        final ProfilerScope profilerScope = Profiler.methodScopeStart(
                PurchaseSubscriptionDelegate.class, "run");
        try {
            executeDelegate();
        }
        finally {
            Profiler.scopeEnd(profilerScope);
        }
    }

    /**
     * Runs the workflow from the persisted checkpoint. On every path, including failures, it
     * finishes by deleting persisted state, telling the tracker, and logging the completion
     * metric.
     */
    private void executeDelegate() {
        SubscriptionPurchaseResults purchaseResults = null;
        Subscription subscription = null;

        // Wrap this all in a try/finally so we can log the metric in the finally block to avoid duplicate code
        try {
            // Main workflow. This is a very simple state machine that just executes each state, assuming that a prior
            // state executed successfully.
            //
            // Failures do not specify a checkpoint; checkpoints are only set where processing is resumed on
            // startup from a prior step in the workflow.
            switch (persistentData.getCheckpointId()) {
                // No break statements: each case falls through into the next, so a fresh request
                // (-1) runs every step in one pass.
                case -1:
                    // Pre-process the purchase request information.
                    updateItemSku();

                    // Persist the purchase request information.
                    createIAPTransaction();

                    // Set the persistent state and checkpoint before advancing to the next state.
                    persistentData.setCheckpointId(0);

                // Every failure below throws PurchaseException so that it reaches the handler that
                // caches and broadcasts the result.
                case 0:
                    // Subscription.  First check if the customer already owns the item.
                    if (subscriptionsManager.isSubscribed(customerId, itemAsin)) {
                        purchaseResults = new SubscriptionPurchaseResults(
                                SubscriptionPurchaseResults.SubscribeStatus.AlreadySubscribedError, null,
                                "Item is owned by customer.");
                        metricLogger.logMetric(IapMetricType.IapTimingClickOnBuyToOrderFailed);
                        throw new PurchaseException(purchaseResults);
                    }

                    // Subscribe.  Make a call to the web service.
                    SubscribeResponse subscribeResponse = subscribe();

                    // A response without a receipt is a failure reported by the service; its
                    // status, message key and card tail are copied into the cached result.
                    if ((subscribeResponse != null) && (subscribeResponse.getReceipt() != null)) {
                        ServerReceipt serverReceipt = subscribeResponse.getReceipt();
                        subscription = subscribeResponse.getSubscription();

                        // Create and save a receipt in the database.
                        ProductIdentifier productIdentifier =
                                new ProductIdentifier(itemAsin, itemVersion);
                        ProductIdentifier productIdentifierForApp =
                                new ProductIdentifier(appAsin, appVersion);
                        PurchaseReceipt purchaseReceipt =
                                new PurchaseReceipt(serverReceipt.getReceiptId(), productIdentifier,
                                        serverReceipt.getSku(), productIdentifierForApp,
                                        IAPItemType.Subscription, serverReceipt.getPurchaseToken(),
                                        serverReceipt.getPurchaseDate(),
                                        null, serverReceipt.getSignature(), null);
                        // The receipt is keyed by request ID and timestamped with the server
                        // purchase date in epoch milliseconds.
                        dataStore.saveReceipt(requestId, purchaseReceipt, serverReceipt.getPurchaseDate().getTime());

                        // Record the subscription returned by the service. A resumed request has not
                        // run createIAPTransaction, so customerId is looked up here.
                        if (customerId == null) {
                            customerId = accountSummaryProvider.getAccountSummary().getAmznCustomerId();
                        }
                        subscriptionsManager.addSubscription(customerId, appAsin,
                                subscribeResponse.getSubscription(), contentId, sdkVersion);

                        // Cache the subscribe response, including the returned subscription data.
                        purchaseResults = getResultsFromSubscribeResponse(subscribeResponse);
                        dataStore.saveResult(requestId, purchaseResults);

                        // Subscription and result are stored before checkpoint 1 is set.
                        persistentData
                                .put(SUBSCRIPTION_DATA_KEY, subscription)
                                .put(SUBSCRIPTION_RESULT_KEY, purchaseResults);
                        // Control then falls through into case 1 with purchaseResults taken from
                        // this response.
                        persistentData.setCheckpointId(1);
                    }
                    else if (subscribeResponse != null) {
                        // Subscribe failed. Create purchase results that reflect our error. These will be cached by
                        // the PurchaseException handler.
                        purchaseResults = getResultsFromSubscribeResponse(subscribeResponse);
                        throw new PurchaseException(purchaseResults);
                    }
                    else {
                        // Subscribe failed but we didn't get a response. Broadcast internal error result.
                        broadcastPurchaseFailed("mas.iap.purchase_subscription_failed");
                        // Create a missing response error result which will be cached by the exception handler.
                        purchaseResults = new SubscriptionPurchaseResults(
                                SubscriptionPurchaseResults.SubscribeStatus.WebServiceError, null,
                                "Error calling web service.");
                        throw new PurchaseException(purchaseResults);
                    }

                // Reached by falling through from a successful case 0, which supplies
                // purchaseResults.
                case 1:
                    // Processing is complete. Broadcast a processing notification.
                    broadcastPurchaseProcessing();

                    // Broadcast a success notification to the requesting client.
                    broadcastPurchaseSucceeded(purchaseResults);

                    // Start the timer that will ensure the purchase has been completed within a reasonable period
                    // of time.
                    startCompletePurchaseTimer();

                    break;

                // Unknown checkpoints are only logged; the finally block still deletes the
                // persisted state.
                default:
                    LOG.e("PurchaseSubscriptionDelegate started with unknown checkpoint value: " +
                            persistentData.getCheckpointId());
                    break;
            }
        }
        catch (final PurchaseException e) {
            LOG.i("Subscription purchase failed:", e);

            // Every PurchaseException thrown in this method carries SubscriptionPurchaseResults,
            // so this cast holds.
            purchaseResults = (SubscriptionPurchaseResults) e.getPurchaseResults();

            // Cache the failure result.
            dataStore.saveResult(requestId, purchaseResults);

            // Broadcast the errored result to the requesting client.
            broadcastPurchaseFailed(purchaseResults.getDisplayMessageKey());
        }
        catch (final Exception e) {
            // Also catches InterruptedException from the retry sleep and runtime failures such as
            // a null resubscribed flag; both are reported as WorkflowError.
            LOG.e("Subscription purchase failed:", e);

            // Unknown exceptional error. Create a purchase result that reflects our error.
            purchaseResults = new SubscriptionPurchaseResults(
                    SubscriptionPurchaseResults.SubscribeStatus.WorkflowError, null, null);

            // Cache the failure result.
            dataStore.saveResult(requestId, purchaseResults);

            // Broadcast the errored result to the requesting client.
            broadcastPurchaseFailed(null);
        }
        finally {
            // Clean up all persistence data given we are done, successfully or not.
            persistentData.delete();
            // Runs on every exit path, so the tracker learns this request finished even after an
            // exception.
            tracker.finishPurchase(requestId, appPackage);
            IapMetricExtendedData extendedData = null;
            // The order ID is attached only when the service returned a subscription with a
            // non-blank ID; otherwise the metric carries null extended data.
            if (subscription != null && !StringUtils.isBlank(subscription.getSubscriptionId())) {
                extendedData = new IapMetricExtendedData().setOrderId(subscription.getSubscriptionId());
            }
            metricLogger.logMetric(IapMetricType.IapTimingPurchaseCompleteToResponseCommandInitiated, extendedData);
        }
    }

    /**
     * Make a call to the web service to complete a subscribe operation.
     */
    private SubscribeResponse subscribe() throws InterruptedException {
        // A local logger built from the same request fields as the instance logger.
        final IapMetricLogger metricLogger = new IapMetricLoggerImpl(requestId, appAsin, appVersion, sdkVersion);
        metricLogger.logMetric(IapMetricType.IapSubscriptionPurchaseInitiated);

        final ProfilerScope profilerScope = Profiler.methodScopeStart(
                PurchaseSubscriptionDelegate.class, "subscribe");
        try {
            LOG.i("Entering subscribe");

            // Retries are counted beyond the first call. With 2 retries, a 1000 ms delay and a
            // factor of 2.0, there are 3 calls with sleeps of 1000 and 2000 ms between them.
            final int maxAttempts = iapConfig.purchaseRequestMaxRetries() + 1;
            long delayInterval = iapConfig.purchaseRetryDelayInterval();
            double delayFactor = iapConfig.PurchaseRetryDelayIntervalFactor();

            // construct extended data for metrics
            IapMetricExtendedData extendedData = new IapMetricExtendedData();

            SubscribeResponse response = null;
            int attempts = 1;

            // The device payment instrument is only used when device payment isn't ignored.
            if (!ignoreDevicePayment) {
                // devicePaymentInstrumentType must be set here, before performSubscribe reads it
                // on each attempt.
                devicePaymentInstrumentType = iapPaymentInstrumentManager.getPaymentInstrumentType();
            } else {
                devicePaymentInstrumentType = null;
            }

            if (!StringUtils.isBlank(devicePaymentInstrumentType)) {
                extendedData.setDevicePaymentInstrumentType(devicePaymentInstrumentType);
            }

            metricLogger.logMetric(IapMetricType.IapSubscribeRequestInitiated, extendedData);
            // Subscribe up to the max attempts or until we get a successful response.
            // We put a sleep/delay interval between retries.
            for (; attempts <= maxAttempts; attempts++) {
                // Only ServiceException is retried. Other exceptions, and InterruptedException
                // from the sleep, propagate to executeDelegate.
                try {
                    response = performSubscribe();
                    // A null response counts as a failed attempt, the same as an exception.
                    if (response != null) {
                        break; // break out of the loop on success
                    }
                }
                catch (ServiceException e) {
                    LOG.w("Subscribe request (" + attempts + ") failed.", e);
                }

                // Wait before retrying but not after the last attempt.
                if (attempts < maxAttempts) {
                    Thread.sleep(delayInterval);
                    // The compound assignment narrows the double product back to long by
                    // truncation: 1500 * 1.5 gives 2250, and 1001 * 1.5 gives 1501.
                    delayInterval *= delayFactor;
                }
            }

            // get the subscription data
            if ((response == null) || (response.getSubscription() == null)) {
                // A response without a subscription is logged as failed here but still returned;
                // executeDelegate decides by the receipt.
                String errorKey =
                        (response != null) ? response.getDisplayMessageKey() : null;

                // construct extended data for metric
                extendedData = new IapMetricExtendedData().setErrorType(errorKey);

                metricLogger.logMetric(IapMetricType.IapTimingClickOnBuyToOrderFailed, extendedData);
                // If every call failed, attempts is maxAttempts + 1 here, because the loop
                // increments past the limit before exiting.
                metricLogger.logMetric(IapMetricType.IapSubscribeRequestFailed,
                        new IapMetricExtendedData().setErrorType(errorKey).setAttempts(attempts));
            } else {
                Subscription subscription = response.getSubscription();

                // construct extended data for metric
                extendedData = new IapMetricExtendedData().setOrderId(subscription.getSubscriptionId());

                metricLogger.logMetric(IapMetricType.IapTimingClickOnBuyToOrderCreatedSuccess,
                        extendedData);
                metricLogger.logMetric(IapMetricType.IapSubscribeRequestSuccess,
                        new IapMetricExtendedData().setOrderId(subscription.getSubscriptionId())
                                .setAttempts(attempts));
            }

            // Logged for both outcomes, with the order ID on success or the error type on failure.
            metricLogger.logMetric(IapMetricType.IapTimingOrderCreatedInitiated, extendedData);

            final String message = "Exiting subscribe after " + attempts + " attempts. Success: " + (response != null);
            LOG.i(message);

            return response;
        }
        finally {
            Profiler.scopeEnd(profilerScope);
        }
    }

    /**
     * Builds a fresh request for each attempt from the same fields, so retries send identical
     * content, including the same request ID.
     */
    private SubscribeResponse performSubscribe() throws ServiceException {
        SubscribeRequest subscribeRequest = new SubscribeRequest();
        subscribeRequest.setRequestId(requestId);
        subscribeRequest.setItem(new ProductIdentifier(itemAsin, itemVersion));
        subscribeRequest.setTermsItem(new ProductIdentifier(termAsin, termVersion));
        subscribeRequest.setPrice(new Price(priceValue, priceCurrency));
        subscribeRequest.setAttributionTag(softwareEvaluator.getReferralTag());

        // get the device payment instrument ID only if device payment isn't ignored
        String paymentInstrumentId = ignoreDevicePayment ? null : iapPaymentInstrumentManager.getPaymentInstrumentId();

        // The instrument is sent only when its type is non-blank. When device payment is ignored
        // the type is null, so the null ID is never sent.
        if (!StringUtils.isBlank(devicePaymentInstrumentType)) {
            subscribeRequest.setPaymentInstrumentIdentifier(devicePaymentInstrumentType, paymentInstrumentId);
        }

        // These values are passed as the request's signature options; the client version is a
        // fixed string.
        Map<String, String> options = new HashMap<String, String>();
        options.put("parentAppAsin", appAsin);
        options.put("contentId", contentId);
        options.put("sdkVersion", sdkVersion);
        options.put("iapClientVersion", "2.0.0.0");

        subscribeRequest.setSignatureOptions(options);

        return iap.subscribe(subscribeRequest);
    }

    /**
     * subscriptionData and its subscription must be non-null. Null start or billing dates become
     * null extras. Dates use the default locale in LONG style.
     */
    private void broadcastPurchaseSucceeded(final SubscriptionPurchaseResults subscriptionData) {
        // Extract the dates from the subscription and convert them into displayable strings.
        Subscription subscription = subscriptionData.getSubscription();
        String startDate = null;
        String billingDate = null;
        DateFormat formatter = DateFormat.getDateInstance(DateFormat.LONG);
        if (subscription.getStatusStartDate() != null) {
            startDate = formatter.format(subscription.getStatusStartDate());
        }
        if (subscription.getNextBillDate() != null) {
            billingDate = formatter.format(subscription.getNextBillDate());
        }

        // Construct and send the broadcast for purchase success.
        final Intent broadcast = getPurchaseSucceededBroadcast();
        broadcast.putExtra("com.amazon.mas.client.iap.service.billingMethod", subscriptionData.getBillingMethod());
        broadcast.putExtra("com.amazon.mas.client.iap.service.startDate", startDate);
        broadcast.putExtra("com.amazon.mas.client.iap.service.billingDate", billingDate);
        broadcast.putExtra("com.amazon.mas.client.iap.service.orderId", subscription.getSubscriptionId());
        sendBroadcast(broadcast);
    }

    /**
     * Must run before case 0 because it sets customerId, which the ownership check and the
     * subscription record use. The item stored is the term ASIN and version, with the SKU from
     * updateItemSku.
     */
    private void createIAPTransaction() {
        // Get the customer ID associated with the logged in customer.
        AccountSummary accountSummary = accountSummaryProvider.getAccountSummary();
        customerId = accountSummary.getAmznCustomerId();

        final SubscribeRequestInfo.Builder requestInfo = new SubscribeRequestInfo.Builder();

        requestInfo.setPurchaseRequestId(requestId);
        requestInfo.setParentApp(new ProductIdentifier(appAsin, appVersion));
        requestInfo.setParentAppPackageName(appPackage);
        requestInfo.setContentId(contentId);
        requestInfo.setSdkVersion(sdkVersion);
        requestInfo.setCustomerId(customerId);
        requestInfo.setItem(new ProductIdentifier(termAsin, termVersion));
        requestInfo.setItemType(IAPItemType.Subscription);
        requestInfo.setSku(itemSku);
        requestInfo.setPrice(new Price(priceValue, priceCurrency));

        final PurchaseRequestInfo purchaseRequestInfo = requestInfo.create();
        dataStore.saveIAPTransactionData(purchaseRequestInfo, null);
    }

    /**
     *  Updates the persisted request's item SKU using the CatalogManager to query for the item's data.
     */
    private void updateItemSku() {
        // Get catalog data for the item. If it is a variation parent, use that item's information. Otherwise use
        // the subscription parent information.
        try {

            // Catalog errors and unexpected result sizes are only logged; itemSku then keeps its
            // value from the request and the workflow continues.
            final List<String> batchOfProductIds = Collections.singletonList(itemAsin);
            final Map<String, CatalogItem> catalogItems = catalogManager.getItems(
                    batchOfProductIds, Flavor.Summary, false);

            // Exactly one catalog entry is expected for the single ASIN requested.
            if (catalogItems.size() != 1) {
                LOG.e("Unexpected result size when finding parent product sku. Size: " + catalogItems.size() +
                        " for " + itemAsin);
            } else {
                // Looked up by the requested ASIN, so the catalog map must be keyed by ASIN.
                final CatalogItem catalogItem = catalogItems.get(itemAsin);
                if (catalogItem.getIsVariationParent()) {
                    itemSku = catalogItem.getVendorSku();
                } else {
                    // The subscription-parent-asin is the ASIN to purchase, so get the catalog entry for the
                    // subscription parent ASIN and use its SKU.
                    String asin = catalogItem.getSubscriptionParentAsin();
                    final List<String> batchOfParentProductIds = Collections.singletonList(asin);
                    final Map<String, CatalogItem> parentCatalogItems = catalogManager.getItems(
                            batchOfParentProductIds, Flavor.Summary, false);
                    if (parentCatalogItems.size() != 1) {
                        LOG.e("Unexpected result size when finding parent product sku. Size: "
                                + parentCatalogItems.size() + " for " + asin);
                        return;
                    }
                    // The single parent entry is taken without checking its key.
                    itemSku = parentCatalogItems.values().iterator().next().getVendorSku();
                }

                // Update the PersistentData with the retrieved item SKU.
                persistentData
                    .put("com.amazon.mas.client.iap.service.itemSku", itemSku)
                    .save();

            }
        }
        catch (final CatalogRequestException e) {
            LOG.e("Error retrieving parent product sku for " + itemAsin, e);
        }
    }

    /**
     * Copies the service status, subscription, messages, card tail and resubscribed flag.
     * getResubscribed() is unboxed, so a null value throws NullPointerException.
     */
    private SubscriptionPurchaseResults getResultsFromSubscribeResponse(final SubscribeResponse subscribeResponse) {
        final SubscriptionPurchaseResults purchaseResults = new SubscriptionPurchaseResults(
                SubscriptionPurchaseResults.SubscribeStatus.toEnum(subscribeResponse.getSubscribeStatus()),
                subscribeResponse.getSubscription(), subscribeResponse.getErrorMessage(),
                subscribeResponse.getDisplayMessageKey(),
                subscribeResponse.getCreditCardTail(),
                subscribeResponse.getResubscribed().booleanValue());
        return purchaseResults;
    }
}
