package com.amazon.mas.client.iap.physical.type;

/**
 * How far the physical receipts of a customer and marketplace were synced.
 */
public class PhysicalPurchaseReceiptCheckPoint {

    private final long updatedAt;

    private final String expectedLastModifiedDate;

    public PhysicalPurchaseReceiptCheckPoint(final long updatedAt, final String expectedLastModifiedDate) {
        this.updatedAt = updatedAt;
        this.expectedLastModifiedDate = expectedLastModifiedDate;
    }

    /**
     * When the receipts were last synced, in epoch milliseconds.
     */
    public long getUpdatedAt() {
        return updatedAt;
    }

    /**
     * The last-modified date that the service gave for the newest receipt.
     */
    public String getExpectedLastModifiedDate() {
        return expectedLastModifiedDate;
    }
}
