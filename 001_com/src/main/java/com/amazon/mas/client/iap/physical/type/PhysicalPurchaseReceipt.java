package com.amazon.mas.client.iap.physical.type;

import java.io.Serializable;

/**
 * The receipt of a physical item's purchase, as the service last changed it.
 */
public class PhysicalPurchaseReceipt implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String receiptId;

    private final long lastModified;

    /**
     * @param lastModified when the service last changed the receipt, in epoch milliseconds
     */
    public PhysicalPurchaseReceipt(final String receiptId, final long lastModified) {
        this.receiptId = receiptId;
        this.lastModified = lastModified;
    }

    public String getReceiptId() {
        return receiptId;
    }

    public long getLastModified() {
        return lastModified;
    }
}
