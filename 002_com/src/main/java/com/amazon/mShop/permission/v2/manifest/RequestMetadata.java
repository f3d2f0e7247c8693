package com.amazon.mShop.permission.v2.manifest;

import org.json.JSONObject;

/**
 * What the manifest says about a request beyond its resources (the texts of its prompt), as the
 * manifest gives it.
 */
public class RequestMetadata {
    private final JSONObject mMetadata;

    public RequestMetadata(final JSONObject metadata) {
        mMetadata = metadata;
    }

    public String toJSON() {
        return mMetadata.toString();
    }
}
