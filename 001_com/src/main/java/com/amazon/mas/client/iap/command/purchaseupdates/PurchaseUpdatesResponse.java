/*
 * Immutable result of a purchase-updates command, holding every value as an already-formatted
 * string. toMap always puts all eight keys, with null for any value that was never set, and
 * toString turns that map into two-space-indented JSON. The Builder has no setter for
 * updatedReceipts or unfulfilledReceipts, so responses made through create carry null in both.
 */
package com.amazon.mas.client.iap.command.purchaseupdates;

import com.amazon.mas.client.iap.command.IapCommandResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model a purchase updates response.
 */
class PurchaseUpdatesResponse implements IapCommandResponse {

    private final String cursor;
    /**
     * Holds the text "true" or "false", as produced by Boolean.toString in the action.
     */
    private final String hasMore;
    /**
     * Holds a JSON array rendered to a string, and is not parsed again here.
     */
    private final String receipts;
    private final String revocations;
    private final String userId;
    private final String marketplace;
    private final String updatedReceipts;
    private final String unfulfilledReceipts;

    PurchaseUpdatesResponse(final String cursor, final String hasMore, final String receipts,
            final String revocations, final String userId, final String marketplace, final String updatedReceipts,
            final String unfulfilledReceipts) {
        this.cursor = cursor;
        this.hasMore = hasMore;
        this.receipts = receipts;
        this.revocations = revocations;
        this.userId = userId;
        this.marketplace = marketplace;
        this.updatedReceipts = updatedReceipts;
        this.unfulfilledReceipts = unfulfilledReceipts;
    }

    @Override
    public Map<String, ?> toMap() {
        // Two keys use underscore names while the rest use camel case, so anything that reads this
        // map must use these exact spellings.
        final Map<String, String> map = new HashMap<String, String>(10);
        map.put("cursor", cursor);
        map.put("hasMore", hasMore);
        map.put("receipts", receipts);
        map.put("revocations", revocations);
        map.put("userId", userId);
        map.put("marketplace", marketplace);
        map.put("updated_receipts", updatedReceipts);
        map.put("unfulfilled_receipts", unfulfilledReceipts);
        return map;
    }

    @Override
    public String toString() {
        try {
            // org.json leaves null values out when building from a map, so a V2 response prints no
            // revocations key.
            return new JSONObject(this.toMap()).toString(2);
        } catch (final JSONException e) {
            throw new RuntimeException(e);
        }
    }

    static class Builder {

        private String cursor;
        private String hasMore;
        private String receipts;
        private String revocations;
        private String userId;
        private String marketplace;
        private String updatedReceipts;
        private String unfulfilledReceipts;

        void setCursor(final String cursor) {
            this.cursor = cursor;
        }

        void setHasMore(final String hasMore) {
            this.hasMore = hasMore;
        }

        void setReceipts(final String receipts) {
            this.receipts = receipts;
        }

        void setRevocations(final String revocations) {
            this.revocations = revocations;
        }

        void setUserId(final String userId) {
            this.userId = userId;
        }

        void setMarketplace(final String marketplace) {
            this.marketplace = marketplace;
        }

        /**
         * Passes updatedReceipts and unfulfilledReceipts through even though nothing in this
         * Builder assigns them.
         */
        PurchaseUpdatesResponse create() {
            return new PurchaseUpdatesResponse(cursor, hasMore, receipts, revocations, userId, marketplace,
                    updatedReceipts, unfulfilledReceipts);
        }

    }
}
