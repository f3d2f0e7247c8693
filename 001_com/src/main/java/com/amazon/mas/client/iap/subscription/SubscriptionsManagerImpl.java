/*
 * Keeps locally stored subscription transactions in step with the remote IAP service for one
 * customer and parent app. sync checks a per-customer, per-parent "subscriptions" checkpoint and,
 * when it is missing or older than the timeout, walks the subscriptions pages and then each
 * matching subscription's history pages. Active history entries become TransactionEvents that are
 * written to the TransactionStore, which isSubscribed later queries. clearCheckpointTime makes the
 * next sync run by resetting the stored time. addSubscription syncs the history of a single known
 * subscription.
 */
package com.amazon.mas.client.iap.subscription;

import com.amazon.iap.IAP;
import com.amazon.iap.client.exception.ServiceException;
import com.amazon.iap.request.GetProductsByAsinRequest;
import com.amazon.iap.request.GetSubscriptionHistoryRequest;
import com.amazon.iap.request.GetSubscriptionsRequest;
import com.amazon.iap.response.GetProductsByAsinResponse;
import com.amazon.iap.response.GetSubscriptionHistoryResponse;
import com.amazon.iap.response.GetSubscriptionsResponse;
import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.datastore.IAPCheckpoint;
import com.amazon.mas.client.iap.datastore.IAPDataStore;
import com.amazon.mas.client.iap.transaction.TransactionEvent;
import com.amazon.mas.client.iap.transaction.TransactionStore;
import com.amazon.mas.client.iap.transaction.TransactionStoreException;
import com.amazon.mas.client.iap.type.CatalogItem;
import com.amazon.mas.client.iap.type.Flavor;
import com.amazon.mas.client.iap.type.ProductIdentifier;
import com.amazon.mas.client.iap.type.SignatureOptions;
import com.amazon.mas.client.iap.type.Subscription;
import com.amazon.mas.client.iap.type.SubscriptionHistoryEntry;
import com.amazon.mas.client.iap.util.IapLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The data store, transaction store and service are all given to the constructor, and every method
 * shares them.
 */
public class SubscriptionsManagerImpl implements SubscriptionsManager {
  
    private static final Logger LOG = IapLogger.getLogger(SubscriptionsManagerImpl.class);
  
    private final IAPDataStore dataStore;
    private final TransactionStore transactions;
    private final IAP service;
  
    public SubscriptionsManagerImpl(IAPDataStore dataStore, TransactionStore transactions, IAP service) {
        this.dataStore = dataStore;
        this.transactions = transactions;
        this.service = service;
    }
  
    /**
     * Service failures while fetching history are logged and swallowed, so the caller only sees
     * TransactionStoreException from writing events; events stored from pages before the failure
     * stay stored.
     */
    @Override
    public void addSubscription(String customerId, String parentAsin, Subscription subscription, String contentId,
            String sdkVersion) throws TransactionStoreException {
      
        try {
            syncSubscriptionHistory(customerId, parentAsin, contentId, sdkVersion, subscription);
        } catch (ServiceException e) {
            LOG.e("Error getting subscription history for subscription: " + subscription.getAppId().getAsin(), e);
        }
    }

    @Override
    public void clearSubscriptions() {
        // Removes every stored subscription. A store failure is logged, not rethrown.
        try {
            LOG.i("Clearing subscriptions");
            transactions.clearAllSubscriptions();
        } catch (TransactionStoreException e) {
            LOG.e("Error clearing subscription", e);
        }
    }

    @Override
    public void clearCheckpointTime(String customerId, String parentAsin) {
        LOG.i("Clearing subscription checkpoint");
        // Reads the existing checkpoint only to keep its cursor.
        IAPCheckpoint checkpoint = dataStore.getCheckpoint(customerId, parentAsin, "subscriptions");
        // Writing time 1 makes any later sync see the checkpoint as expired whenever the timeout
        // is below the current time minus 1 ms. For example, with now 5000 and a timeout of 3000,
        // 4999 > 3000, so the next sync runs.
        dataStore.saveCheckpoint(customerId, parentAsin, "subscriptions", 1L,
                checkpoint == null ? null : checkpoint.getCursor());
    }

