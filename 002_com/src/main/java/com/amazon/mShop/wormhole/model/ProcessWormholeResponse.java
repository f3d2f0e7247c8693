/*
 * Holds one response message, set through Lombok's builder, and turns it into a JSON object with a
 * single key.
 */
package com.amazon.mShop.wormhole.model;

import org.json.JSONException;
import org.json.JSONObject;

import lombok.Builder;

@Builder
public class ProcessWormholeResponse {
    private String responseMessage;

    public JSONObject toJSON() throws JSONException {
        final JSONObject processWormholeResponse = new JSONObject();
        // With org.json, putting a null value removes the key, so a null message gives an empty
        // object.
        processWormholeResponse.put("responseMessage", responseMessage);

        return processWormholeResponse;
    }
}
