/*
 * Reads and writes consumable purchases and the "consumable" checkpoint through IAPDataStore, and
 * fetches purchases from the IAP service page by page. sync skips the fetch while the stored
 * checkpoint time is within the timeout. clearCheckpointTime sets that time to 1, so the next sync
 * finds the checkpoint long past and fetches again.
 */
package com.amazon.mas.client.iap.consumable;

import com.amazon.iap.IAP;
import com.amazon.iap.client.exception.ServiceException;
import com.amazon.iap.request.GetConsumablePurchasesRequest;
import com.amazon.iap.response.GetConsumablePurchasesResponse;
import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.datastore.IAPCheckpoint;
import com.amazon.mas.client.iap.datastore.IAPDataStore;
import com.amazon.mas.client.iap.transaction.TransactionStore;
import com.amazon.mas.client.iap.type.ConsumablePurchase;
import com.amazon.mas.client.iap.type.ProductIdentifier;
import com.amazon.mas.client.iap.util.IapLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the customer's consumable purchases in the IAP data store, synced from the IAP service at most
 * once per "consumable" checkpoint timeout.
 */
public class ConsumableManagerImpl implements ConsumableManager {

    private static final Logger LOG = IapLogger.getLogger(ConsumableManagerImpl.class);

    /**
     * The checkpoint name shared by sync and clearCheckpointTime. Each checkpoint is stored per
     * customer and app ASIN.
     */
    private static final String CHECKPOINT = "consumable";

    private final IAPDataStore dataStore;
    private final TransactionStore transactions;
    private final IAP service;

    public ConsumableManagerImpl(IAPDataStore dataStore, TransactionStore transactions, IAP service) {
        this.dataStore = dataStore;
        this.transactions = transactions;
        this.service = service;
    }

    @Override
    public void clearConsumables() {
        LOG.i("Clearing consumables");
        dataStore.deleteAllConsumablePurchases();
    }

    @Override
    public void clearCheckpointTime(String customerId, String appAsin) {
        IAPCheckpoint checkpoint = dataStore.getCheckpoint(customerId, appAsin, CHECKPOINT);
        // A time of 1 ms makes the current time minus the checkpoint exceed any timeout below the
        // current epoch time, so sync runs. The stored cursor is kept, or is null when no
        // checkpoint existed.
        dataStore.saveCheckpoint(customerId, appAsin, CHECKPOINT, 1L,
                checkpoint == null ? null : checkpoint.getCursor());
    }

    @Override
    public List<ConsumablePurchase> getUnfulfilledConsumables(String customerId, ProductIdentifier appId) {
        return dataStore.getConsumablePurchases(customerId, appId.getAsin(), true);
    }

    @Override
    public void sync(String customerId, ProductIdentifier appId, String contentId, String sdkVersion, long timeout) {
        IAPCheckpoint checkpoint = dataStore.getCheckpoint(customerId, appId.getAsin(), CHECKPOINT);
        // With no checkpoint the sync always runs. Example: checkpoint 10,000, timeout 5,000 and
        // now 14,000 gives 4,000 ≤ 5,000, so it returns without calling the service. At 16,000 it
        // syncs.
        if (checkpoint != null && System.currentTimeMillis() - checkpoint.getCheckpoint() <= timeout) {
            return;
        }
        try {
            // The same signature options go with every page request.
            Map<String, String> options = new HashMap<String, String>();
            options.put("parentAppAsin", appId.getAsin());
            options.put("contentId", contentId);
            options.put("sdkVersion", sdkVersion);
            String cursor = null;
            do {
                GetConsumablePurchasesRequest request = new GetConsumablePurchasesRequest();
                request.setSignatureOptions(options);
                // The first request has a null cursor. Each later request passes the cursor from
                // the previous response.
                request.setCursor(cursor);
                GetConsumablePurchasesResponse response = service.getConsumablePurchases(request);
                if (response != null) {
                    List<ConsumablePurchase> purchases = response.getConsumablePurchases(customerId, appId);
                    // An empty page writes nothing to the data store.
                    if (!purchases.isEmpty()) {
                        dataStore.saveConsumablePurchases(purchases);
                    }
                }
                // A null response ends the loop as if no more pages existed.
                cursor = (response == null) ? null : response.getCursor();
            } while (cursor != null);
            // The checkpoint gets the current time only after every page succeeded, and its cursor
            // is reset to null.
            dataStore.saveCheckpoint(customerId, appId.getAsin(), CHECKPOINT, System.currentTimeMillis(), null);
        } catch (ServiceException e) {
            // A ServiceException on any page is logged and leaves the checkpoint unchanged, so the
            // next call fetches again. Pages already saved stay saved.
            LOG.e("Failed to sync consumables", e);
        }
    }
}
