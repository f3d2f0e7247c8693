/*
 * Builds one request entry of a feature from its manifest JSON object and turns it back into JSON.
 * The constructor needs requestId and the permissions array but treats metadata as optional, and
 * toJSONObject writes featureId, requestId and the resource names only.
 */
package com.amazon.mShop.permission.v2.manifest;

import com.amazon.mShop.permission.v2.service.PermissionResource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One request of a feature in the manifest: the resources it needs and its metadata.
 */
public class RequestManifest {
    private final String mFeatureId;
    private final String mRequestId;
    private final List<PermissionResource> mPermissions;
    private final RequestMetadata mMetadata;

    /**
     * A missing requestId or permissions key throws JSONException from getString or getJSONArray,
     * so no partial object is built.
     */
    RequestManifest(final String featureId, final JSONObject request) throws JSONException {
        mFeatureId = featureId;
        mRequestId = request.getString("requestId");
        final JSONArray permissions = request.getJSONArray("permissions");
        final List<PermissionResource> resources = new ArrayList<>(permissions.length());
        for (int i = 0; i < permissions.length(); i++) {
            resources.add(PermissionResource.get(permissions.getString(i)));
        }
        // Wrapped so that callers of getPermissions cannot change the list; an empty permissions
        // array gives an empty list.
        mPermissions = Collections.unmodifiableList(resources);
        final JSONObject metadata = request.optJSONObject("metadata");
        mMetadata = metadata == null ? null : new RequestMetadata(metadata);
    }

    /** @return "featureId:requestId" */
    public String getId() {
        // For example, featureId "scan" and requestId "camera_permission" give
        // "scan:camera_permission".
        return mFeatureId + ":" + mRequestId;
    }

    public String getRequestId() {
        return mRequestId;
    }

    public List<PermissionResource> getPermissions() {
        return mPermissions;
    }

    /** @return the metadata, or null when the manifest gives none */
    public RequestMetadata getMetadata() {
        return mMetadata;
    }

    public String toJSON() {
        return toJSONObject().toString();
    }

    JSONObject toJSONObject() {
        final JSONArray permissions = new JSONArray();
        for (final PermissionResource resource : mPermissions) {
            permissions.put(resource.name());
        }
        try {
            return new JSONObject()
                    .put("featureId", mFeatureId)
                    .put("requestId", mRequestId)
                    .put("permissions", permissions);
        } catch (final JSONException e) {
            // The keys here are fixed literals, so put is not expected to fail, and the checked
            // exception is rethrown unchecked rather than declared.
            throw new IllegalStateException(e);
        }
    }
}
