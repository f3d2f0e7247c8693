/*
 * Pushes locally stored receipt fulfillment statuses to the service and then prunes old
 * transaction records. run walks the data store's unsynced receipts and sends each status through
 * the IAP client with retries and a growing back-off. A receipt is marked synced only if the
 * stored status still matches what was sent. After the loop, a cleanup checkpoint in the data
 * store limits how often the three deletion passes run, with timing taken from IapConfig.
 */
package com.amazon.mas.client.iap.service;

import android.content.Intent;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.iap.IAP;
import com.amazon.iap.client.exception.ServiceException;
import com.amazon.iap.request.SetReceiptFulfillmentStatusRequest;
import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.datastore.IAPCheckpoint;
import com.amazon.mas.client.iap.datastore.IAPDataStore;
import com.amazon.mas.client.iap.metric.IapMetricExtendedData;
import com.amazon.mas.client.iap.metric.IapMetricLogger;
import com.amazon.mas.client.iap.metric.IapMetricLoggerImpl;
import com.amazon.mas.client.iap.metric.IapMetricType;
import com.amazon.mas.client.iap.order.IapPurchaseResults;
import com.amazon.mas.client.iap.order.PurchaseResponseInfo;
import com.amazon.mas.client.iap.type.ReceiptFulfillmentStatus;
import com.amazon.mas.client.iap.util.IapConfig;
import com.amazon.mas.client.iap.util.IapLogger;

import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

public class SyncReceiptsDelegate implements Runnable {
    private static final Logger LOG = IapLogger.getLogger(SyncReceiptsDelegate.class);
    /**
     * These request identifiers are used only for the cleanup metric. They stay "UNKNOWN" when no
     * intent is given, but a present intent without an extra sets the field to null, since
     * getStringExtra returns null for an absent key.
     */
    private String requestId = "UNKNOWN";
    private String appAsin = "UNKNOWN";
    private String appVersion = "UNKNOWN";
    private String sdkVersion = "UNKNOWN";

    @Inject IAP iap;
    @Inject IAPDataStore iapDataStore;
    @Inject IapConfig iapConfig;

    SyncReceiptsDelegate(Intent intent) {
        DaggerAndroid.inject(this);
        if (intent != null) {
            appAsin = intent.getStringExtra("com.amazon.mas.client.iap.service.appAsin");
            appVersion = intent.getStringExtra("com.amazon.mas.client.iap.service.appVersion");
            requestId = intent.getStringExtra("com.amazon.mas.client.iap.service.requestId");
            sdkVersion = intent.getStringExtra("com.amazon.mas.client.iap.service.sdkVersion");
        }
    }

