/*
 * Holds the marketplace, bundle URL, bundle hash id and manifest hash that a staged deployment
 * settled on, as one immutable value. It converts that value to JSON text and back so that it can
 * be kept as a single string.
 */
package com.amazon.mobile.ssnap.clientstore.manifeststore;

import android.text.TextUtils;

import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The bundle of a staged deployment that this device was given, kept until the marketplace or the
 * manifest changes: the marketplace, the bundle's URL and id, and the manifest's hash.
 */
public class StagedDeploymentManifestPreferences {
    /**
     * JSON keys shared by parse and toJSONString, so renaming one stops values kept earlier from
     * being read.
     */
    static final String MARKETPLACE_ID = "marketplaceID";
    static final String BUNDLE_URL = "bundleUrl";
    static final String BUNDLE_HASH_ID = "bundleHashID";
    static final String MANIFEST_HASH = "manifestHash";

    private final String mMarketplaceID;
    private final String mBundleUrl;
    private final String mBundleHashID;
    private final String mManifestHash;

    public StagedDeploymentManifestPreferences(String marketplaceID, String bundleUrl, String bundleHashID,
                                               String manifestHash) {
        mMarketplaceID = marketplaceID;
        mBundleUrl = bundleUrl;
        mBundleHashID = bundleHashID;
        mManifestHash = manifestHash;
    }

    /**
     * @return the preferences stored by {@link #toJSONString()}, or null for none or unreadable
     * ones.
     */
    @Nullable
    public static StagedDeploymentManifestPreferences parse(@Nullable String json) {
        // Null or empty text means nothing was kept, so the result is no preferences rather than
        // an error.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            final JSONObject object = new JSONObject(json);
            // getString throws when a key is missing, so all four keys must be present or the
            // result is null. Text that is not a JSON object also ends here with null.
            return new StagedDeploymentManifestPreferences(object.getString(MARKETPLACE_ID),
                    object.getString(BUNDLE_URL), object.getString(BUNDLE_HASH_ID), object.getString(MANIFEST_HASH));
        } catch (JSONException e) {
            return null;
        }
    }

    public String getMarketplaceID() {
        return mMarketplaceID;
    }

    public String getBundleUrl() {
        return mBundleUrl;
    }

    public String getBundleHashID() {
        return mBundleHashID;
    }

    public String getManifestHash() {
        return mManifestHash;
    }

    public String toJSONString() {
        try {
            return new JSONObject()
                    .put(MARKETPLACE_ID, mMarketplaceID)
                    .put(BUNDLE_URL, mBundleUrl)
                    .put(BUNDLE_HASH_ID, mBundleHashID)
                    .put(MANIFEST_HASH, mManifestHash)
                    .toString();
        } catch (JSONException e) {
            // put throws only for a null key or a non-finite number, and neither can come from
            // these constant keys and string values.
            throw new IllegalStateException(e);
        }
    }
}
