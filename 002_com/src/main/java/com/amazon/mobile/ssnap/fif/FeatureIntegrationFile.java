package com.amazon.mobile.ssnap.fif;

import com.amazon.mobile.ssnap.exceptions.SsnapFeatureIntegrationFileException;
import com.amazon.mobile.ssnap.internal.FeatureProfile;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.io.CharStreams;
import com.google.common.io.Closeables;

import java.io.IOException;
import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The {@code FeatureIntegrationFile} contains all the registered
 * permanent and experimental features that will be merged into SSNAP.
 */
public class FeatureIntegrationFile {

    /**
     * Top-level keys of the FIF JSON. Renaming one stops existing files from parsing.
     */
    public static class JsonKey {
        public static final String VERSION = "version";
        public static final String BASE_CDN_URL = "baseCDNUrl";
        public static final String FEATURES = "features";
    }

    /** Version of this feature integration file. */
    private final String mVersion;

    /** Whether the feature integration file was merged. */
    private final boolean mIsMerged;

    /** The base CDN url where feature bundles are located. */
    private final String mBaseCdnUrl;

    /** Map of features and their corresponding {@link FeatureProfile}'s */
    private final ImmutableMap<String, FeatureProfile> mFeatures;

    /**
     * Create a new {@link FeatureIntegrationFile} from the provided
     * {@code JSONObject}.
     * @param fifJson JSONObject
     * @throws SsnapFeatureIntegrationFileException if the {@code JSONObject} is not a well formatted FIF.
     */
    public FeatureIntegrationFile(final JSONObject fifJson) throws SsnapFeatureIntegrationFileException {
        Preconditions.checkArgument(fifJson != null, "FIF JSONObject must not be null");
        // A missing version is tolerated and reads as "unknown". The base URL and the features are
        // required.
        mVersion = fifJson.optString(FeatureIntegrationFile.JsonKey.VERSION, "unknown");
        // A file parsed from JSON is never marked merged; only the Builder can set this flag.
        mIsMerged = false;
        mBaseCdnUrl = parseBaseCdnUrl(fifJson);
        mFeatures = parseFeatures(fifJson);
    }

    private FeatureIntegrationFile(Builder builder) {
        this.mVersion = builder.mVersion;
        this.mIsMerged = builder.mIsMerged;
        this.mBaseCdnUrl = builder.mBaseCdnUrl;
        // Copies the builder's map, keeping insertion order. Null keys or values make copyOf
        // throw.
        this.mFeatures = ImmutableMap.copyOf(builder.mFeatures);
    }

    /**
     * Create a new {@link FeatureIntegrationFile} by fetching it from the provided
     * file {@code Reader}.
     * @param fileReader a reader pointing to the feature integration file
     * @throws SsnapFeatureIntegrationFileException if the {@code Reader} does not point to a well formatted FIF file.
     */
    public FeatureIntegrationFile(final Reader fileReader) throws SsnapFeatureIntegrationFileException {
        // The reader is read fully and always closed, even when parsing fails.
        this(toJSONObject(fileReader));
    }

    /** @return Version of this feature integration file */
    public String getVersion() {
        return mVersion;
    }

    /**
     * Return true if the feature integration file was merged with another,
     * or false otherwise
     * @return mIsMerged field
     */
    public boolean isMerged() {
        return mIsMerged;
    }

    /** @return The base CDN url where feature bundles are located */
    public String getBaseCdnUrl() {
        return mBaseCdnUrl;
    }

    /** @return Map of features and their corresponding {@link FeatureProfile}'s */
    public ImmutableMap<String, FeatureProfile> getFeatures() {
        return mFeatures;
    }

