/*
 * Runs purchase, receipt and sync delegates on background workers, one per action, when intents
 * arrive as messages on this handler's looper. On the first message it deletes persisted workflow
 * entries older than their configured age and restarts the purchase workflows that remain. Each
 * action string maps to a delegate built by the injected factory. That delegate is wrapped in an
 * IapServiceWorker and added to a static set. A one-thread executor serializes the
 * fulfillment-sync and pending-receipt delegates, and a ten-thread pool runs the rest. A finished
 * worker posts itself to WorkerRemover, which drops it from the set.
 */
package com.amazon.mas.client.iap.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.database.PersistenceTable;
import com.amazon.mas.client.iap.persistence.Persistence;
import com.amazon.mas.client.iap.persistence.PersistentData;
import com.amazon.mas.client.iap.util.IapConfig;
import com.amazon.mas.client.iap.util.IapLogger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;

class IapServiceHandler extends Handler {

    private static final Logger LOG = IapLogger.getLogger(IapServiceHandler.class);

    /**
     * Static, so every handler instance shares it; a worker stays here from startWorker until
     * WorkerRemover handles the message the worker posts when it ends.
     */
    private static final Set<IapServiceWorker> workers = new HashSet<IapServiceWorker>();

    /**
     * delegatesExecutor: runs every delegate except IapSyncFulfillmentResults
     * and IapProcessPendingReceipts, up to 10 at a time.
     */
    private static final ExecutorService delegatesExecutor = Executors.newFixedThreadPool(10);

    /**
     * syncDelegateExecutor: runs the IapSyncFulfillmentResults and
     * IapProcessPendingReceipts delegates, one at a time.
     */
    private static final ExecutorService syncDelegateExecutor = Executors.newFixedThreadPool(1);

    /**
     * Static, so the resume runs once per process. It is cleared before resuming, so if resuming
     * throws, later messages do not retry it.
     */
    private static boolean isFirstExecution = true;

    @Inject
    IapConfig iapConfig;

    @Inject
    IapDelegateFactory delegateFactory;

    @Inject
    PersistenceTable persistenceTable;

    @Inject
    PurchaseTracker purchaseTracker;

    /**
     * Passed to every worker as its completion callback; it removes the worker from the set.
     */
    private final Handler workerRemover;

    IapServiceHandler(Looper looper) {
        super(looper);
        // Injection must come before any message is handled, since handleIntent and its helpers
        // read all four injected fields.
        DaggerAndroid.inject(this);
        workerRemover = new WorkerRemover();
    }

    /**
     * message.obj must be an Intent. Any exception, such as a failed cast or one thrown while
     * building or starting a delegate, is logged and dropped, so the looper goes on handling later
     * messages.
     */
    @Override
    public void handleMessage(Message message) {
        try {
            handleIntent((Intent) message.obj);
        } catch (Exception e) {
            LOG.e("Error occured while executing delegates", e);
        }
    }

