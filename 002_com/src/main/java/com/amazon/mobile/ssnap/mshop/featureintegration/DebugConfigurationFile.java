package com.amazon.mobile.ssnap.mshop.featureintegration;

import android.support.annotation.NonNull;
import android.util.Log;

import com.amazon.mobile.ssnap.exceptions.SsnapFeatureIntegrationFileException;
import com.amazon.mobile.ssnap.mshop.featureintegration.abs.AbsSegmentsInfo;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.io.CharStreams;
import com.google.common.io.Closeables;

import java.io.IOException;
import java.io.Reader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p> Responsible for reading the debug-configuration.json file and parsing out all configuration info utilized by SSNAP.</p>
 */
public class DebugConfigurationFile {

    /**
     * Camel-case Keys used in debug-configuration.json
     */
    public static class JsonKey {
        public static final String ABS_CONFIG = "ABSConfig";
        public static final String ABS_ALPHA_SEGMENTS = "alphaSegments";
        public static final String ABS_BETA_SEGMENTS = "betaSegments";
        public static final String ABS_GAMMA_SEGMENTS = "gammaSegments";
    }

    /**
     * Log tag shared by the error logged in getAbsDebugSegments.
     */
    private static final String TAG = DebugConfigurationFile.class.getSimpleName();

    private static final String ENVIRONMENT_ALPHA = "alpha";
    private static final String ENVIRONMENT_BETA = "beta";
    private static final String ENVIRONMENT_GAMMA = "gamma";

    /**
     * All three stages are set in the constructor; a stage that fails to parse throws rather than
     * being left unset.
     */
    private final AbsSegmentsInfo mAbsAlphaSegments;
    private final AbsSegmentsInfo mAbsBetaSegments;
    private final AbsSegmentsInfo mAbsGammaSegments;

    /**
     * <p> Value object used to hold the structured data defined in the debug-configuration.json</p>
     *
     * @param debugConfigJson JSON content of debug-configuration.json
     * @throws SsnapFeatureIntegrationFileException
     */
    public DebugConfigurationFile(@NonNull final JSONObject debugConfigJson) throws SsnapFeatureIntegrationFileException {
        // ABSConfig must be read first. alphaSegments, betaSegments and gammaSegments are each
        // required as non-empty arrays, so a file missing any one stage is rejected as a whole.
        final JSONObject absConfigObj = parseAbsConfig(debugConfigJson);
        mAbsAlphaSegments = parseAbsSegments(absConfigObj, JsonKey.ABS_ALPHA_SEGMENTS);
        mAbsBetaSegments = parseAbsSegments(absConfigObj, JsonKey.ABS_BETA_SEGMENTS);
        mAbsGammaSegments = parseAbsSegments(absConfigObj, JsonKey.ABS_GAMMA_SEGMENTS);
    }

    /**
     * The reader is read fully and always closed, even on failure, before ABSConfig is parsed.
     */
    public DebugConfigurationFile(@NonNull final Reader reader) throws SsnapFeatureIntegrationFileException {
        this(toJSONObject(reader));
    }

    /**
     * <p> Get AbsSegmentsInfo, which contains lists of ABS alpha segments.</p>
     *
     * @return {@link AbsSegmentsInfo}
     */
    @NonNull
    public AbsSegmentsInfo getAbsAlphaSegments() {
        return mAbsAlphaSegments;
    }

    /**
     * <p> Get AbsSegmentsInfo, which contains lists of ABS beta segments.</p>
     *
     * @return betaAbsSegments {@link AbsSegmentsInfo}
     */
    @NonNull
    public AbsSegmentsInfo getAbsBetaSegments() {
        return mAbsBetaSegments;
    }

    /**
     * <p> Get AbsSegmentsInfo, which contains lists of ABS gamma segments.</p>
     *
     * @return gammaAbsSegments {@link AbsSegmentsInfo}
     */
    @NonNull
    public AbsSegmentsInfo getAbsGammaSegments() {
        return mAbsGammaSegments;
    }

