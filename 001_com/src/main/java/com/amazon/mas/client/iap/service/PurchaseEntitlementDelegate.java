/*
 * Runs a non-consumable purchase as a resumable series of stages, keyed by a checkpoint id stored
 * in persistentData. A delegate is built either from a new request or from saved checkpoint data.
 * run then drives executeDelegate, which checks existing ownership, places the order, polls for a
 * receipt, records the entitlement locally and broadcasts the outcome. Each finished stage saves
 * the next checkpoint before falling through, so a resumed delegate starts at the first unfinished
 * stage. When the switch completes, the tracker entry is finished and the checkpoint data deleted.
 */
package com.amazon.mas.client.iap.service;

import android.content.Context;
import android.content.Intent;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.entitlement.EntitlementException;
import com.amazon.mas.client.iap.entitlement.EntitlementManager;
import com.amazon.mas.client.iap.metric.IapMetricType;
import com.amazon.mas.client.iap.order.PurchaseResults;
import com.amazon.mas.client.iap.persistence.PersistentData;
import com.amazon.mas.client.iap.type.Entitlement;
import com.amazon.mas.client.iap.type.IAPItemType;
import com.amazon.mas.client.iap.util.IapLogger;
import com.amazon.mas.util.StringUtils;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;

import java.util.Date;

import javax.inject.Inject;

class PurchaseEntitlementDelegate extends PurchaseItemDelegate implements Runnable {
    private static final Logger LOG = IapLogger.getLogger(PurchaseEntitlementDelegate.class);

    @Inject
    EntitlementManager entitlementManager;

    /**
     * Initialize a <code>PurchaseEntitlementDelegate</code> with the necessary information to purchase an item
     * (NonConsumable)
     * 
     * @param context the applicationContext
     * @param purchaseRequest a <code>Intent</code> containing the information about the item (NonConsumable) to
     *            purchase.
     */
    PurchaseEntitlementDelegate(final Context context, final Intent purchaseRequest, final PurchaseTracker tracker) {
        super(context, purchaseRequest, tracker, IAPItemType.NonConsumable);

        // Fills entitlementManager, which the ownership check in case 0 and addEntitlement both
        // use.
        DaggerAndroid.inject(this);
    }

    /**
     * Reinitialize a <code>PurchaseEntitlementDelegate</code> to continue purchasing an item that was previously
     * initiated (NonConsumable) but interrupted before completion
     * 
     * @param context the applicationContext
     * @param checkpointData the data for an item purchase (NonConsumable) that was previously initiated but
     *            not completed before a service or system restart.
     */
    PurchaseEntitlementDelegate(final Context context, final PersistentData checkpointData, final PurchaseTracker tracker) {
        super(IAPItemType.NonConsumable, context, checkpointData, tracker);
    }

    /**
     * Execute the code to purchase the item (NonConsumable) described by the request data
     * used to initialize this delegate.
     */
    @Override
    public void run() {
        final ProfilerScope purchaseConsumableRunProfilerScope =
                Profiler.methodScopeStart(PurchaseEntitlementDelegate.class, "run");

        // An exception here ends the run without the tracker and checkpoint cleanup at the end of
        // executeDelegate. The finally block still closes the profiler scope.
        try {
            executeDelegate();
        } catch (final Exception e) {
            return;
        } finally {
            Profiler.scopeEnd(purchaseConsumableRunProfilerScope);
        }
    }

