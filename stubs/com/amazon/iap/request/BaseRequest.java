// Stand-in for the in-app purchase service's client library (README: Stand-ins): billing is not rebuilt.
package com.amazon.iap.request;

import org.json.JSONException;
import org.json.JSONObject;

/** A request's fields, sent as one JSON object. */
abstract class BaseRequest {
    private final JSONObject json = new JSONObject();

    void put(String name, Object value) {
        try {
            json.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public JSONObject toJson() {
        return json;
    }
}
