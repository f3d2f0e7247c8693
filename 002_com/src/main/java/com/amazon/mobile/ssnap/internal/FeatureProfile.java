package com.amazon.mobile.ssnap.internal;

import android.net.Uri;

import com.amazon.mobile.ssnap.debug.DebugSettings;
import com.amazon.mobile.ssnap.internal.navhandler.NavHandlerRegistry;
import com.amazon.mobile.ssnap.internal.navhandler.UrlInterceptionNavHandler;
import com.amazon.mobile.ssnap.metrics.SsnapMetricEvent;
import com.amazon.mobile.ssnap.metrics.SsnapMetricName;
import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;
import com.amazon.mobile.ssnap.shopkit.SsnapShopKitModule;
import com.amazon.mobile.ssnap.util.Availability;
import com.amazon.mobile.ssnap.util.Log;
import com.amazon.mobile.ssnap.util.WeblabUtil;
import com.google.common.base.Objects;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describes a feature profile and provides information about it. Some
 * information is dynamically calculated, such as whether a feature has been enabled by controlling
 * its weblab.
 */
public class FeatureProfile {

    private static final String TAG = FeatureProfile.class.getSimpleName();

    public static final String JSON_KEY_FEATURE_NAME = "featureName";

    public static final String JSON_KEY_NAV_HANDLERS = "navHandlers";

    public static final String JSON_KEY_NATIVE_WEBLABS = "nativeWeblabs";

    public static final String JSON_KEY_MANIFEST_LOCATION = "manifestLocation";

    public static final String JSON_KEY_NAV_HANDLER_TYPE = "type";

    public static final String JSON_KEY_LAUNCH_WEBLAB = "launchWeblab";

    public static final String JSON_KEY_BASE_CDN_URL = "baseCDNUrl";

    public static final String JSON_KEY_UNSUPPORTED_FLAVORS = "unsupportedFlavors";

    /**
     * {@link DebugSettings} instance.
     */
    @Inject
    DebugSettings mDebugSettings;

    /**
     * {@link Availability} instance.
     */
    @Inject
    Availability mAvailability;

    /**
     * {@link SsnapMetricsHelper} instance.
     */
    @Inject
    SsnapMetricsHelper mMetricsHelper;

    private final Map<String, Uri> mTreatmentToCdnMap;
    private final List<String> mUnsupportedFlavors;
    private final ImmutableSet<String> mNativeWeblabNames;
    private final String mFeatureName;
    private final String mLaunchWeblabName;
    private final Uri mBaseCdnUri;
    private String mLaunchWeblabTreatmentSnapshot;
    private final NavHandlerRegistry mNavHandlerRegistry;

    public FeatureProfile(JSONObject featureProfileJson) throws JSONException {
        // Injects mDebugSettings, mAvailability and mMetricsHelper before any parsing. Parsing
        // never reads them, but getCdn, getFeatureStatus and logUnhandledLaunchMetric need them.
        SsnapShopKitModule.getSubcomponent().inject(this);

        // featureName, nativeWeblabs and manifestLocation are required, and a missing one throws
        // JSONException. navHandlers, unsupportedFlavors and launchWeblab are optional.
        mFeatureName = featureProfileJson.getString(JSON_KEY_FEATURE_NAME);
        mNativeWeblabNames = readNativeWeblabNames(featureProfileJson);
        mNavHandlerRegistry = createNavHandlerRegister(featureProfileJson);

        JSONObject manifestLocationJson = featureProfileJson.getJSONObject(JSON_KEY_MANIFEST_LOCATION);

        mLaunchWeblabName = readLaunchWeblabName(manifestLocationJson);
        // baseCDNUrl has two shapes. With no launchWeblab key it is a single URL string, read
        // here. With the key it is an object mapping treatment to URL, read on the next line, e.g.
        // {"T1": url} maps treatment T1 to that URL.
        mBaseCdnUri = readCdnUri(manifestLocationJson, JSON_KEY_BASE_CDN_URL);
        mTreatmentToCdnMap = readTreatmentToCdnMap(manifestLocationJson, JSON_KEY_BASE_CDN_URL);
        mUnsupportedFlavors = readUnsupportedFlavors(featureProfileJson);
    }

    /**
     * Creates a mapping of FeatureProfile with given JSON array string.
     *
     * @param featuresJsonArray A JSON array string that represents a collection of features
     * @return {@link ImmutableMap} of FeatureProfile with feature name as key
     */
    public static ImmutableMap<String, FeatureProfile> fromJSONArray(JSONArray featuresJsonArray)
            throws JSONException {
        // Any malformed element aborts the whole parse, so no partial map is returned. Two
        // profiles with the same featureName make build() throw IllegalArgumentException.
        ImmutableMap.Builder<String, FeatureProfile> builder = ImmutableMap.builder();

        for (int i = 0; i < featuresJsonArray.length(); i++) {
            FeatureProfile feature = new FeatureProfile(featuresJsonArray.getJSONObject(i));
            builder.put(feature.getName(), feature);
        }

        return builder.build();
    }

