package com.amazon.mobile.ssnap.clientstore.manifeststore;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import org.json.JSONObject;

/**
 * A manifest that deploys several bundles of a feature side by side: for each marketplace (or
 * "ALL"), the share of users, in percent, that gets each bundle:
 * {@code {"name": "cart", "manifestHash": "h", "sharedBridge": false, "stripped": true,
 * "cachingPolicy": {...}, "ssnapSettings": {...},
 * "marketplaces": {"ALL": {"dialups": [{"id": "b1", "url": "...", "distribution": 100}]}},
 * "bundles": {"b1": {"dependencies": [...], "metadata": {...}}}}}.
 */
public class StagedDeploymentManifest {

    @SerializedName("name")
    private String mFeatureName;

    @SerializedName("manifestHash")
    private String mManifestHash;

    @SerializedName("sharedBridge")
    private boolean mIsSharedBridge;

    @SerializedName("stripped")
    private boolean mIsBundleStripped;

    @SerializedName("cachingPolicy")
    private SsnapManifest.CachingPolicy mCachingPolicy;

    @SerializedName("ssnapSettings")
    private JsonObject mSsnapSettings;

    @SerializedName("marketplaces")
    private Map<String, MarketplaceDistribution> mMarketplaceDistributions;

    @SerializedName("bundles")
    private Map<String, Bundle> mBundles;

    private transient JSONObject mManifestJSON;

    public String getFeatureName() {
        return mFeatureName;
    }

    /**
     * @return the hash of the manifest's content; a new one means a new distribution.
     */
    public String getManifestHash() {
        return mManifestHash;
    }

    public boolean isSharedBridge() {
        return mIsSharedBridge;
    }

    public boolean isBundleStripped() {
        return mIsBundleStripped;
    }

    public SsnapManifest.CachingPolicy getCachingPolicy() {
        return mCachingPolicy;
    }

    public JsonObject getSsnapSettings() {
        return mSsnapSettings;
    }

    /**
     * @return the distribution of the marketplace, or null when the manifest has none for it.
     */
    @Nullable
    public MarketplaceDistribution getMarketplaceDistribution(String marketplaceId) {
        return getAllMarketplaceDistributions().get(marketplaceId);
    }

    public Map<String, MarketplaceDistribution> getAllMarketplaceDistributions() {
        return mMarketplaceDistributions == null
                ? Collections.<String, MarketplaceDistribution>emptyMap() : mMarketplaceDistributions;
    }

    @Nullable
    public List<SsnapManifest.Dependency> getDependencyListForBundleID(String bundleId) {
        final Bundle bundle = getBundle(bundleId);
        return bundle == null ? null : bundle.mDependencies;
    }

    @Nullable
    public SsnapManifest.Metadata getMetadataForBundleID(String bundleId) {
        final Bundle bundle = getBundle(bundleId);
        return bundle == null ? null : bundle.mMetadata;
    }

    public void setManifestJSON(JSONObject manifestJSON) {
        mManifestJSON = manifestJSON;
    }

    @Nullable
    private Bundle getBundle(String bundleId) {
        return mBundles == null ? null : mBundles.get(bundleId);
    }

    /**
     * The bundles deployed in one marketplace, with their shares.
     */
    public static class MarketplaceDistribution {
        @SerializedName("dialups")
        private List<Dialup> mDialups;

        public List<Dialup> getDialupList() {
            return mDialups == null ? Collections.<Dialup>emptyList() : mDialups;
        }
    }

    /**
     * One bundle of a distribution: its id, where it is, and its share of users in percent.
     */
    public static class Dialup {
        @SerializedName("id")
        private String mId;

        @SerializedName("url")
        private String mURL;

        @SerializedName("distribution")
        private int mDistribution;

        public String getID() {
            return mId;
        }

        public String getURL() {
            return mURL;
        }

        public int getDistribution() {
            return mDistribution;
        }
    }

    private static class Bundle {
        @SerializedName("dependencies")
        private List<SsnapManifest.Dependency> mDependencies;

        @SerializedName("metadata")
        private SsnapManifest.Metadata mMetadata;
    }
}
