/*
 * Handles a purchase-updates command. createRequest copies the command wrapper's fields into an
 * immutable request. executeRequest wraps the real work in initiated, success and failed metrics.
 * The inner path syncs purchase history with the server, but only once a configured wait has
 * passed since the thank-you page closed. It then reads one page of receipts at the caller's
 * cursor and builds either a V1 response (receipts plus revoked SKUs) or a V2 response
 * (deduplicated history receipts plus still-unfulfilled receipts), chosen by SDK version. Before
 * returning, it starts IapService to sync fulfillment results, and the V1 path may also start it
 * to deliver receipts.
 */
package com.amazon.mas.client.iap.command.purchaseupdates;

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
import com.amazon.mas.client.iap.order.PurchaseResponseInfo;
import com.amazon.mas.client.iap.purchasehistory.PurchaseHistory;
import com.amazon.mas.client.iap.purchasehistory.PurchaseHistoryManager;
import com.amazon.mas.client.iap.receipt.Receipt;
import com.amazon.mas.client.iap.receipt.ReceiptMarshaler;
import com.amazon.mas.client.iap.service.IapService;
import com.amazon.mas.client.iap.service.PurchaseTracker;
import com.amazon.mas.client.iap.type.IAPItemType;
import com.amazon.mas.client.iap.type.ProductIdentifier;
import com.amazon.mas.client.iap.type.ReceiptFulfillmentStatus;
import com.amazon.mas.client.iap.util.IapConfig;
import com.amazon.mas.client.iap.util.IapLogger;
import com.amazon.mas.client.iap.util.UserIdGenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Provides the ability for developers to sync local purchase state with Amazon
 * Independent of a Purchase call, retrieves the receipts for the user
 */
