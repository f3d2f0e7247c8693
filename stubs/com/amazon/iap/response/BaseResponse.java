// Stand-in for the in-app purchase service's client library (README: Stand-ins): billing is not rebuilt.
package com.amazon.iap.response;

import org.json.JSONObject;

/** A response read from the service's JSON answer. */
abstract class BaseResponse {
    JSONObject json = new JSONObject();

    /** Reads the answer; null (an answer that was no JSON object) reads as an empty one. */
    public void fromJson(JSONObject json) {
        this.json = (json == null) ? new JSONObject() : json;
    }
}