    @Override
    public void run() {
        List<PurchaseResponseInfo<? extends IapPurchaseResults>> receipts = iapDataStore.getUnSyncedReceipts();

        Iterator<PurchaseResponseInfo<? extends IapPurchaseResults>> receiptsIterator = receipts.iterator();
        while (receiptsIterator.hasNext()) {
            PurchaseResponseInfo<? extends IapPurchaseResults> purchaseResponseInfo = receiptsIterator.next();

            // Records missing a status or a receipt are skipped without metrics and are left
            // unmarked.
            if (purchaseResponseInfo.getFulfillmentStatus() == null) {
                LOG.i("Skipping record. Fulfillment status is null " + purchaseResponseInfo.getPurchaseRequestId());
                continue;
            }
            if (purchaseResponseInfo.getPurchaseReceipt() == null) {
                LOG.i("Skipping record. Receipt is null " + purchaseResponseInfo.getPurchaseRequestId());
                continue;
            }

            // The per-receipt logger takes its identifiers from the stored record; its SDK version
            // is the fixed string "unknown".
            IapMetricLogger metricLogger = new IapMetricLoggerImpl(
                    purchaseResponseInfo.getPurchaseRequestId(),
                    purchaseResponseInfo.getParentAppId().getAsin(),
                    purchaseResponseInfo.getParentAppId().getVersion(), "unknown");
            metricLogger.logMetric(IapMetricType.IapSyncReceiptsInitiated,
                    new IapMetricExtendedData().setReceiptId(purchaseResponseInfo.getReceiptId()));
            boolean receiptSyncedWithServer = false;
            // Attempts are retries plus one; for example, 2 retries, a 1000 ms delay and a factor
            // of 2 give three attempts with sleeps of 1000 ms and 2000 ms between them and none
            // after the last.
            int totalSetFulfillmentAttempts = iapConfig.getSyncReceiptMaxRetries() + 1;
            long delay = iapConfig.getSyncReceiptDelayInterval();
            double delayFactor = iapConfig.getSyncReceiptDelayIntervalFactor();

            SetReceiptFulfillmentStatusRequest request = new SetReceiptFulfillmentStatusRequest();
            ReceiptFulfillmentStatus status = purchaseResponseInfo.getFulfillmentStatus();
            request.setReceiptId(purchaseResponseInfo.getReceiptId());
            request.setReceiptFulfillmentStatus(status);
            for (int receiptSetFulfillmentStatusCount = 1; receiptSetFulfillmentStatusCount <= totalSetFulfillmentAttempts; receiptSetFulfillmentStatusCount++){
                try {
                    // Only a non-null response counts as success; a null response or a
                    // ServiceException falls through to the back-off, while any other exception
                    // leaves run entirely.
                    if (iap.setReceiptFulfillmentStatus(request) != null) {
                        receiptSyncedWithServer = true;
                        break;
                    }
                } catch (ServiceException e) {
                    LOG.w(String.format("Sync receipt with server request (%d) failed.",
                            receiptSetFulfillmentStatusCount), e);
                }

                // No sleep follows the final attempt, so a receipt that fails every attempt moves
                // on immediately.
                if (receiptSetFulfillmentStatusCount < totalSetFulfillmentAttempts) {
                    final long sleepTime = delay;
                    try {
                        Thread.sleep(sleepTime);
                        delay = (long) (delay * delayFactor);
                    } catch (InterruptedException e) {
                        // An interrupted back-off ends the retries for this receipt
                        break;
                    }
                }
            }

            if (receiptSyncedWithServer) {
                // The record is read again because its status may have changed while requests were
                // in flight. If it differs from the status sent, or the record is gone, it stays
                // unsynced, though the success metric is still logged.
                PurchaseResponseInfo<? extends IapPurchaseResults> receipt =
                        iapDataStore.getPurchaseResultByReceiptId(purchaseResponseInfo.getReceiptId());
                if (receipt != null && receipt.getFulfillmentStatus() == status) {
                    iapDataStore.markReceiptAsSynced(purchaseResponseInfo.getPurchaseRequestId(), status);
                }
                metricLogger.logMetric(IapMetricType.IapSyncReceiptsSuccess,
                        new IapMetricExtendedData().setReceiptId(purchaseResponseInfo.getReceiptId()));
            } else {
                metricLogger.logMetric(IapMetricType.IapSyncReceiptsFailure,
                        new IapMetricExtendedData().setReceiptId(purchaseResponseInfo.getReceiptId()));
            }
        }
        long currentTime = System.currentTimeMillis();
        IAPCheckpoint checkpoint = iapDataStore.getCheckpoint("ALL",
                "ALL", "cleanupRecordsCheckpoint");
        // With no checkpoint stored, the last cleanup counts as time zero, so the first run cleans
        // up.
        long lastCheckpoint = (checkpoint != null) ? checkpoint.getCheckpoint() : 0;
        // For example, with a 24-hour interval and a checkpoint set 23 hours ago, the whole
        // cleanup block is skipped.
        if ((currentTime - lastCheckpoint) >= iapConfig.getDeleteReceiptsTimeInterval()) {
            IapMetricLogger metricLogger = new IapMetricLoggerImpl(requestId, appAsin, appVersion, sdkVersion);
            metricLogger.logMetric(IapMetricType.IapSyncDeleteReceiptsInitiated);

            // Each cutoff is now minus that category's age limit, so a 7-day limit yields a
            // timestamp 7 days in the past for the data store to delete against.
            long fulfilledSyncedRecordStaleTime = currentTime - iapConfig.fulfilledSyncedRecordTimeLimit();
            long syncedRecordStaleTime = currentTime - iapConfig.syncedRecordTimeLimit();
            long oldRecordStaleTime = currentTime - iapConfig.anyOldRecordTimeLimit();

            iapDataStore.deleteFulfilledIAPTransactionData(fulfilledSyncedRecordStaleTime);
            iapDataStore.deleteSyncedIAPTransactionData(syncedRecordStaleTime);
            iapDataStore.deleteAnyOldIAPTransactionData(oldRecordStaleTime);

            // The checkpoint is saved after the deletions with a fresh timestamp, so the next
            // cleanup waits a full interval from when this one finished.
            iapDataStore.saveCheckpoint("ALL", "ALL",
                    "cleanupRecordsCheckpoint", System.currentTimeMillis(), null);

            metricLogger.logMetric(IapMetricType.IapSyncDeleteReceiptsSuccess);
        }
    }
}
