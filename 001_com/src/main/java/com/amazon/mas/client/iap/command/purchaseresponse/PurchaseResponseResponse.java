package com.amazon.mas.client.iap.command.purchaseresponse;

import com.amazon.mas.client.iap.command.IapCommandResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A response to the purchase response command containing the user's information and the receipt.
 */
class PurchaseResponseResponse implements IapCommandResponse {

    /** A message describing an error. */
    private final String errorMessage;

    /** An IAP receipt. */
    private final String receipt;

    /** The request ID. */
    private final String requestId;

    /** Used to identify the associate app with a given user. */
    private final String userId;

    /** The marketplace of the customer in the form of a country code. */
    private final String marketplace;

    /**
     * Constructor.
     *
     * @param errorMessage       a message describing an error
     * @param receipt            the IAP receipt
     * @param requestId          the request ID
     * @param userId             the customer user ID
     * @param marketplace        the associated marketplace
     */
    PurchaseResponseResponse(final String errorMessage,
                             final String receipt,
                             final String requestId,
                             final String userId,
                             final String marketplace) {
        // Fields are stored as given. When errorMessage is set by the mismatch branches, receipt
        // is null, and the reverse holds on the other paths.
        this.errorMessage = errorMessage;
        this.receipt = receipt;
        this.requestId = requestId;
        this.userId = userId;
        this.marketplace = marketplace;
    }

    @Override
    public Map<String, ?> toMap() {
        // HashMap accepts null values, so every one of the five keys is always present, even when
        // its value is null. A capacity of 10 holds the five entries without resizing.
        final Map<String, String> map = new HashMap<String, String>(10);
        map.put("errorMessage", errorMessage);
        map.put("receipt", receipt);
        map.put("requestId", requestId);
        map.put("userId", userId);
        map.put("marketplace", marketplace);
        return map;
    }

    @Override
    public String toString() {
        try {
            // JSONException is rethrown unchecked so toString can keep its signature. The output
            // is indented by two spaces.
            return new JSONObject(toMap()).toString(2);
        } catch (final JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A builder for the purchase response.
     */
    static class Builder {

        /** A message describing an error. */
        private String errorMessage;

        /** An IAP receipt. */
        private String receipt;

        /** The request ID. */
        private String requestId;

        /** Used to identify the associate app with a given user. */
        private String userId;

        /** The marketplace of the customer in the form of a country code. */
        private String marketplace;

        /**
         * Sets the error message.
         *
         * @param errorMessage a message describing an error
         */
        void setErrorMessage(final String errorMessage) {
            this.errorMessage = errorMessage;
        }

        /**
         * Sets the receipt.
         *
         * @param receipt the receipt
         */
        void setReceipt(final String receipt) {
            this.receipt = receipt;
        }

        /**
         * Sets the request ID.
         *
         * @param requestId the request ID
         */
        void setRequestId(final String requestId) {
            this.requestId = requestId;
        }

        /**
         * Sets the user ID.
         *
         * @param userId the user ID
         */
        void setUserId(final String userId) {
            this.userId = userId;
        }

        /**
         * Sets the marketplace.
         *
         * @param marketplace the marketplace
         */
        void setMarketplace(final String marketplace) {
            this.marketplace = marketplace;
        }

        /**
         * @return a new PurchaseResponseResponse
         */
        PurchaseResponseResponse create() {
            // Fields that were never set stay null. The builder does not require either a receipt
            // or an error message.
            return new PurchaseResponseResponse(
                    errorMessage,
                    receipt,
                    requestId,
                    userId,
                    marketplace);
        }

    }

}
