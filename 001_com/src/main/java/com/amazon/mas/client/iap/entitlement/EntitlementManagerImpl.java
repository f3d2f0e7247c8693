/*
 * Stores the customer's non-consumable entitlements as active NONCONSUMABLE transaction events in
 * the TransactionStore, and isEntitled answers from that store. syncEntitlements pages through the
 * IAP service's getEntitlements with a cursor and writes each page's events. Only after the last
 * page does it stamp the per-customer, per-app "entitlement" checkpoint with the current time.
 * clearCheckpointTime resets that stamp so the next sync runs. clearEntitlements deletes
 * NONCONSUMABLE events straight from the data store's transactions table rather than through the
 * TransactionStore.
 */
package com.amazon.mas.client.iap.entitlement;

import com.amazon.iap.IAP;
import com.amazon.iap.client.exception.ServiceException;
import com.amazon.iap.request.GetEntitlementsRequest;
import com.amazon.iap.response.GetEntitlementsResponse;
import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.catalog.CatalogManager;
import com.amazon.mas.client.iap.datastore.IAPCheckpoint;
import com.amazon.mas.client.iap.datastore.IAPDataStore;
import com.amazon.mas.client.iap.transaction.TransactionEvent;
import com.amazon.mas.client.iap.transaction.TransactionStore;
import com.amazon.mas.client.iap.transaction.TransactionStoreException;
import com.amazon.mas.client.iap.type.Entitlement;
import com.amazon.mas.client.iap.util.IapLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the customer's entitlements as non-consumable transaction events, synced from the IAP service at
 * most once per "entitlement" checkpoint timeout.
 */
public class EntitlementManagerImpl implements EntitlementManager {

    private static final Logger LOG = IapLogger.getLogger(EntitlementManagerImpl.class);

    /**
     * Name of the checkpoint that records when entitlements were last synced; it is looked up
     * together with the customer id and parent ASIN.
     */
    private static final String CHECKPOINT = "entitlement";

    private final IAPDataStore dataStore;
    private final TransactionStore transactions;
    private final IAP service;
    private final CatalogManager catalog;

    public EntitlementManagerImpl(IAPDataStore dataStore, TransactionStore transactions, IAP service,
            CatalogManager catalog) {
        this.dataStore = dataStore;
        this.transactions = transactions;
        this.service = service;
        this.catalog = catalog;
    }

    @Override
    public boolean isEntitled(String customerId, String asin) {
        // Entitled means the store holds an active NONCONSUMABLE event for this customer and ASIN.
        return transactions.isContentActive(customerId, asin, TransactionEvent.Type.NONCONSUMABLE);
    }

    @Override
    public void addEntitlement(String customerId, String asin, Entitlement entitlement) throws EntitlementException {
        try {
            // The event is stored with a null parent ASIN, unlike synced events. Its ASIN comes
            // from the entitlement, and the asin argument only names the item in the failure
            // message.
            transactions.addEvents(Collections.singletonList(createEvent(customerId, null, entitlement)));
        } catch (TransactionStoreException e) {
            throw new EntitlementException("Failed to add entitlement for " + asin, e);
        }
    }

    @Override
    public void clearEntitlements() {
        LOG.i("Clearing entitlements");
        // Deletes by type for every customer and app. Checkpoints are left as they are, so a
        // following sync is still skipped until its timeout passes.
        dataStore.getIAPTransactionsTable().deleteEvents(TransactionEvent.Type.NONCONSUMABLE);
    }

    @Override
    public void clearCheckpointTime(String customerId, String parentAsin) {
        IAPCheckpoint checkpoint = dataStore.getCheckpoint(customerId, parentAsin, CHECKPOINT);
        // A timestamp of 1 ms is about as old as a time can be, so the next syncEntitlements finds
        // now minus 1 above the timeout and runs. The stored cursor is carried over unchanged.
        dataStore.saveCheckpoint(customerId, parentAsin, CHECKPOINT, 1L,
                checkpoint == null ? null : checkpoint.getCursor());
    }

    @Override
    public void syncEntitlements(String customerId, String parentAsin, String contentId, String sdkVersion,
            long timeout) {
        IAPCheckpoint checkpoint = dataStore.getCheckpoint(customerId, parentAsin, CHECKPOINT);
        // Skips when the last completed sync is at most timeout ms old. For example, with a
        // timeout of 3,600,000 and a checkpoint 1,000 ms old, nothing is fetched. A missing
        // checkpoint always leads to a sync.
        if (checkpoint != null && System.currentTimeMillis() - checkpoint.getCheckpoint() <= timeout) {
            return;
        }
        try {
            // The same option map is set as the signature options on every page's request.
            Map<String, String> options = new HashMap<String, String>();
            options.put("parentAppAsin", parentAsin);
            options.put("contentId", contentId);
            options.put("sdkVersion", sdkVersion);
            // A null cursor asks for the first page. Each response's cursor asks for the next one,
            // and a null cursor or a null response ends the loop.
            String cursor = null;
            do {
                GetEntitlementsRequest request = new GetEntitlementsRequest();
                request.setSignatureOptions(options);
                request.setCursor(cursor);
                GetEntitlementsResponse response = service.getEntitlements(request);
                List<TransactionEvent> events = new ArrayList<TransactionEvent>();
                if (response != null) {
                    for (Entitlement entitlement : response.getEntitlements()) {
                        events.add(createEvent(customerId, parentAsin, entitlement));
                    }
                }
                // An empty page writes nothing but the loop still follows its cursor.
                if (!events.isEmpty()) {
                    transactions.addEvents(events);
                }
                cursor = (response == null) ? null : response.getCursor();
            } while (cursor != null);
            // Reached only when every page was fetched and stored. The cursor is saved as null
            // because the walk finished.
            dataStore.saveCheckpoint(customerId, parentAsin, CHECKPOINT, System.currentTimeMillis(), null);
        } catch (ServiceException | TransactionStoreException e) {
            // On failure the checkpoint keeps its old time, so the next call tries again. Events
            // from pages already stored stay in the store.
            LOG.e("Failed to sync entitlements", e);
        }
    }

    /**
     * Builds an active NONCONSUMABLE event in which the purchase token serves as both the receipt
     * id and the verification token.
     */
    private static TransactionEvent createEvent(String customerId, String parentAsin, Entitlement entitlement) {
        TransactionEvent event = new TransactionEvent();
        event.setCustomerId(customerId);
        event.setParentAsin(parentAsin);
        event.setType(TransactionEvent.Type.NONCONSUMABLE);
        event.setAsin(entitlement.getAsin());
        event.setReceiptId(entitlement.getPurchaseToken());
        event.setVerificationToken(entitlement.getPurchaseToken());
        event.setSignature(entitlement.getPurchaseSignature());
        event.setStartDate(entitlement.getDateAcquired());
        event.setState(TransactionEvent.State.ACTIVE);
        return event;
    }
}