    private void handleIntent(Intent intent) {
        if (isFirstExecution) {
            isFirstExecution = false;
            resumePersistedDelegates();
        }

        // A null intent still triggers the first-run resume above but starts no worker.
        if (intent != null) {
            // The name given to startWorker chooses the executor, so the two serialized names here
            // must match the strings tested in startWorker exactly.
            if ("com.amazon.mas.client.iap.service.getReceipts".equals(intent.getAction())) {
                startWorker("IapProcessPendingReceipts", delegateFactory.createProcessPendingReceiptsDelegate(intent));

            } else if ("com.amazon.mas.client.iap.service.purchaseConsumable".equals(intent.getAction())) {
                startWorker("IapPurchaseConsumable", delegateFactory.createPurchaseConsumableDelegate(intent));

            } else if ("com.amazon.mas.client.iap.service.purchaseEntitlement".equals(intent.getAction())) {
                startWorker("IapPurchaseEntitlement", delegateFactory.createPurchaseEntitlementDelegate(intent));

            } else if ("com.amazon.mas.client.iap.service.purchaseSubscription".equals(intent.getAction())) {
                startWorker("IapPurchaseSubscription", delegateFactory.createPurchaseSubscriptionDelegate(intent));

            } else if ("com.amazon.mas.client.iap.service.syncFulfillmentResults".equals(intent.getAction())) {
                startWorker("IapSyncFulfillmentResults", delegateFactory.createSyncReceiptsDelegate(intent));

            } else if ("com.amazon.mas.client.iap.service.syncPurchases".equals(intent.getAction())) {
                startWorker("IapSyncPurchases", delegateFactory.createSyncPurchasesDelegate(intent));

            } else if ("com.amazon.mas.client.iap.service.clearCheckPoint".equals(intent.getAction())) {
                startWorker("IapClearCheckpoint", delegateFactory.createClearCheckpointDelegate(intent));

            } else if ("com.amazon.mas.client.iap.service.finishPurchase".equals(intent.getAction())) {
                // finishPurchase starts no worker; it runs inline on this handler's thread. Either
                // extra is null when absent.
                String requestId = intent.getStringExtra("com.amazon.mas.client.iap.service.requestId");
                String appPackage = intent.getStringExtra("com.amazon.mas.client.iap.service.appPackage");
                purchaseTracker.finishPurchase(requestId, appPackage);
            } else {
                LOG.w("Received unknown action: " + intent.getAction());
            }
        }
    }

    /**
     * Expired entries are deleted first, so only recent workflows restart. Each remaining entry of
     * the three purchase types gets a new worker built from its stored data. Entries of other
     * types are not restarted. A null list restarts nothing.
     */
    private void resumePersistedDelegates() {
        removeOldPersistenceEntries();

        List<PersistentData> persistentDataList = persistenceTable.getAllEntries();
        if (persistentDataList != null) {
            for (PersistentData persistentData : persistentDataList) {
                if (persistentData.getWorkflowType().equals(Persistence.WorkflowType.PURCHASE_CONSUMABLE)) {
                    startWorker("IapPurchaseConsumable",
                            delegateFactory.createPurchaseConsumableDelegate(persistentData));
                } else if (persistentData.getWorkflowType().equals(Persistence.WorkflowType.PURCHASE_ENTITLEMENT)) {
                    startWorker("IapPurchaseEntitlement",
                            delegateFactory.createPurchaseEntitlementDelegate(persistentData));
                } else if (persistentData.getWorkflowType().equals(Persistence.WorkflowType.PURCHASE_SUBSCRIPTION)) {
                    startWorker("IapPurchaseSubscription",
                            delegateFactory.createPurchaseSubscriptionDelegate(persistentData));
                }
            }
        }
    }

    private void removeOldPersistenceEntries() {
        long currentTime = System.currentTimeMillis();

        // The cutoff for each workflow type is the current time minus its configured age, for
        // example 1,000,000 - 600,000 = 400,000 ms; the table receives one cutoff per type.
        Map<Persistence.WorkflowType, Long> ageThresholds = new HashMap<Persistence.WorkflowType, Long>();
        for (Persistence.WorkflowType workflow : Persistence.WorkflowType.values()) {
            long ageThreshold = currentTime - iapConfig.getWorkflowAgeThresholds(workflow.name());
            ageThresholds.put(workflow, ageThreshold);
        }
        persistenceTable.deleteOldEntries(ageThresholds);
    }

    /**
     * The worker joins the set before it is submitted, so its removal message can never be handled
     * before the add. A misspelled serialized name falls through to the ten-thread pool.
     */
    private void startWorker(String name, Runnable delegate) {
        IapServiceWorker worker = new IapServiceWorker(name, delegate, workerRemover);
        workers.add(worker);
        if(name.equals("IapSyncFulfillmentResults") || name.equals("IapProcessPendingReceipts")) {
            syncDelegateExecutor.execute(worker);
        } else {
            delegatesExecutor.execute(worker);
        }
    }

    /**
     * Class used as the handler to remove a worker from the worker set.
     */
    private class WorkerRemover extends Handler {

        /**
         * msg.obj is the worker that posted itself from its finally block.
         */
        @Override
        public void handleMessage(Message msg) {
            IapServiceWorker worker = (IapServiceWorker) msg.obj;
            workers.remove(worker);
        }
    }
}
