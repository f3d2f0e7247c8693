package com.amazon.mas.client.iap.transaction;

import java.util.List;

/**
 * One page of transaction events, with the offset to ask for the next page from.
 */
public class TransactionPage {

    private final List<TransactionEvent> events;

    private final String offset;

    private final boolean hasMore;

    public TransactionPage(final List<TransactionEvent> events, final String offset, final boolean hasMore) {
        this.events = events;
        this.offset = offset;
        this.hasMore = hasMore;
    }

    public List<TransactionEvent> getEvents() {
        return events;
    }

    /**
     * The number of the last event on this page, or the offset that was asked for when the page is empty.
     */
    public String getOffset() {
        return offset;
    }

    public boolean hasMore() {
        return hasMore;
    }
}
