/*
 * Holds one period of a subscription: its receipt, purchase token and signature, start and end
 * dates, and status, all set once in the constructor and only read afterwards.
 */
package com.amazon.mas.client.iap.type;

import java.io.Serializable;
import java.util.Date;

/**
 * One period in a subscription's history, with the receipt that the service issued for it.
 */
public class SubscriptionHistoryEntry implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String receiptId;

    private final String purchaseToken;

    private final String purchaseSignature;

    private final Date startDate;

    private final Date endDate;

    /**
     * Uses Subscription's own status enum, so a period and the whole subscription share the same
     * two values, Active and Inactive.
     */
    private final Subscription.SubscriptionStatus status;

    /**
     * Stores each argument as given, without checks; the Date objects are kept, not copied.
     */
    public SubscriptionHistoryEntry(final String receiptId, final String purchaseToken,
            final String purchaseSignature, final Date startDate, final Date endDate,
            final Subscription.SubscriptionStatus status) {
        this.receiptId = receiptId;
        this.purchaseToken = purchaseToken;
        this.purchaseSignature = purchaseSignature;
        this.startDate = startDate;
        this.endDate = endDate;
        this.status = status;
    }

    public String getReceiptId() {
        return receiptId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getPurchaseSignature() {
        return purchaseSignature;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public Subscription.SubscriptionStatus getStatus() {
        return status;
    }
}
