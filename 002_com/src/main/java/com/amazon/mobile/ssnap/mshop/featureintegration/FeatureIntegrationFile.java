package com.amazon.mobile.ssnap.mshop.featureintegration;

import android.support.annotation.NonNull;

import com.amazon.mobile.ssnap.exceptions.SsnapFeatureIntegrationFileException;
import com.amazon.mobile.ssnap.mshop.featureintegration.abs.AbsSegmentsInfo;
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
 * <p> Responsible for reading the featureIntegration.json file and parsing out all configuration
 * info utilized by SSNAP.</p>
 */
public class FeatureIntegrationFile {

    /**
     * Keys used in featureIntegration.json
     */
    public static class JsonKey {
        public static final String VERSION = "version";
        public static final String BASE_CDN_URL = "baseCDNUrl";
        public static final String ABS_CONFIG = "ABSConfig";
        public static final String ABS_SEGMENTS = "segments";
        public static final String FEATURES = "features";
    }

    private final String mVersion;
    private final boolean mIsMerged;
    private final String mBaseCdnUrl;
    private final AbsSegmentsInfo mAbsSegments;
    private final ImmutableMap<String, MShopFeatureProfile> mFeatures;

    /**
     * <p> Value object used to hold the structured data defined in the featureIntegration.json</p>
     *
     * @param featureJsonObj JSON content of featureIntegration.json
     * @throws SsnapFeatureIntegrationFileException
     */
    public FeatureIntegrationFile(@NonNull final JSONObject featureJsonObj) throws SsnapFeatureIntegrationFileException {
        Preconditions.checkArgument(featureJsonObj != null, "FIF JSONObject must not be null");
        // A missing version falls back to "unknown", so the version never makes parsing fail.
        mVersion = featureJsonObj.optString(JsonKey.VERSION, "unknown");
        // A file parsed from JSON is never merged; only the Builder can produce a merged one.
        mIsMerged = false;
        // Order matters: baseCdnUrl and the ABS segments must be parsed first because
        // parseFeatures takes both.
        mBaseCdnUrl = parseBaseCdnUrl(featureJsonObj);
        mAbsSegments = parseAbsSegments(featureJsonObj);
        mFeatures = parseFeatures(featureJsonObj, mBaseCdnUrl, mAbsSegments);
    }

    /**
     * The Builder path skips every JSON check. The features map is copied here, so later changes
     * to the builder's map do not reach this file. copyOf keeps the map's iteration order and
     * rejects null keys or values.
     */
    private FeatureIntegrationFile(final Builder builder) {
        mVersion = builder.mVersion;
        mIsMerged = builder.mIsMerged;
        mBaseCdnUrl = builder.mBaseCdnUrl;
        mAbsSegments = builder.mAbsSegments;
        mFeatures = ImmutableMap.copyOf(builder.mFeatures);
    }

    /**
     * The reader is read fully and closed, on success or failure, before any field is parsed.
     */
    public FeatureIntegrationFile(@NonNull final Reader reader) throws SsnapFeatureIntegrationFileException {
        this(toJSONObject(reader));
    }

    /**
     * <p> Version associated with the FIF file, or "unknown" if none is given.</p>
     *
     * @return {@link String}
     */
    public String getVersion() {
        return mVersion;
    }

    /**
     * <p> This returns true when api files are merged.</p>
     *
     * @return boolean
     */
    public boolean isMerged() {
        return mIsMerged;
    }

    /**
     * <p> Base CDN Url is the common path of all the features defined in the featureIntegration.json
     * file.</p>
     *
     * @return {@link String}
     */
    @NonNull
    public String getBaseCdnUrl() {
        return mBaseCdnUrl;
    }

    /**
     * <p> Every feature is represented by {@link MShopFeatureProfile}
     *
     * @return {@link ImmutableMap}
     */
    public ImmutableMap<String, MShopFeatureProfile> getFeatures() {
        return mFeatures;
    }

    /**
     * <p> AbsSegmentsInfo which contains list of ABS segments.</p>
     *
     * @return {@link AbsSegmentsInfo}
     */
    public AbsSegmentsInfo getAbsSegments() {
        return mAbsSegments;
    }

    /**
     * {@inheritDoc}
     *
     */
    @Override
    public int hashCode() {
        // Uses the same fields as equals. mIsMerged is left out of both, so a merged and an
        // unmerged file with the same content compare equal.
        return Objects.hashCode(
                mVersion,
                mBaseCdnUrl,
                mFeatures,
                mAbsSegments);

    }

    /**
     * {@inheritDoc}
     *
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (!(object instanceof FeatureIntegrationFile)) {
            return false;
        }

        final FeatureIntegrationFile that = (FeatureIntegrationFile) object;

        return Objects.equal(mVersion, that.mVersion)
                && Objects.equal(mBaseCdnUrl, that.mBaseCdnUrl)
                && Objects.equal(mFeatures, that.mFeatures)
                && Objects.equal(mAbsSegments, that.mAbsSegments);
    }

    /**
     * <p> Used to parse baseCDNUrl from featureIntegration.json
     *
     * @throws SsnapFeatureIntegrationFileException
     */
    private String parseBaseCdnUrl(@NonNull final JSONObject featureJsonObj)  throws SsnapFeatureIntegrationFileException {
        try {
            // This is a required field: a missing key, JSON null or "" all throw. checkNull runs
            // first so a missing key is reported as NULL rather than as a failed lookup.
            checkNull(featureJsonObj, JsonKey.BASE_CDN_URL);
            checkStringEmpty(featureJsonObj, JsonKey.BASE_CDN_URL);
            return featureJsonObj.getString(JsonKey.BASE_CDN_URL);
        } catch (JSONException e) {
            throw new SsnapFeatureIntegrationFileException("Unable to parse baseCDNUrl", e);
        }
    }

