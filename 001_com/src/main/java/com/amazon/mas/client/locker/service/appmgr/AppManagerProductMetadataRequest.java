package com.amazon.mas.client.locker.service.appmgr;

import android.text.TextUtils;

import com.amazon.assertion.Assert;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All the information we send to the server in order to get metadata and state information:
 * a list of Amazon Standard Identification Numbers (ASINs) and an optional state token.
 */

public class AppManagerProductMetadataRequest {

    private Collection<String> asins;
    private final String stateToken;

    public AppManagerProductMetadataRequest(final Collection<String> asins, final String stateToken) {
        // asins must be non-null and non-empty. A null collection throws NullPointerException from
        // toArray before the assertion runs.
        Assert.notEmpty("asins", asins.toArray());
        this.asins = asins;
        this.stateToken = stateToken;
    }

    /**
     * Example: ASINs A1 and A2 with no token produce {"body":{"asins":["A1","A2"]}}. A null or
     * empty stateToken is omitted.
     */
    protected JSONObject toJson() throws JSONException {
        JSONObject request = new JSONObject();
        JSONObject body = new JSONObject();
        body.put("asins", new JSONArray(asins));
        if (!TextUtils.isEmpty(stateToken)) {
            body.put("stateToken", stateToken);
        }
        request.put("body", body);
        return request;
    }

}
