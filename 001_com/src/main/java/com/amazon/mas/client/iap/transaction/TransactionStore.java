package com.amazon.mas.client.iap.transaction;

import android.database.SQLException;

import com.amazon.mas.client.iap.datastore.IAPDataStore;
import com.amazon.mas.client.iap.datastore.IAPTransactionsTable;

import java.util.List;

/**
 * The customer's purchases as transaction events, kept in the IAP data store's transactions table.
 */
public class TransactionStore {

    /**
     * The most events that one page of purchase updates holds.
     */
    static final int PAGE_SIZE = 100;

    private final IAPDataStore dataStore;

    public TransactionStore(final IAPDataStore dataStore) {
        this.dataStore = dataStore;
    }

    /**
     * Stores the events; an event with the same customer and receipt as a stored one replaces it.
     */
    public void addEvents(final List<TransactionEvent> events) throws TransactionStoreException {
        try {
            table().addEvents(events);
        } catch (SQLException e) {
            throw new TransactionStoreException("Failed to add transaction events", e);
        }
    }

    public void clearAllSubscriptions() throws TransactionStoreException {
        try {
            table().deleteEvents(TransactionEvent.Type.SUBSCRIPTION);
        } catch (SQLException e) {
            throw new TransactionStoreException("Failed to clear subscriptions", e);
        }
    }

    /**
     * The customer's event for the receipt, or null.
     */
    public TransactionEvent getEvent(final String customerId, final String receiptId) {
        return table().getEvent(customerId, receiptId);
    }

    /**
     * The customer's events for the app's items that were stored after the given event number, oldest first.
     */
    public TransactionPage getPurchaseUpdateEvents(final String customerId, final String parentAsin,
            final long lastProcessedId) {
        final List<TransactionEvent> events = table().getEvents(customerId, parentAsin, lastProcessedId, PAGE_SIZE + 1);
        final boolean hasMore = events.size() > PAGE_SIZE;
        if (hasMore) {
            events.remove(PAGE_SIZE);
        }
        final long offset = events.isEmpty() ? lastProcessedId : events.get(events.size() - 1).getId();
        return new TransactionPage(events, String.valueOf(offset), hasMore);
    }

    /**
     * Whether the customer has an active event of the type for the item whose period has not ended.
     */
    public boolean isContentActive(final String customerId, final String asin, final TransactionEvent.Type type) {
        return table().isContentActive(customerId, asin, type, System.currentTimeMillis());
    }

    private IAPTransactionsTable table() {
        return dataStore.getIAPTransactionsTable();
    }
}