    @Override
    public boolean isSubscribed(String customerId, String asin) {
        return transactions.isContentActive(customerId, asin, TransactionEvent.Type.SUBSCRIPTION);
    }

    @Override
    public void sync(String customerId, String parentAsin, String contentId, String sdkVersion, long timeout) {
        //check timeout 
        IAPCheckpoint checkpoint = dataStore.getCheckpoint(customerId, parentAsin, "subscriptions");
        LOG.v("Subscriptions Checkpoint: " + checkpoint);
        try {
            // A missing checkpoint forces a first sync. The checkpoint is written only after
            // syncSubscriptions returns normally, so a failed sync leaves the old time and is
            // retried on the next call. All exceptions are logged and swallowed.
            if (checkpoint == null || isTimeoutExpired(checkpoint, timeout)) {
                LOG.i("Syncing subscriptions.");
                syncSubscriptions(customerId, parentAsin, contentId, sdkVersion);
                dataStore.saveCheckpoint(customerId, parentAsin, "subscriptions", System.currentTimeMillis(), null);
            }
        } catch (Exception e) {
            LOG.e("Failed to sync subscriptions", e);
        }
    }
  
    protected void syncSubscriptions(String customerId, String parentAsin, String contentId, String sdkVersion)
            throws Exception {
      
        // Follows the service cursor from null, meaning the first page, until a page comes back
        // with no cursor or a null response.
        boolean hasMoreSubscriptions = true;
        String cursor = null;
        while (hasMoreSubscriptions) {
            // Get subscriptions page by page
            GetSubscriptionsResponse response = getSubscriptionPage(customerId, cursor);
            if (response != null && response.getSubscriptions() != null) {
                for (Subscription subscription : response.getSubscriptions()) {
                    // Only subscriptions whose parent ASIN matches parentAsin, ignoring case, are
                    // synced. Others on the page are skipped.
                    if (subscription.getParentAppId().getAsin().equalsIgnoreCase(parentAsin)) {
                        // Sync information about each subscription
                        syncSubscriptionHistory(customerId, parentAsin, contentId, sdkVersion, subscription);
                    } 
                }
            }
            
            // A null response ends paging as well as a null cursor, so a page that cannot be read
            // stops the loop instead of refetching.
            if (response == null || response.getCursor() == null) {
                hasMoreSubscriptions = false;
            } else {
                cursor = response.getCursor();
            }
        }
    }
  
    protected void syncSubscriptionHistory(String customerId, String parentAsin, String contentId, String sdkVersion,
            Subscription subscription) throws TransactionStoreException, ServiceException {
      
        List<TransactionEvent> newEvents = new ArrayList<TransactionEvent>();
        boolean hasMoreHistory = true;
        String cursor = null;
        // Pages through one subscription's history with the same cursor rule as syncSubscriptions,
        // storing each page's events before fetching the next.
        while (hasMoreHistory) {
            newEvents.clear();

            // The signature options are rebuilt for every page from the caller's values plus a
            // fixed client version string.
            Map<String, String> data = new HashMap<String, String>();
            data.put("parentAppAsin", parentAsin);
            data.put("contentId", contentId);
            data.put("sdkVersion", sdkVersion);
            data.put("iapClientVersion", "2.0.0.0");
            SignatureOptions options = new SignatureOptions(data);

        
            GetSubscriptionHistoryResponse response = getSubscriptionHistoryPage(subscription, options, cursor);
            if (response != null && response.getEntries() != null) {
                newEvents = createTransactionEvents(customerId, parentAsin, response.getEntries(),
                        subscription.getAppId());
                // Pages that yield no active entries are not written to the store.
                if (newEvents.size() > 0) {
                    transactions.addEvents(newEvents);
                }
            }
            
            if (response == null || response.getCursor() == null) {
                hasMoreHistory = false;
            } else {
                cursor = response.getCursor();
            }
        }
    }

