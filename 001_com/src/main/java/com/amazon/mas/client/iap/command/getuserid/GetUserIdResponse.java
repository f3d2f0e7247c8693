/*
 * Carries the user id and marketplace country produced by GetUserIdAction. toMap exposes them
 * under the keys "userId" and "marketplace", and toString prints that same map as indented JSON.
 */
package com.amazon.mas.client.iap.command.getuserid;

import com.amazon.mas.client.iap.command.IapCommandResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class GetUserIdResponse
        implements IapCommandResponse {

    private final String userId;
    private final String marketplace;

    GetUserIdResponse(final String userId, final String marketplace) {
        this.userId = userId;
        this.marketplace = marketplace;
    }

    @Override
    public Map<String, ?> toMap() {
        // The initial capacity of two matches the two entries put below.
        final Map<String, String> map = new HashMap<String, String>(2);
        map.put("userId", userId);
        map.put("marketplace", marketplace);
        return map;
    }

    @Override
    public String toString() {
        try {
            // The output is built from toMap, so the logged keys always match what toMap returns.
            return new JSONObject(toMap()).toString(2);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
