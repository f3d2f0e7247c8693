/*
 * Empty result of the response-received command: toMap has no entries, so toString prints an empty
 * JSON object, "{}".
 */
package com.amazon.mas.client.iap.command.responsereceived;

import com.amazon.mas.client.iap.command.IapCommandResponse;

import java.util.Collections;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class ResponseReceivedResponse implements IapCommandResponse {

    @Override
    public Map<String, ?> toMap() {
        return Collections.emptyMap();
    }

    @Override
    public String toString() {
        try {
            return new JSONObject(toMap()).toString(2);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

}
