package com.amazon.mobile.ssnap.clientstore.featurestore;

import com.amazon.mobile.ssnap.clientstore.manifeststore.Manifest;
import com.amazon.mobile.ssnap.util.Log;
import com.google.common.base.Preconditions;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contains the manifest and path to the digested feature bundle for a given feature.
 */
public class Feature {
    private final String mFeatureName;
    private final Manifest mManifest;
    private final File mBundle;
    private Metadata mMetadata;

    /**
     * Name, manifest and bundle are required, and a null one throws NullPointerException. Metadata
     * may be null, as with the three-argument constructor.
     */
    public Feature(String featureName, Manifest manifest, File bundle, Metadata metadata) {
        Preconditions.checkNotNull(manifest);
        Preconditions.checkNotNull(bundle);
        Preconditions.checkNotNull(featureName);
        mFeatureName = featureName;
        mManifest = manifest;
        mBundle = bundle;
        mMetadata = metadata;
    }

    public Feature(String featureName, Manifest manifest, File bundle) {
        this(featureName, manifest, bundle, null);
    }

    /**
     * @return The manifest properties for the feature this {@link Feature} instance is representing.
     */
    public Manifest getManifest() {
        return mManifest;
    }

    /**
     * Digested bundles for a given feature can exist on disk or
     * in the android assets folder.
     *
     * @return a File for the javascript bundle for a given feature.
     */
    public File getBundle() {
        return mBundle;
    }

    public String getFeatureName() {
        return mFeatureName;
    }

    /**
     * Both flags come from the manifest. Shared core follows isSharedBridge, and monolithic means
     * the bundle was not stripped.
     */
    public boolean shouldShareCore() {
        return mManifest.isSharedBridge();
    }

    public boolean isMonolithic() {
        return !mManifest.isBundleStripped();
    }

    /**
     * @return whether the bundle was already on the device, in the cache or the app's assets, rather
     * than downloaded for this load. A Feature built without metadata counts as cached.
     */
    public boolean hasCachedAssets() {
        return mMetadata == null
                || mMetadata.mBundleResponse.getFetchSource() != FetchResponse.FetchSource.REMOTE;
    }

    /**
     * This is null when the Feature was built without metadata, for example through the
     * three-argument constructor.
     */
    public Metadata getMetadata() {
        return mMetadata;
    }

    static public class Metadata {
        private static final String TAG = Metadata.class.getSimpleName();
        private static final String MANIFEST_KEY = "manifest";
        private static final String BUNDLE_KEY = "bundle";

        private FetchResponse<? extends Manifest> mManifestResponse;
        private FetchResponse<File> mBundleResponse;

        /**
         * Both responses are required, and a null one throws IllegalArgumentException.
         */
        public Metadata(FetchResponse<? extends Manifest> manifestResponse, FetchResponse<File> bundleResponse) {
            Preconditions.checkArgument(manifestResponse != null, "manifestResponse shouldn't be null");
            Preconditions.checkArgument(bundleResponse != null, "bundleResponse shouldn't be null");
            mManifestResponse = manifestResponse;
            mBundleResponse = bundleResponse;
        }

        /**
         * This never throws. Its shape is {"manifest": {...}, "bundle": {...}}. If a put fails,
         * the partial object is dropped and an empty JSONObject is returned.
         */
        public JSONObject toJSON() {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject();
                jsonObject.put(MANIFEST_KEY, mManifestResponse.toJSON());
                jsonObject.put(BUNDLE_KEY, mBundleResponse.toJSON());
            } catch (JSONException e) {
                Log.w(TAG, "put into JSONObject failed, return an empty one", e);
                jsonObject = new JSONObject();
            }
            return jsonObject;
        }
    }

}