    /**
     * Only entries whose status is Active produce events, so expired or cancelled history is
     * dropped, and the returned list may be shorter than the history list.
     */
    protected List<TransactionEvent> createTransactionEvents(String customerId, String parentAsin,
            List<SubscriptionHistoryEntry> history, ProductIdentifier pi) {
      
        String sku = null;
        // The SKU is looked up once per call and only for a non-empty page, which saves a catalog
        // request on empty pages. If the lookup fails, every event on the page gets a null SKU.
        if (history.size()>0) {
            sku = getSkuFromAsin(pi);
        }
        List<TransactionEvent> newEvents = new ArrayList<TransactionEvent>();
        for (SubscriptionHistoryEntry historyEntry : history) {
            TransactionEvent newEvent = new TransactionEvent();
            newEvent.setReceiptId(historyEntry.getReceiptId());
            newEvent.setParentAsin(parentAsin);
            newEvent.setCustomerId(customerId);
            newEvent.setType(TransactionEvent.Type.SUBSCRIPTION);
            newEvent.setAsin(pi.getAsin());
            newEvent.setSku(sku);
            newEvent.setVerificationToken(historyEntry.getPurchaseToken());
            newEvent.setSignature(historyEntry.getPurchaseSignature());
            // Start and stop dates are copied only when present, leaving the event's own values
            // otherwise.
            if (historyEntry.getStartDate() != null) {
                newEvent.setStartDate(historyEntry.getStartDate());
            }
            if (historyEntry.getEndDate() != null) {
                newEvent.setStopDate(historyEntry.getEndDate());
            }
          
            if (historyEntry.getStatus().equals(Subscription.SubscriptionStatus.Active)) {
                newEvent.setState(TransactionEvent.State.ACTIVE);
                newEvents.add(newEvent);
            }
        }
        return newEvents;
    }

    /**
     * Builds one history request for the subscription's own ASIN and version. offset is the cursor
     * from the previous page, or null for the first page.
     */
    protected GetSubscriptionHistoryResponse getSubscriptionHistoryPage(Subscription sub,
            SignatureOptions signatureOptions, String offset) throws ServiceException {
      
        LOG.v(">>>>Sbs.History Offset: " + offset);
        GetSubscriptionHistoryRequest request = new GetSubscriptionHistoryRequest();
        request.setItem(sub.getAppId().getAsin(), sub.getAppId().getVersion());
        request.setSignatureOptions(signatureOptions.getData());
        request.setCursor(offset);
        return service.getSubscriptionHistory(request);
    }

    /**
     * Requests one page of subscriptions starting at the given cursor. Null requests the first
     * page.
     */
    protected GetSubscriptionsResponse getSubscriptionPage(String customerId, String cursor)
            throws ServiceException {
      
        GetSubscriptionsRequest request = new GetSubscriptionsRequest();
        request.setCursor(cursor);
        return service.getSubscriptions(request);
    }
  
    /**
     * The result is true only when strictly more than timeout milliseconds have passed since the
     * stored checkpoint time. For example, with checkpoint 1000, now 4000 and timeout 3000, 3000 >
     * 3000 is false.
     */
    private boolean isTimeoutExpired(IAPCheckpoint checkpoint, long timeout) {
        return (System.currentTimeMillis() - checkpoint.getCheckpoint()) > timeout;
    }
  
    /**
     * Asks the catalog for a summary of this single ASIN and returns its vendor SKU. The result is
     * null when the ASIN is absent from the map or the service call fails.
     */
    private String getSkuFromAsin(ProductIdentifier id) {
        String sku = null;
        try {
            GetProductsByAsinRequest request = new GetProductsByAsinRequest();
            request.setAsinList(new String[] { id.getAsin() });
            request.setFlavor(Flavor.Summary.toString());
          
            GetProductsByAsinResponse response = service.getProductsByAsin(request);
            Map<String, CatalogItem> items = response.getAsinToCatalogItemMap();
            if (items != null && items.containsKey(id.getAsin())) {
                sku = items.get(id.getAsin()).getVendorSku();
            }
        } catch (ServiceException e) {
            LOG.e("Error getting sku.", e);
        }
        return sku;
    }

}
