/*
 * Built from one JSON feature object, it keeps the feature id and the feature's requests keyed by
 * request id. toJSON writes it back in the same featureId/requests shape.
 */
package com.amazon.mShop.permission.v2.manifest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One feature in the manifest with its requests.
 */
public class FeatureManifest {
    private final String mFeatureId;
    private final Map<String, RequestManifest> mRequests = new LinkedHashMap<>();

    /**
     * Throws JSONException when featureId or requests is missing or a request entry is not an
     * object. The constructor is package-private, so only code in this package can build one.
     */
    FeatureManifest(final JSONObject feature) throws JSONException {
        mFeatureId = feature.getString("featureId");
        final JSONArray requests = feature.getJSONArray("requests");
        for (int i = 0; i < requests.length(); i++) {
            final RequestManifest request = new RequestManifest(mFeatureId, requests.getJSONObject(i));
            // Requests that share an id overwrite each other: the later entry wins but keeps the
            // first one's position in the LinkedHashMap.
            mRequests.put(request.getRequestId(), request);
        }
    }

    public String getFeatureId() {
        return mFeatureId;
    }

    /** @return the request's manifest, or null when the feature has no such request */
    public RequestManifest getRequestManifest(final String requestId) {
        return mRequests.get(requestId);
    }

    public String toJSON() {
        final JSONArray requests = new JSONArray();
        for (final RequestManifest request : mRequests.values()) {
            requests.put(request.toJSONObject());
        }
        try {
            return new JSONObject().put("featureId", mFeatureId).put("requests", requests).toString();
        } catch (final JSONException e) {
            // The checked exception is rethrown unchecked so that callers of toJSON need not
            // handle it.
            throw new IllegalStateException(e);
        }
    }
}