    /**
     * Retrieves CDN for this feature. CDN overrides take priority over other CDN selection methods.
     *
     * @return An absolute URI to the CDN for this feature
     */
    @Nullable
    public Uri getCdn() {
        /*
         * If a global override (and it is enabled) or local override for this feature exists,
         * return that. Otherwise check launch weblab existence and assignment to select CDN.
         */
        if ((mDebugSettings.getGlobalCdnOverride() != null
                && mDebugSettings.isGlobalCdnOverrideEnabled())) {
            // The global override applies only when it is both set and enabled. A per-feature
            // override comes next, and only then the weblab-based choice.
            return mDebugSettings.getGlobalCdnOverride();
        }

        if (mDebugSettings.getCdnUriOverrideForFeature(mFeatureName) != null) {
            return mDebugSettings.getCdnUriOverrideForFeature(mFeatureName);
        }

        /*
         * If feature has no launch weblab then assume that it is launchable and return it's
         * default CDN.
         */
        if (Strings.isNullOrEmpty(mLaunchWeblabName)) {
            return mBaseCdnUri;
        }

        /*
         * Cache treatment for feature lifecycle. If not already retrieved snapshot and cache it.
         */
        if (mLaunchWeblabTreatmentSnapshot == null) {
            // The treatment is fetched once and kept for this object's lifetime, so later weblab
            // changes are not seen here. If the lookup gives null, the field stays null and is
            // fetched again on the next call.
            mLaunchWeblabTreatmentSnapshot =
                    WeblabUtil.getTreatmentAssignmentForWeblab(mLaunchWeblabName, true);
        }

        // Returns null when the treatment is not a key in the map. getFeatureStatus reports that
        // same case as LAUNCH_WEBLAB_DISABLED.
        return mTreatmentToCdnMap.get(mLaunchWeblabTreatmentSnapshot);
    }

    public String getName() {
        return mFeatureName;
    }

    public ImmutableSet<String> getNativeWeblabNames() {
        return mNativeWeblabNames;
    }

    /**
     * Returns this feature's launch weblab name. If no launch weblab exists, returns null.
     * @return The feature's launch weblab name, or null if one does not exist.
     */
    public String getLaunchWeblabName() {
        return mLaunchWeblabName;
    }


    List<String> getUnsupportedFlavors() {
        return mUnsupportedFlavors;
    }

    /**
     * Determines if this feature can handle a given link by matching it against feature's
     * {@link UrlInterceptionNavHandler}s.
     *
     * @param linkUri An absolute {@link Uri}
     * @return True if a matching nav handler is found and the feature is launchable, else false
     */
    public boolean canHandleLink(Uri linkUri) {
        boolean canHandle = false;

        if (linkUri == null) {
            return canHandle;
        }

        // Handlers are checked in JSON order and only the first match decides. Status is computed
        // only on a match, so links no handler accepts take no weblab snapshot and log no metric.
        for (UrlInterceptionNavHandler urlInterceptionNavHandler : mNavHandlerRegistry
                                                                           .getUrlInterceptionNavHandlerList()) {
            if (urlInterceptionNavHandler.canHandle(linkUri)) {
                FeatureStatus featureStatus = getFeatureStatus();

                // A matching but non-launchable feature logs one metric and returns false without
                // trying the remaining handlers.
                if (featureStatus != FeatureStatus.LAUNCHABLE) {
                    logUnhandledLaunchMetric(featureStatus, linkUri);
                    return canHandle;
                }

                canHandle = true;
                break;
            }
        }

        return canHandle;
    }

    public NavHandlerRegistry getNavHandlerRegistry() {
        return mNavHandlerRegistry;
    }

    public boolean isAvailable() {
        return getFeatureStatus() == FeatureStatus.LAUNCHABLE;
    }

    @Override
    public int hashCode() {
        // Covers the same fields as equals. The injected fields, the treatment snapshot and
        // mNativeWeblabNames are left out, so profiles differing only in those are equal.
        return Objects.hashCode(
                mFeatureName,
                mLaunchWeblabName,
                mTreatmentToCdnMap,
                mBaseCdnUri,
                mUnsupportedFlavors,
                mNavHandlerRegistry);
    }

