/*
 * Holds one page of purchase history as built by PurchaseHistoryManagerImpl.getPurchaseHistory:
 * the receipts, the offset string to send back for the next page, and whether more pages remain.
 */
package com.amazon.mas.client.iap.purchasehistory;

import com.amazon.mas.client.iap.receipt.Receipt;

import java.util.List;

public class PurchaseHistory {
    private final List<Receipt> receipts;
    private final String offset;
    private final boolean hasMore;

    public PurchaseHistory(List<Receipt> receipts, String offset, boolean hasMore) {
        this.receipts = receipts;
        this.offset = offset;
        this.hasMore = hasMore;
    }

    public List<Receipt> getReceipts() {
        return receipts;
    }

    public String getOffset() {
        return offset;
    }

    public boolean hasMore() {
        return hasMore;
    }
}
