package com.amazon.mobile.ssnap.clientstore.manifeststore;

import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import org.json.JSONObject;

/**
 * The manifest of a feature served by SSNAP's CDN, read from its JSON:
 * {@code {"name": "cart", "ssnapShellCompatVersion": 3, "sharedBridge": false, "stripped": true,
 * "locationURL": "https://.../cart.bundle", "cachingPolicy": {"type": "ttl", "timeout": 300},
 * "dependencies": [{"type": "eager", "url": "..."}], "metadata": {"packageVersion": "1.2.3"},
 * "disableAutoScreenshot": false, "ssnapSettings": {...}}}.
 */
public class SsnapManifest implements Manifest {
    static final String EAGER = "eager";

    private static final Gson GSON = new GsonBuilder().create();

    @SerializedName("ssnapShellCompatVersion")
    private int mSsnapShellCompatVersion;

    @SerializedName("name")
    private String mFeatureName;

    @SerializedName("sharedBridge")
    private boolean mIsSharedBridge;

    @SerializedName("stripped")
    private boolean mIsBundleStripped;

    @SerializedName("locationURL")
    private String mLocationURL;

    @SerializedName("disableAutoScreenshot")
    private boolean mDisableAutoScreenshot;

    @SerializedName("cachingPolicy")
    private CachingPolicy mCachingPolicy;

    @SerializedName("dependencies")
    private List<Dependency> mDependencies;

    @SerializedName("metadata")
    private Metadata mMetadata;

    @SerializedName("ssnapSettings")
    private JsonObject mSsnapSettings;

    private transient JSONObject mManifestJSON;

    /**
     * @return the Gson that reads and writes manifests.
     */
    public static Gson getGson() {
        return GSON;
    }

    @Override
    public int getSsnapShellCompatVersion() {
        return mSsnapShellCompatVersion;
    }

    @Override
    public boolean isSharedBridge() {
        return mIsSharedBridge;
    }

    @Override
    public boolean isBundleStripped() {
        return mIsBundleStripped;
    }

    @Override
    public String getFeatureName() {
        return mFeatureName;
    }

    @Override
    public String getPackageVersion() {
        return mMetadata == null ? "" : Strings.nullToEmpty(mMetadata.mPackageVersion);
    }

    @Override
    public List<Dependency> getDependencies() {
        return mDependencies == null ? Collections.<Dependency>emptyList() : mDependencies;
    }

    @Override
    public List<Dependency> getEagerDependencies() {
        final List<Dependency> eager = new ArrayList<>();
        for (final Dependency dependency : getDependencies()) {
            if (EAGER.equalsIgnoreCase(dependency.getType())) {
                eager.add(dependency);
            }
        }
        return eager;
    }

    @Override
    public boolean getDisableAutoScreenshot() {
        return mDisableAutoScreenshot;
    }

    @Override
    public String getLocationURL() {
        return mLocationURL;
    }

    /**
     * @return how long the manifest may be used from the cache, or null when the manifest says
     * nothing.
     */
    @Nullable
    public CachingPolicy getCachingPolicy() {
        return mCachingPolicy;
    }

    @Override
    public JSONObject getManifestJSON() {
        return mManifestJSON;
    }

    public void setManifestJSON(JSONObject manifestJSON) {
        mManifestJSON = manifestJSON;
    }

    /**
     * How long a cached manifest stays fresh: of type "ttl", for a timeout in seconds.
     */
    public static class CachingPolicy {
        @SerializedName("type")
        private String mType;

        @SerializedName("timeout")
        private long mTimeout;

        public String getType() {
            return mType;
        }

        /**
         * @return the seconds a cached manifest stays fresh.
         */
        public long getTimeout() {
            return mTimeout;
        }
    }

    /**
     * A bundle that the feature needs: loaded with it when of type "eager", else on demand.
     */
    public static class Dependency {
        @SerializedName("type")
        private String mType;

        @SerializedName("url")
        private String mURL;

        public String getType() {
            return mType;
        }

        public String getURL() {
            return mURL;
        }
    }

    /**
     * What the build of the feature's package recorded.
     */
    public static class Metadata {
        @SerializedName("packageVersion")
        private String mPackageVersion;
    }

    /**
     * Builds a manifest, as the staged deployment manager does from a staged manifest.
     */
    public static class Builder {
        private final SsnapManifest mManifest = new SsnapManifest();

        public Builder name(String featureName) {
            mManifest.mFeatureName = featureName;
            return this;
        }

        public Builder isSharedBridge(boolean isSharedBridge) {
            mManifest.mIsSharedBridge = isSharedBridge;
            return this;
        }

        public Builder isBundleStripped(boolean isBundleStripped) {
            mManifest.mIsBundleStripped = isBundleStripped;
            return this;
        }

        public Builder cachingPolicy(CachingPolicy cachingPolicy) {
            mManifest.mCachingPolicy = cachingPolicy;
            return this;
        }

        public Builder setDependencyList(List<Dependency> dependencies) {
            mManifest.mDependencies = dependencies;
            return this;
        }

        public Builder locationURL(String locationURL) {
            mManifest.mLocationURL = locationURL;
            return this;
        }

        public Builder metadata(Metadata metadata) {
            mManifest.mMetadata = metadata;
            return this;
        }

        public Builder ssnapSettings(JsonObject ssnapSettings) {
            mManifest.mSsnapSettings = ssnapSettings;
            return this;
        }

        public SsnapManifest build() {
            return mManifest;
        }
    }
}