    /**
     * <p> Get the AbsSegmentsInfo for the target stage from the debug configuration file</p>
     * @param targetStage The targeted stage, which should be alpha, beta or gamma
     * @return the corresponding AbsSegmentsInfo if available otherwise null;
     */
    public AbsSegmentsInfo getAbsDebugSegments(@NonNull final String targetStage) {
        // Stage names match only exactly and in lower case: "alpha" works, but "Alpha" or "prod"
        // log an error and return null. A null stage throws NullPointerException from the string
        // switch.
        final AbsSegmentsInfo segmentsInfo;
        switch (targetStage) {
            case ENVIRONMENT_ALPHA:
                segmentsInfo = getAbsAlphaSegments();
                break;
            case ENVIRONMENT_BETA:
                segmentsInfo = getAbsBetaSegments();
                break;
            case ENVIRONMENT_GAMMA:
                segmentsInfo = getAbsGammaSegments();
                break;
            default:
                Log.e(TAG, "Not a debug stage!");
                segmentsInfo = null;
        }
        return segmentsInfo;
    }

    /**
     * {@inheritDoc}
     *
     */
    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal objects keep equal hashes.
        return Objects.hashCode(
                mAbsAlphaSegments,
                mAbsBetaSegments,
                mAbsGammaSegments);

    }

    /**
     * {@inheritDoc}
     *
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (!(object instanceof DebugConfigurationFile)) {
            return false;
        }

        final DebugConfigurationFile that = (DebugConfigurationFile) object;

        return Objects.equal(mAbsAlphaSegments, that.mAbsAlphaSegments)
                && Objects.equal(mAbsBetaSegments, that.mAbsBetaSegments)
                && Objects.equal(mAbsGammaSegments, that.mAbsGammaSegments);
    }

    /**
     * <p> Used to parse ABS config from debug-configuration.json</p>
     */
    private JSONObject parseAbsConfig(@NonNull final JSONObject debugJsonObj) {
        // A null object fails with IllegalArgumentException. A missing or non-object ABSConfig is
        // wrapped in SsnapFeatureIntegrationFileException, which must be unchecked since this
        // method declares no throws.
        Preconditions.checkArgument(debugJsonObj != null, "Debug config JSONObject must not be null");

        try {
            return debugJsonObj.getJSONObject(JsonKey.ABS_CONFIG);
        } catch (JSONException e) {
            throw new SsnapFeatureIntegrationFileException("Unable to parse debug abs config", e);
        }
    }

    /**
     * <p> Used to parse the ABS segments from debug-configuration.json</p>
     * @param absConfigJObj ABS config info
     * @param targetStage Key of the targeted stage's segments
     * @return AbsSegmentsInfo
     */
    private AbsSegmentsInfo parseAbsSegments(@NonNull final JSONObject absConfigJObj, @NonNull final String targetStage) {
        Preconditions.checkArgument(targetStage != null && !targetStage.isEmpty(), targetStage + " must not be null or empty");

        try {
            // isNull is true for both a missing key and an explicit JSON null. That case gets its
            // own message before getJSONArray runs.
            checkNull(absConfigJObj, targetStage);
            checkArrayEmpty(absConfigJObj, targetStage);
            return AbsSegmentsInfo.fromJSONArray(absConfigJObj.getJSONArray(targetStage));
        } catch (JSONException e) {
            throw new SsnapFeatureIntegrationFileException("Unable to parse debug stage segments", e);
        }
    }

    /**
     * getJSONArray also throws here when the value is not an array.
     */
    private static void checkArrayEmpty(JSONObject field, String key) throws JSONException {
        if (field.getJSONArray(key).length() == 0) throw new JSONException(key + " is empty");
    }

    private static void checkNull(JSONObject field, String key) throws JSONException {
        if (field.isNull(key))
            throw new JSONException(key + " is NULL");
    }

    private static JSONObject toJSONObject(@NonNull final Reader reader) throws SsnapFeatureIntegrationFileException {
        try {
            // Any read or syntax failure becomes SsnapFeatureIntegrationFileException.
            // closeQuietly runs on both paths and swallows errors from close.
            return new JSONObject(CharStreams.toString(reader));
        } catch (JSONException | IOException e) {
            throw new SsnapFeatureIntegrationFileException(e);
        } finally {
            Closeables.closeQuietly(reader);
        }
    }
}
