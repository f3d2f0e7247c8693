/*
 * Empty result of the purchase_fulfilled command. toMap returns an immutable empty map, and
 * toString prints it as an empty JSON object.
 */
package com.amazon.mas.client.iap.command.purchasefulfilled;

import com.amazon.mas.client.iap.command.IapCommandResponse;

import java.util.Collections;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response POJO for purchase fulfillment command.
 */
public class PurchaseFulfilledResponse
    implements IapCommandResponse {

    /**
     * Package-private, so only code in this package, such as PurchaseFulfilledAction, creates
     * instances.
     */
    PurchaseFulfilledResponse() {

    }

    @Override
    public Map<String, ?> toMap() {
        return Collections.emptyMap();
    }

    @Override
    public String toString() {
        try {
            // Built from toMap, so this prints "{}".
            return new JSONObject(toMap()).toString(2);
        } catch (final JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