    @Override
    public boolean equals(Object otherObj) {
        boolean isEqual;

        if (this == otherObj) {
            isEqual = true;
        } else if (!(otherObj instanceof FeatureProfile)) {
            isEqual = false;
        } else {
            FeatureProfile otherFeatureProfile = (FeatureProfile) otherObj;

            isEqual = Objects.equal(mFeatureName, otherFeatureProfile.mFeatureName)
                    && Objects.equal(mLaunchWeblabName, otherFeatureProfile.mLaunchWeblabName)
                    && Objects.equal(mTreatmentToCdnMap, otherFeatureProfile.mTreatmentToCdnMap)
                    && Objects.equal(mBaseCdnUri, otherFeatureProfile.mBaseCdnUri)
                    && Objects.equal(mUnsupportedFlavors, otherFeatureProfile.mUnsupportedFlavors)
                    && Objects.equal(mNavHandlerRegistry, otherFeatureProfile.mNavHandlerRegistry);
        }

        return isEqual;
    }

    FeatureStatus getFeatureStatus() {
        boolean availableInSsnap = mAvailability.isAvailable();
        // An empty list skips the getCurrentFlavor call. Both sides are lowercased with Locale.US,
        // so the match ignores case.
        boolean availableOnCurrentFlavor = mUnsupportedFlavors.isEmpty()
                || !mUnsupportedFlavors.contains(mAvailability.getCurrentFlavor().
                        toLowerCase(Locale.US));
        // Runs even when SSNAP is unavailable, so the treatment snapshot is taken either way.
        boolean featureWeblabEnabled = getIsWeblabEnabledAndSnapshotIfNecessary();

        // Precedence when several checks fail: SSNAP unavailability first, then flavor, then
        // weblab.
        return !availableInSsnap
                ? FeatureStatus.SSNAP_UNAVAILABLE
                : !availableOnCurrentFlavor
                        ? FeatureStatus.UNSUPPORTED_FLAVOR
                        : !featureWeblabEnabled
                                ? FeatureStatus.LAUNCH_WEBLAB_DISABLED
                                : FeatureStatus.LAUNCHABLE;
    }

    /**
     * Detects if weblab for this feature is enabled and caches results. The weblab is considered
     * enabled if there is no launch weblab defined and a base CDN exists, or if the feature launch weblab treatment
     * assignment exists within the map of treatments using treatments as keys.
     *
     * @return True if feature weblab is enabled, else false
     */
    private boolean getIsWeblabEnabledAndSnapshotIfNecessary() {
        boolean weblabEnabled;

        if (Strings.isNullOrEmpty(mLaunchWeblabName)) {
            weblabEnabled = mBaseCdnUri != null;
        } else {
            /*
             * Cache the weblab treatment for lifecycle.
             */
            if (mLaunchWeblabTreatmentSnapshot == null) {
                mLaunchWeblabTreatmentSnapshot =
                        WeblabUtil.getTreatmentAssignmentForWeblab(mLaunchWeblabName, true);
            }

            // A null snapshot is never a key, so a failed treatment lookup counts as disabled.
            weblabEnabled = mTreatmentToCdnMap.containsKey(mLaunchWeblabTreatmentSnapshot);
        }

        return weblabEnabled;
    }

    private void logUnhandledLaunchMetric(FeatureStatus unavailabilityReason, Uri uri) {
        SsnapMetricName metricName;

        // Schemes in the deep-link set log under the deep-link metric, and all others under URL
        // interception. The FeatureStatus name is appended to either one.
        if (InternalConstants.MShop.DEEP_LINK_SCHEMES.contains(uri.getScheme())) {
            metricName = SsnapMetricName.DEEPLINK_LAUNCH_UNHANDLED;
        } else {
            metricName = SsnapMetricName.URL_INTERCEPTION_LAUNCH_UNHANDLED;
        }

        mMetricsHelper.logCounter(new SsnapMetricEvent.Builder(metricName)
            .featureName(mFeatureName)
            .appendToMetricName(unavailabilityReason.name())
            .uri(uri)
            .build());
    }

    private static ImmutableSet<String> readNativeWeblabNames(JSONObject featureProfileJson)
            throws JSONException {
        ImmutableSet.Builder<String> builder = ImmutableSet.builder();
        // Required array. Duplicate names collapse into one set entry.
        JSONArray weblabNamesJson = featureProfileJson.getJSONArray(JSON_KEY_NATIVE_WEBLABS);

        for (int i = 0; i < weblabNamesJson.length(); i++) {
            builder.add(weblabNamesJson.getString(i));
        }

        return builder.build();
    }

