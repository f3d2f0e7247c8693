package com.amazon.mas.client.iap.service;

import android.content.Context;
import android.content.Intent;

import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.metric.IapMetricType;
import com.amazon.mas.client.iap.persistence.PersistentData;
import com.amazon.mas.client.iap.type.IAPItemType;
import com.amazon.mas.client.iap.util.IapLogger;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;

/**
 * Purchases a consumable item as a chain of checkpoints stored in persistentData, so a run after a
 * restart picks up at the last saved step.
 */
class PurchaseConsumableDelegate extends PurchaseItemDelegate implements Runnable {
    private static final Logger LOG = IapLogger.getLogger(PurchaseConsumableDelegate.class);

    /**
     * Initialize a <code>PurchaseConsumableDelegate</code> with the necessary information to purchase an item
     * (Consumable)
     * 
     * @param context the applicationContext
     * @param purchaseRequest a <code>Intent</code> containing the information about the item (Consumable) to purchase.
     */
    PurchaseConsumableDelegate(final Context context, final Intent purchaseRequest, final PurchaseTracker tracker) {
        super(context, purchaseRequest, tracker, IAPItemType.Consumable);
    }

    /**
     * Reinitialize a <code>PurchaseConsumableDelegate</code> to continue purchasing an item that was previously
     * initiated (Consumable) but interrupted before completion
     * 
     * @param context the applicationContext
     * @param checkpointData the data for an item purchase (Consumable) that was previously initiated but
     *            not completed before a service or system restart.
     */
    PurchaseConsumableDelegate(final Context context, final PersistentData checkpointData, final PurchaseTracker tracker) {
        super(IAPItemType.Consumable, context, checkpointData, tracker);
    }

    /**
     * Execute the code to purchase the item (Consumable) described by the request data
     * used to initialize this delegate.
     */
    @Override
    public void run() {
        final ProfilerScope purchaseConsumableRunProfilerScope =
                Profiler.methodScopeStart(PurchaseConsumableDelegate.class, "run");

        // Any exception, including a validation failure, broadcasts a failure with no display
        // message key. The tracker release and checkpoint deletion at the end of executeDelegate
        // do not run in that case.
        try {
            executeDelegate();
        } catch (final Exception e) {
            broadcastPurchaseFailed(null);
        } finally {
            Profiler.scopeEnd(purchaseConsumableRunProfilerScope);
        }
    }

    /**
     * Execute the code to purchase a consumable and handle any checkpoints.
     */
    private void executeDelegate() {
        boolean shouldContinue = true;
        // The cases fall through on purpose. -1 is a fresh request, 0 places the order, 6 polls
        // for the receipt and 1 announces success. Each checkpoint is saved before its step runs,
        // so a resumed run skips the steps that already finished.
        switch (persistentData.getCheckpointId()) {
            case -1:
                persistentData.setCheckpointId(0);
            case 0:
                shouldContinue = purchase();
                if (!shouldContinue) {
                    broadcastPurchaseFailed(purchaseResult.getDisplayMessageKey());
                    metricLogger.logMetric(IapMetricType.IapPurchaseDisplayResultError);
                    break;
                }
                // Saved after the order is placed, so a restart polls for the receipt instead of
                // ordering again.
                persistentData.setCheckpointId(6);
            case 6:
                shouldContinue = pollReceipt();
                if (!shouldContinue) {
                    broadcastPurchaseFailed("mas.iap.processed_but_not_complete");
                    metricLogger.logMetric(IapMetricType.IapPurchaseDisplayResultError);
                    break;
                }
                persistentData.setCheckpointId(1);
            case 1:
                broadcastPurchaseProcessing();
                broadcastPurchaseSucceeded();
                startCompletePurchaseTimer();
            break;
            default:
                LOG.e("PurchaseConsumableDelegate started with unknown checkpoint value: " +
                        persistentData.getCheckpointId());
                break;
        }

        // Every exit from the switch reaches this cleanup, including a failed step and an unknown
        // checkpoint.
        tracker.finishPurchase(requestId, appPackage);
        persistentData.delete();
        logPurchaseCompleteTimingMetric();
    }

}