    @Override
    public int hashCode() {
        // mIsMerged is left out of both hashCode and equals. A merged file therefore equals an
        // unmerged one with the same content, which lets merge skip identical downloads.
        return Objects.hashCode(mVersion, mBaseCdnUrl, mFeatures);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof FeatureIntegrationFile)) {
            return false;
        } else {
            final FeatureIntegrationFile otherObj = (FeatureIntegrationFile)obj;
            return Objects.equal(mVersion, otherObj.mVersion)
                    && Objects.equal(mBaseCdnUrl, otherObj.mBaseCdnUrl)
                    && Objects.equal(mFeatures, otherObj.mFeatures);
        }
    }

    /**
     * Requires a present, non-null, non-empty string. Any failure becomes
     * SsnapFeatureIntegrationFileException.
     */
    private String parseBaseCdnUrl(JSONObject fifJson) {
        try {
            // This must run before getString. Without it, an explicit JSON null would be read by
            // getString as the text "null" and accepted.
            checkNull(fifJson, JsonKey.BASE_CDN_URL);
            checkStringEmpty(fifJson, JsonKey.BASE_CDN_URL);
            return fifJson.getString(JsonKey.BASE_CDN_URL);
        } catch (JSONException e) {
            throw new SsnapFeatureIntegrationFileException("Unable to parse " + JsonKey.BASE_CDN_URL, e);
        }
    }

    /**
     * Requires a non-null, non-empty features array. An empty list is rejected rather than
     * yielding a file with no features.
     */
    private ImmutableMap<String, FeatureProfile> parseFeatures(JSONObject fifJson) {
        try {
            checkNull(fifJson, JsonKey.FEATURES);
            checkArrayEmpty(fifJson, JsonKey.FEATURES);

            return FeatureProfile.fromJSONArray(fifJson.getJSONArray(JsonKey.FEATURES));
        } catch (JSONException e) {
            throw new SsnapFeatureIntegrationFileException("Unable to parse " + JsonKey.FEATURES, e);
        }
    }

    /**
     * isNull is true both for a missing key and for an explicit JSON null.
     */
    private static void checkNull(JSONObject jsonObject, String fieldName) throws JSONException {
        if (jsonObject.isNull(fieldName)) {
            throw new JSONException(fieldName + " is NULL");
        }
    }

    private static void checkStringEmpty(JSONObject jsonObject, String fieldName) throws JSONException {
        if (jsonObject.getString(fieldName).isEmpty()) {
            throw new JSONException(fieldName + " is empty");
        }
    }

    private static void checkArrayEmpty(JSONObject jsonObject, String fieldName) throws JSONException {
        if (jsonObject.getJSONArray(fieldName).length() == 0) {
            throw new JSONException(fieldName + " is empty");
        }
    }

    /**
     * Reads the whole reader into memory before parsing. IO errors and syntax errors are both
     * wrapped.
     */
    private static JSONObject toJSONObject(final Reader fileReader) throws SsnapFeatureIntegrationFileException {

        final String fileStr;
        try {
            fileStr = CharStreams.toString(fileReader);
            return new JSONObject(fileStr);
        } catch(JSONException | IOException e ) {
            throw new SsnapFeatureIntegrationFileException(e);
        } finally {
            // closeQuietly swallows close errors so they cannot replace the parse result or the
            // parse exception.
            Closeables.closeQuietly(fileReader);
        }
    }

    /**
     * Builder used to create an immutable {@link FeatureIntegrationFile}
     */
    public static class Builder {
        private String mVersion;
        private boolean mIsMerged;
        private String mBaseCdnUrl;
        /**
         * Starts as an empty insertion-ordered map. features() replaces it by reference, and the
         * copy happens only in build().
         */
        private Map<String, FeatureProfile> mFeatures = new LinkedHashMap<String, FeatureProfile>();

        public Builder version(String version) {
            this.mVersion = version;
            return this;
        }

        public Builder isMerged(boolean isMerged) {
            this.mIsMerged = isMerged;
            return this;
        }

        public Builder baseCdnUrl(String baseCdnUrl) {
            this.mBaseCdnUrl = baseCdnUrl;
            return this;
        }

        public Builder features(Map<String, FeatureProfile> features) {
            this.mFeatures = features;
            return this;
        }

        public FeatureIntegrationFile build() {
            // Unset fields stay null or false and are not validated here. Only features must be
            // non-null, because of copyOf.
            return new FeatureIntegrationFile(this);
        }

    }
}
