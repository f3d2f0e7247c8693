package com.amazon.mas.client.iap.datastore;

/**
 * When a sync of one kind last ran for a customer and app (or marketplace), and where its paging stopped.
 */
public class IAPCheckpoint {

    private final long checkpoint;

    private final String cursor;

    public IAPCheckpoint(final long checkpoint, final String cursor) {
        this.checkpoint = checkpoint;
        this.cursor = cursor;
    }

    /**
     * The time of the last sync, in epoch milliseconds.
     */
    public long getCheckpoint() {
        return checkpoint;
    }

    /**
     * Where the sync's paging stopped, or null.
     */
    public String getCursor() {
        return cursor;
    }

    @Override
    public String toString() {
        return "IAPCheckpoint[" + checkpoint + ", " + cursor + "]";
    }
}