    /**
     * Execute the code to purchase the entitlement and handle any checkpoints.
     */
    private void executeDelegate() {
        boolean shouldContinue = true;
        final String customerId = purchaseRequestInfo.getCustomerId();

        // Cases fall through on success: -1 becomes 0, case 0 saves 6 after ordering, and case 6
        // saves 1 after the receipt. For example, a delegate restored at 6 skips the ownership
        // check and the order and starts by polling.
        switch (persistentData.getCheckpointId()) {
            case -1:
                persistentData.setCheckpointId(0);
            case 0:
                // Check if the user is already entitled
                if (entitlementManager.isEntitled(customerId, itemAsin)) {
                    // The customer is already entitled
                    metricLogger.logMetric(IapMetricType.IapClientSideCustomerAlreadyEntitled);
                    metricLogger.logMetric(IapMetricType.IapTimingClickOnBuyToOrderFailed);
                    // Builds a local failure result so that the stored transaction and the failure
                    // broadcast both carry the already-entitled message key. No order is placed.
                    purchaseResult =
                            new PurchaseResults(PurchaseResults.OrderStatus.AlreadyEntitledError,
                                    PurchaseResults.FulfillmentStatus.FulfillmentError, null, "Item is owned by customer.",
                                    "mas.iap.purchase.error.already_entitled");

                    iapDataStore.saveIAPTransactionData(purchaseRequestInfo, purchaseResult);

                    broadcastPurchaseFailed(purchaseResult.getDisplayMessageKey());
                    metricLogger.logMetric(IapMetricType.IapPurchaseDisplayResultError);
                    // Leaves the switch with the checkpoint still at 0. The code after the switch
                    // still finishes the tracker entry and deletes the data.
                    break;
                }
                metricLogger.logMetric(IapMetricType.IapClientSideCustomerNotEntitled);

                shouldContinue = purchase();
                if (!shouldContinue) {
                    broadcastPurchaseFailed(purchaseResult.getDisplayMessageKey());
                    metricLogger.logMetric(IapMetricType.IapPurchaseDisplayResultError);
                    break;
                }
                persistentData.setCheckpointId(6);
            // A failed poll reports a fixed key meaning processed but not complete, while a failed
            // order above reuses the result's own key.
            case 6:
                shouldContinue = pollReceipt();
                if (!shouldContinue) {
                    broadcastPurchaseFailed("mas.iap.processed_but_not_complete");
                    metricLogger.logMetric(IapMetricType.IapPurchaseDisplayResultError);
                    break;
                }
                // This runs before checkpoint 1 is saved, so a restart between here and the save
                // polls and adds the entitlement again.
                addEntitlement();
                persistentData.setCheckpointId(1);
            // Broadcasts processing, then success, and arms the optional timer that also finishes
            // the tracker entry after a configured wait.
            case 1:
                broadcastPurchaseProcessing();
                broadcastPurchaseSucceeded();
                startCompletePurchaseTimer();
            break;
            default:
                LOG.e("PurchaseEntitlementDelegate started with unknown checkpoint value: " +
                        persistentData.getCheckpointId());
                break;
        }

        tracker.finishPurchase(requestId, appPackage);
        persistentData.delete();
        logPurchaseCompleteTimingMetric();
    }

    /**
     * Records a local Active entitlement from the receipt's token and signature, but only when the
     * order id is non-blank and a receipt exists. Otherwise nothing is stored.
     */
    private void addEntitlement() {
        if(!StringUtils.isBlank(purchaseResult.getOrderId()) && purchaseReceipt != null) {
            final Entitlement.Builder entitlementBuilder = new Entitlement.Builder();
            entitlementBuilder
                    .setAsin(itemAsin)
                    .setStatus(Entitlement.EntitlementStatus.Active)
                    .setDateAcquired(new Date(System.currentTimeMillis()))
                    .setPurchaseToken(purchaseReceipt.getToken())
                    .setPurchaseSignature(purchaseReceipt.getPurchaseSignature());
            final Entitlement entitlement = entitlementBuilder.build();
            // An EntitlementException is logged and swallowed, so the caller still saves
            // checkpoint 1 and broadcasts success.
            try {
                final String customerId = purchaseRequestInfo.getCustomerId();
                entitlementManager.addEntitlement(customerId, itemAsin, entitlement);
            } catch (final EntitlementException e) {
                LOG.e("Failed to add entitlement for ASIN " + itemAsin, e);
            }
        }
    }
}