public class PurchaseUpdatesAction extends
        IapCommandAction<PurchaseUpdatesRequest, PurchaseUpdatesResponse> {

    private static final Logger LOG = IapLogger.getLogger(PurchaseUpdatesAction.class);

    private final AccountSummaryProvider accountSummaryProvider;
    private final IapConfig config;
    private final PurchaseHistoryManager purchaseHistoryManager;
    private final PurchaseTracker purchaseTracker;
    private final IAPDataStore iapDataStore;

    /**
     * The generated inject adapter calls this with its five bindings in this parameter order, so
     * adding or reordering a dependency means the adapter's attach, getDependencies and get must
     * change to match.
     */
    @Inject
    PurchaseUpdatesAction(AccountSummaryProvider accountSummaryProvider,
            IapConfig iapConfig,
            PurchaseHistoryManager purchaseHistoryManager,
            IAPDataStore iapDataStore,
            PurchaseTracker purchaseTracker) {
        super(LOG);
        this.accountSummaryProvider = accountSummaryProvider;
        this.config = iapConfig;
        this.purchaseHistoryManager = purchaseHistoryManager;
        this.purchaseTracker = purchaseTracker;
        this.iapDataStore = iapDataStore;
    }

    /**
     * requestId is read with getRequiredString, while cursor and sdkVersion come from
     * getOptionalString and may be null. A null cursor makes the action use a default offset, and
     * a null sdkVersion selects the V1 response.
     */
    @Override
    protected PurchaseUpdatesRequest createRequest(IapCommandWrapper wrapper) throws IapCommandException,
            RemoteException {

        final PurchaseUpdatesRequest.Builder request = new PurchaseUpdatesRequest.Builder();
        request.setAppAsin(wrapper.getAppAsin());
        request.setAppPackage(wrapper.getAppPackage());
        request.setAppVersion(wrapper.getAppVersion());
        request.setContentId(wrapper.getContentId());
        request.setCursor(wrapper.getOptionalString("cursor"));
        request.setDeviceId(wrapper.getDeviceId());
        request.setRequestId(wrapper.getRequiredString("requestId"));
        request.setSdkVersion(wrapper.getOptionalString("sdkVersion"));
        request.setRequestId(wrapper.getRequiredString("requestId"));
        return request.create();
    }

    /**
     * The metric logger is keyed by request id, ASIN, app version and SDK version. Any Exception,
     * runtime ones included, is logged as failed and rethrown as an IapCommandException built only
     * from the message, so the caller does not receive the original exception object.
     */
    @Override
    protected PurchaseUpdatesResponse executeRequest(final Context context,
            final PurchaseUpdatesRequest request) throws IapCommandException {
        final IapMetricLogger metricLogger = new IapMetricLoggerImpl(request.getRequestId(), request.getAppAsin(),
                request.getAppVersion(), request.getSdkVersion());
        try {
            metricLogger.logMetric(IapMetricType.IapPurchaseUpdatesInitiated);
            final PurchaseUpdatesResponse response = executeRequestInner(context, request);
            metricLogger.logMetric(IapMetricType.IapPurchaseUpdatesSuccess);
            return response;
        } catch (Exception e) {
            metricLogger.logMetricWithException(IapMetricType.IapPurchaseUpdatesFailed, e);
            throw new IapCommandException(e.getMessage());
        }
    }

    private boolean shouldDeliverReceipts() {
        return config.deliverReceiptsDuringPurchaseUpdates();
    }

    /**
     * Compares the time elapsed since the thank-you page closed against the configured wait with a
     * strict greater-than. For example, closed at 10000, now 12000 and a wait of 3000 gives 2000 >
     * 3000, which is false, so no sync happens; at now 13001 it becomes true.
     */
    private boolean isAfterPurchaseInterval() {
        return System.currentTimeMillis() - purchaseTracker.getClosedThankYouPageTime() > config
                .waitTimeToSyncPurchases();
    }

    private PurchaseUpdatesResponse executeRequestInner(final Context context,
            final PurchaseUpdatesRequest request) throws Exception {

        final String appAsin = request.getAppAsin();
        final ProductIdentifier appId = new ProductIdentifier(appAsin, request.getAppVersion());
        final String cursor = request.getCursor();
        final String customerId = accountSummaryProvider.getAccountSummary().getAmznCustomerId();

        // A caller's cursor is passed through unchanged. Without one, the offset is the Base64
        // text of the literal "0|0", encoded from the platform default charset.
        final String offset;
        if (cursor != null) {
            offset = cursor;
        } else {
            offset = new String(Base64.encodeBase64("0|0".getBytes()));
        }

        /*
         * Only sync once config.waitTimeToSyncPurchases has passed since the thank-you page was closed
         */
        if (this.isAfterPurchaseInterval()) {
            // The sync runs before getPurchaseHistory, so when a sync does happen it finishes
            // before the receipts are read. When it is skipped, the read uses whatever the manager
            // already holds.
            purchaseHistoryManager.sync(customerId, appId, request.getContentId(), request.getSdkVersion());
        }

        // grab the actual receipts
        final PurchaseHistory purchaseHistory = purchaseHistoryManager.getPurchaseHistory(customerId, appId,
                request.getDeviceId(), offset);

        final PurchaseUpdatesResponse response;
        // A null SDK version or one beginning with "1." gets V1. For example, "1.0" gives V1,
        // while "2.0", "10.1" and the empty string give V2, since none of them starts with "1.".
        if (request.getSdkVersion() == null || request.getSdkVersion().startsWith("1.")) {
            // sdk version 1.0
            response = createResponse_V1(context, request, purchaseHistory);
        } else {
            // sdk version 2.0 or higher
            final List<Receipt> unfulfilledReceipts = purchaseHistoryManager.getUnfulfilledReceipts(customerId, appId,
                    request.getDeviceId());
            // Filtering mutates unfulfilledReceipts in place, so it must run before the list is
            // marshalled into the V2 response.
            filterFulfilledReceipts(unfulfilledReceipts, request);
            response = createResponse_V2(context, request, purchaseHistory, unfulfilledReceipts);
        }

        // This service start runs for both versions, after the response is built but before it is
        // returned. An exception here is still caught by executeRequest, which logs a failed
        // metric and throws, even though a response was already made.
        final Intent intent = new Intent(context, IapService.class);
        intent.setAction("com.amazon.mas.client.iap.service.syncFulfillmentResults");
        intent.putExtra("com.amazon.mas.client.iap.service.appAsin", appAsin);
        intent.putExtra("com.amazon.mas.client.iap.service.appVersion", request.getAppVersion());
        intent.putExtra("com.amazon.mas.client.iap.service.requestId", request.getRequestId());
        intent.putExtra("com.amazon.mas.client.iap.service.sdkVersion", request.getSdkVersion());
        context.startService(intent);

        return response;
    }

    // V2 API: in case receipts are unfulfilled, in receipts database, but already processed
    // no need to process them again
    private void filterFulfilledReceipts(final List<Receipt> unfulfiledReceipts,
            final PurchaseUpdatesRequest request) {
        // An explicit Iterator is used so that receiptsIterator.remove() can drop entries while
        // looping. Removing through the list inside a for-each loop would throw
        // ConcurrentModificationException on standard lists.
        for (Iterator<Receipt> receiptsIterator = unfulfiledReceipts.iterator(); receiptsIterator.hasNext(); ) {
            Receipt receipt = receiptsIterator.next();
            // Each receipt gets its own metric logger, keyed by that receipt's request id rather
            // than the purchase-updates request id.
            final IapMetricLogger metricLogger = new IapMetricLoggerImpl(receipt.getRequestId(), request.getAppAsin(),
                    request.getAppVersion(), request.getSdkVersion());
            metricLogger.logMetric(
                    IapMetricType.IapPendingReceiptProcessedInitiated,
                    new IapMetricExtendedData()
                            .setStartTime(receipt.getPurchaseDate())
                            .setEndTime(receipt.getPurchaseDate()) // Setting start and end date to be same since it was part of some iapCall. Not interested in this time difference
                            .setReceiptId(receipt.getReceiptId()));
            // Only a stored result marked FULFILLED or CANNOT_FULFILL removes the receipt. A
            // receipt with no stored result (null) or with any other status stays in the list and
            // is counted as processed.
            final PurchaseResponseInfo purchaseResponse = iapDataStore.getPurchaseResultByReceiptId(receipt
                    .getReceiptId());
            if (purchaseResponse != null
                    && (ReceiptFulfillmentStatus.FULFILLED == purchaseResponse.getFulfillmentStatus() ||
                    ReceiptFulfillmentStatus.CANNOT_FULFILL == purchaseResponse.getFulfillmentStatus())) {
                metricLogger.logMetric(
                        IapMetricType.IapPendingReceiptSkippedProcessing,
                        new IapMetricExtendedData().setEndTime(IapMetricLogger.now())
                                .setReceiptId(receipt.getReceiptId()));
                receiptsIterator.remove();
            } else {
                metricLogger.logMetric(
                        IapMetricType.IapPendingReceiptProcessedSuccess,
                        new IapMetricExtendedData().setEndTime(IapMetricLogger.now()).setReceiptId(
                                receipt.getReceiptId()));
            }
        }
    }

    /**
     * This method turns a PurchaseHistory record (which is pretty much what
     * the server returns to us) and formats it into what clients expect.
     *
     * @param request
     *            PurchaseUpdatesRequest from SDK
     * @param purchaseHistory
     *            PurchaseHistory returned by server
     * @return The response with receipts and revocations
     * @throws Exception
     *             if a receipt cannot be marshalled
     */
    private PurchaseUpdatesResponse createResponse_V1(final Context context,
            final PurchaseUpdatesRequest request,
            final PurchaseHistory purchaseHistory) throws Exception {
        // Two arrays are built. receiptJsons holds marshalled receipt objects, and revocationJsons
        // holds bare SKU strings.
        final JSONArray receiptJsons = new JSONArray();
        final JSONArray revocationJsons = new JSONArray();

        // Deduplication runs before the type switch, so at most one NonConsumable per SKU can
        // reach either array.
        final List<Receipt> receipts = dedupeV1NonConsumableReceipts(purchaseHistory.getReceipts());

        for (final Receipt receipt : receipts) {
            switch (receipt.getItemType()) {
                case NonConsumable:
                    // If an order was refunded, put it in the revocation list
                    if (receipt.getCancelDate() != null) {
                        revocationJsons.put(receipt.getSku());
                    } else {
                        receiptJsons.put(ReceiptMarshaler.marshalReceiptV1(receipt));
                    }
                    break;
                case Subscription:
                    receiptJsons.put(ReceiptMarshaler.marshalReceiptV1(receipt));
                    break;
                default:
                    // Other item types are not returned in V1
                    break;
            }
        }
        final String customerId = accountSummaryProvider.getAccountSummary().getAmznCustomerId();

        // The getReceipts service is started only when config enables it. It runs before the
        // response fields are set, using the customer id read just above.
        if (shouldDeliverReceipts()) {
            Intent intent = new Intent(context, IapService.class);
            intent.setAction("com.amazon.mas.client.iap.service.getReceipts");
            intent.putExtra("com.amazon.mas.client.iap.service.appAsin", request.getAppAsin());
            intent.putExtra("com.amazon.mas.client.iap.service.appPackage", request.getAppPackage());
            intent.putExtra("com.amazon.mas.client.iap.service.appVersion", request.getAppVersion());
            intent.putExtra("com.amazon.mas.client.iap.service.customerId", customerId);
            intent.putExtra("com.amazon.mas.client.iap.service.requestId", request.getRequestId());
            intent.putExtra("com.amazon.mas.client.iap.service.sdkVersion", request.getSdkVersion());
            context.startService(intent);
        }

        // marshal the response
        final PurchaseUpdatesResponse.Builder response = new PurchaseUpdatesResponse.Builder();
        // The cursor returned is the history's offset, not the request cursor, so the caller can
        // page forward. hasMore becomes the text "true" or "false".
        response.setCursor(purchaseHistory.getOffset());
        // The user id is derived from both the customer id and the app ASIN.
        response.setUserId(UserIdGenerator.getUserId(customerId, request.getAppAsin()));
        response.setHasMore(Boolean.toString(purchaseHistory.hasMore()));
        response.setReceipts(receiptJsons.toString());
        response.setRevocations(revocationJsons.toString());
        return response.create();
    }

    /**
     * Non-NonConsumable receipts keep their input order and come first. The single chosen receipt
     * per NonConsumable SKU is appended afterwards in HashMap iteration order. For example, [A
     * sub, X1, B sub, X2] with X1 and X2 sharing a SKU gives [A, B, chosen of X1 and X2].
     */
    private List<Receipt> dedupeV1NonConsumableReceipts(final List<Receipt> allReceipts) {

        // Remove duplicates, only 1 Non-Consumable receipt should be returned for one SKU
        // Also, always return the latest receipt.
        //   1. That includes a receipt which has purchaseDate set
        //   2. On equal purchase dates, the cancelled receipt (i.e. refund) wins
        final HashMap<String, Receipt> skus = new HashMap<String, Receipt>(); // key: SKU
        final List<Receipt> receipts = new ArrayList<Receipt>();

        for (Receipt receipt : allReceipts) {
            final String sku = receipt.getSku();
            if (IAPItemType.NonConsumable.equals(receipt.getItemType())) {
                if (skus.keySet().contains(sku)) {
                    // Update with latest receipt
                    skus.put(sku, getLatestReceiptV1(skus.get(sku), receipt));
                } else {
                    skus.put(sku, receipt);
                }
            } else {
                receipts.add(receipt); // don't mess with non-NonConsumables
            }
        }
        // Combine remaining items from skus into receipts
        for (String receipt : skus.keySet()) {
            receipts.add(skus.get(receipt));
        }
        return receipts;
    }

    /**
     * If the stored receipt has no purchase date, the incoming receipt always wins. If only the
     * incoming one lacks a date, the stored one wins. With both dates, the later one wins, and on
     * a tie the stored one wins only if it is cancelled. For example, stored t5 cancelled against
     * incoming t5 uncancelled keeps the stored receipt, while stored t5 uncancelled against
     * incoming t5 cancelled keeps the incoming one.
     */
    private Receipt getLatestReceiptV1(final Receipt receiptFromMap,
            Receipt receiptFromOriginalList) {
        if (receiptFromMap.getPurchaseDate() != null) {
            if (receiptFromOriginalList.getPurchaseDate() == null) {
                // No purchaseDate on receiptFromOriginalList, pick this one
                receiptFromOriginalList = receiptFromMap;
            } else {
                if (receiptFromMap.getPurchaseDate().compareTo(receiptFromOriginalList.getPurchaseDate()) > 0) {
                    // this is a newer order
                    receiptFromOriginalList = receiptFromMap;
                } else if (receiptFromMap.getPurchaseDate().compareTo(receiptFromOriginalList.getPurchaseDate()) == 0) {
                    // this is an order from the same time, check cancel
                    if (receiptFromMap.getCancelDate() != null) {
                        // this order is cancelled
                        receiptFromOriginalList = receiptFromMap;
                    }
                }
            }
        }
        return receiptFromOriginalList;
    }

    /**
     * History receipts are deduplicated by receipt id, but the unfulfilled receipts are appended
     * after them without being compared against that list.
     */
    private PurchaseUpdatesResponse createResponse_V2(final Context context,
            final PurchaseUpdatesRequest request,
            final PurchaseHistory purchaseHistory,
            final List<Receipt> unfulfiledReceipts) throws Exception {
        final JSONArray receiptsJson = new JSONArray();

        final List<Receipt> receipts = dedupeV2Receipts(purchaseHistory.getReceipts());

        for (Receipt receipt : receipts) {
            JSONObject receiptJson = ReceiptMarshaler.marshalReceiptV2(receipt);
            receiptsJson.put(receiptJson);
        }

        for (Receipt receipt : unfulfiledReceipts) {
            JSONObject receiptJson = ReceiptMarshaler.marshalReceiptV2(receipt);
            receiptsJson.put(receiptJson);
        }

        final String customerId = accountSummaryProvider.getAccountSummary().getAmznCustomerId();
        // The account's preferred marketplace id is mapped through PreferredMarketPlace.fromEMID
        // to its Locale, and only the country code is returned.
        final String marketplace = accountSummaryProvider.getAccountSummary().getPreferredMarketplace();
        // marshal the response
        final PurchaseUpdatesResponse.Builder response = new PurchaseUpdatesResponse.Builder();
        // V2 never sets revocations, so that field of the response stays null.
        response.setCursor(purchaseHistory.getOffset());
        response.setHasMore(Boolean.toString(purchaseHistory.hasMore()));
        response.setUserId(UserIdGenerator.getUserId(customerId, request.getAppAsin()));
        response.setMarketplace(PreferredMarketPlace.fromEMID(marketplace).getLocale().getCountry());
        response.setReceipts(receiptsJson.toString());
        return response.create();
    }

    /**
     * The output order follows HashMap iteration, not the input order, and a null receipt id is
     * grouped like any other key.
     */
    private List<Receipt> dedupeV2Receipts(final List<Receipt> allReceipts) {

        // There should be total one receipt for one receiptId
        // A cancelled receipt (i.e. refund) is kept once seen; otherwise the later receipt wins
        final HashMap<String, Receipt> receiptIds = new HashMap<String, Receipt>();

        for (Receipt receipt : allReceipts) {
            final String receiptId = receipt.getReceiptId();
            if (receiptIds.keySet().contains(receiptId)) {
                // Update with latest receipt
                receiptIds.put(receiptId, getLatestReceiptV2(receiptIds.get(receiptId), receipt));
            } else {
                receiptIds.put(receiptId, receipt);
            }
        }
        final List<Receipt> receipts = new ArrayList<Receipt>();
        // Combine remaining items from receiptIds into receipts
        for (String receipt : receiptIds.keySet()) {
            receipts.add(receiptIds.get(receipt));
        }
        return receipts;
    }

    /**
     * An uncancelled stored receipt is replaced by each later one, and a cancelled one is never
     * replaced. For example, [R uncancelled, R cancelled] and [R cancelled, R uncancelled] both
     * keep the cancelled receipt, and three uncancelled copies keep the last.
     */
    private Receipt getLatestReceiptV2(final Receipt receiptFromMap, Receipt receiptFromOriginalList) {
        if (receiptFromMap.getCancelDate() == null) {
            // the stored order is not cancelled
            // pick up the later one
            return receiptFromOriginalList;
        } else {
            return receiptFromMap;
        }
    }
}