    private static Uri readCdnUri(JSONObject manifestLocationJson, String key)
            throws JSONException {
        Uri uri = null;

        // Presence of the launchWeblab key decides the shape, whatever its value. With the key
        // present, the base URI stays null.
        if (!manifestLocationJson.has(JSON_KEY_LAUNCH_WEBLAB)) {
            uri = Uri.parse(manifestLocationJson.getString(key));
        }

        return uri;
    }

    private static Map<String, Uri> readTreatmentToCdnMap(
            JSONObject manifestLocationJson,
            String key) throws JSONException {
        ImmutableMap.Builder<String, Uri> treatmentToCdnBuilder = ImmutableMap.builder();

        if (manifestLocationJson.has(JSON_KEY_LAUNCH_WEBLAB)) {
            // Throws JSONException when launchWeblab is present but baseCDNUrl is a plain string.
            JSONObject baseCdnUrl = manifestLocationJson.getJSONObject(key);
            Iterator<String> treatmentIterator = baseCdnUrl.keys();

            while (treatmentIterator.hasNext()) {
                String treatment = treatmentIterator.next();
                treatmentToCdnBuilder.put(treatment, Uri.parse(baseCdnUrl.getString(treatment)));
            }
        }

        return treatmentToCdnBuilder.build();
    }

    private static String readLaunchWeblabName(JSONObject manifestLocationJson) throws JSONException {
        String launchWeblabName = null;

        if (manifestLocationJson.has(JSON_KEY_LAUNCH_WEBLAB)) {
            launchWeblabName = manifestLocationJson.getString(JSON_KEY_LAUNCH_WEBLAB);
            // An empty name is treated the same as no launch weblab.
            if (launchWeblabName.isEmpty()) {
                launchWeblabName = null;
            }
        }

        return launchWeblabName;
    }

    private NavHandlerRegistry createNavHandlerRegister(JSONObject featureProfileJson)
                                                                               throws JSONException {
        UrlInterceptionNavHandler urlInterceptionNavHandler;

        ImmutableList.Builder<UrlInterceptionNavHandler> urlInterceptionListBuilder =
                new ImmutableList.Builder<>();

        if (featureProfileJson.has(JSON_KEY_NAV_HANDLERS)) {
            JSONArray navHandlers = featureProfileJson.getJSONArray(JSON_KEY_NAV_HANDLERS);
            for (int i = 0; i < navHandlers.length(); i++) {
                JSONObject navHandler = navHandlers.getJSONObject(i);
                // A handler without "type" throws and fails the whole profile. Unknown types are
                // only logged and skipped.
                String navHandlerType = navHandler.getString(JSON_KEY_NAV_HANDLER_TYPE);
                switch (navHandlerType) {
                    case "urlInterception":
                        urlInterceptionNavHandler = UrlInterceptionNavHandler.fromJson(navHandler);
                        // Handlers for which fromJson returns null are dropped without a log. The
                        // rest keep their JSON order, which canHandleLink relies on for first
                        // match.
                        if (urlInterceptionNavHandler != null) {
                            urlInterceptionListBuilder.add(urlInterceptionNavHandler);
                        }
                        break;
                    default:
                        Log.e(TAG, navHandlerType + " is not supported, will be ignored");
                }
            }
        }

        return new NavHandlerRegistry(urlInterceptionListBuilder.build());
    }

    private static List<String> readUnsupportedFlavors(JSONObject featureProfileJson)
                                                                       throws JSONException {
        ImmutableList.Builder<String> unsupportedFlavorsBuilder = ImmutableList.builder();

        if (featureProfileJson.has(JSON_KEY_UNSUPPORTED_FLAVORS)) {
            JSONArray unsupportedFlavorsJson =
                    featureProfileJson.getJSONArray(JSON_KEY_UNSUPPORTED_FLAVORS);
            for (int i = 0; i < unsupportedFlavorsJson.length(); i++) {
                // Lowercased with Locale.US so the comparison in getFeatureStatus does not depend
                // on the device's default locale.
                unsupportedFlavorsBuilder.add(unsupportedFlavorsJson.getString(i).
                        toLowerCase(Locale.US));
            }
        }

        return unsupportedFlavorsBuilder.build();
    }

    /**
     * Feature availability reasons. The name of the value is appended to the metric name when an
     * unhandled launch is logged.
     */
    enum FeatureStatus {
        /**
         * Launch weblab treatment is not mapped to a CDN.
         **/
        LAUNCH_WEBLAB_DISABLED,

        /**
         * Device flavor not supported by feature.
         **/
        UNSUPPORTED_FLAVOR,

        /**
         * SSNAP is not available.
         **/
        SSNAP_UNAVAILABLE,

        /**
         * Feature can be launched.
         **/
        LAUNCHABLE
    }
}