    /**
     * <p> Used to parse FeatureProfiles from featureIntegration.json</p>
     *
     * @param featureJsonObj Feature info
     * @throws SsnapFeatureIntegrationFileException
     */
    private ImmutableMap<String, MShopFeatureProfile> parseFeatures(@NonNull final JSONObject featureJsonObj, @NonNull final String baseCdnUrl, AbsSegmentsInfo absSegments) {
        // The already validated baseCdnUrl is passed in, so every profile is built from the same
        // value.
        Preconditions.checkArgument(baseCdnUrl != null && !baseCdnUrl.isEmpty(), JsonKey.BASE_CDN_URL + " must not be null or empty");

        try {
            // features must be a non-empty array; for example "features": [] is rejected.
            checkNull(featureJsonObj, JsonKey.FEATURES);
            checkArrayEmpty(featureJsonObj, JsonKey.FEATURES);
            return FeatureProfileJsonParser.fromJSONArray(featureJsonObj.getJSONArray(JsonKey.FEATURES), baseCdnUrl, absSegments);
        } catch (JSONException e) {
            throw new SsnapFeatureIntegrationFileException("Unable to parse features", e);
        }
    }

    /**
     * <p> Used to parse absSegments from featureIntegration.json; empty if there is no ABS config</p>
     *
     * @param featureJsonObj Abs segments info
     * @throws SsnapFeatureIntegrationFileException
     */
    private AbsSegmentsInfo parseAbsSegments(@NonNull final JSONObject featureJsonObj) {
        // ABSConfig is optional: a missing key or a non-object value gives EMPTY. Once present,
        // segments is required and must be an array. Unlike features, an empty array is accepted.
        final JSONObject absConfigObj = featureJsonObj.optJSONObject(JsonKey.ABS_CONFIG);
        if (absConfigObj == null) {
            return AbsSegmentsInfo.EMPTY;
        }
        try {
            return AbsSegmentsInfo.fromJSONArray(absConfigObj.getJSONArray(JsonKey.ABS_SEGMENTS));
        } catch (JSONException e) {
            throw new SsnapFeatureIntegrationFileException("Unable to parse " + JsonKey.ABS_CONFIG + "." + JsonKey.ABS_SEGMENTS, e);
        }
    }

    /**
     * Verify field is not NULL
     *
     * @param featureJsonObj FIF JSONObject
     * @param key field to verify
     *
     * @throws JSONException if field is not found or is JSONObject.NULL
     */
    private static void checkNull(JSONObject featureJsonObj, String key) throws JSONException {
        // isNull is true both for an absent key and for JSON null.
        if (featureJsonObj.isNull(key))
            throw new JSONException(key + " is NULL");
    }

    /**
     * Verify field does not contain an empty string
     *
     * @param featureJsonObj FIF JSONObject
     * @param key field to verify
     *
     * @throws JSONException if field contains an invalid empty string
     */
    private static void checkStringEmpty(JSONObject featureJsonObj, String key) throws JSONException {
        if (featureJsonObj.getString(key).isEmpty()) throw new JSONException(key + " is empty");
    }

    /**
     * Verify array field contains objects
     *
     * @param featureJsonObj FIF JSONObject
     * @param key field to verify
     *
     * @throws JSONException if array field is empty
     */
    private static void checkArrayEmpty(JSONObject featureJsonObj, String key) throws JSONException {
        // getJSONArray also throws here when the value is not an array.
        if (featureJsonObj.getJSONArray(key).length() == 0) throw new JSONException(key + " is empty");
    }

    /**
     * Converts a Reader to a JSONObject, closing the reader afterwards
     *
     * @param reader reader of the JSON content
     *
     * @throws SsnapFeatureIntegrationFileException if converting fails for any reason
     */
    private static JSONObject toJSONObject(@NonNull final Reader reader) throws SsnapFeatureIntegrationFileException {
        try {
            return new JSONObject(CharStreams.toString(reader));
        } catch (JSONException | IOException e) {
            throw new SsnapFeatureIntegrationFileException(e);
        } finally {
            Closeables.closeQuietly(reader);
        }
    }

    /**
     * Fields start unset, except ABS segments, which default to EMPTY, and features, which default
     * to an empty insertion-ordered map. version and baseCdnUrl stay null unless set.
     */
    public static class Builder {
        private String mVersion;
        private boolean mIsMerged;
        private String mBaseCdnUrl;
        private AbsSegmentsInfo mAbsSegments = AbsSegmentsInfo.EMPTY;
        private Map<String, MShopFeatureProfile> mFeatures = new LinkedHashMap<>();

        public Builder version(String version) {
            mVersion = version;
            return this;
        }

        public Builder isMerged(boolean isMerged) {
            mIsMerged = isMerged;
            return this;
        }

        public Builder baseCdnUrl(String baseCdnUrl) {
            mBaseCdnUrl = baseCdnUrl;
            return this;
        }

        /**
         * The map is held by reference until build() copies it, so changes made to it before
         * build() are included.
         */
        public Builder features(Map<String, MShopFeatureProfile> features) {
            mFeatures = features;
            return this;
        }

        public Builder absSegments(AbsSegmentsInfo absSegments) {
            mAbsSegments = absSegments;
            return this;
        }

        public FeatureIntegrationFile build() {
            return new FeatureIntegrationFile(this);
        }
    }
}
