/*
 * Turns the JSON array of features from a feature integration file into an immutable map of
 * MShopFeatureProfile keyed by feature name, in array order. fromJSONArray reads each object's
 * name and launch weblab directly. It hands the string lists to readStrings and the navHandlers
 * array to readNavHandlers. A missing optional list becomes empty. Flavor names are lowercased
 * with the US locale, matching how the profile lowercases the current flavor before comparing.
 * Navigation handlers of an unknown type are logged and dropped, so they do not fail the file.
 */
package com.amazon.mobile.ssnap.mshop.featureintegration;

import android.net.Uri;

import com.amazon.mobile.ssnap.internal.navhandler.NavHandlerRegistry;
import com.amazon.mobile.ssnap.internal.navhandler.UrlInterceptionNavHandler;
import com.amazon.mobile.ssnap.mshop.featureintegration.abs.AbsSegmentsInfo;
import com.amazon.mobile.ssnap.util.Log;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the features of a feature integration file. Each feature names itself, and may name its
 * launch weblab, its native weblabs, its navigation handlers and the flavors it does not run on:
 * {@code {"featureName": "cart", "launchWeblab": "W", "nativeWeblabs": ["N"],
 * "navHandlers": [{"type": "urlInterception", ...}], "unsupportedFlavors": ["f"]}}.
 */
final class FeatureProfileJsonParser {
    private static final String TAG = FeatureProfileJsonParser.class.getSimpleName();

    static final String JSON_KEY_FEATURE_NAME = "featureName";
    static final String JSON_KEY_LAUNCH_WEBLAB = "launchWeblab";
    static final String JSON_KEY_NATIVE_WEBLABS = "nativeWeblabs";
    static final String JSON_KEY_NAV_HANDLERS = "navHandlers";
    static final String JSON_KEY_NAV_HANDLER_TYPE = "type";
    static final String JSON_KEY_UNSUPPORTED_FLAVORS = "unsupportedFlavors";
    static final String NAV_HANDLER_URL_INTERCEPTION = "urlInterception";

    private FeatureProfileJsonParser() {
    }

    /**
     * @return the features by name, in the file's order; all share the file's CDN.
     * @throws JSONException when a feature has no name or a list is malformed.
     */
    static ImmutableMap<String, MShopFeatureProfile> fromJSONArray(JSONArray features, String baseCdnUrl,
                                                                   AbsSegmentsInfo absSegments) throws JSONException {
        // ImmutableMap.Builder keeps insertion order, and build() throws IllegalArgumentException
        // when two features share a name, so one duplicate name fails the whole array.
        final ImmutableMap.Builder<String, MShopFeatureProfile> builder = ImmutableMap.builder();
        for (int i = 0; i < features.length(); i++) {
            final JSONObject feature = features.getJSONObject(i);
            // getString throws JSONException when featureName is absent, so an unnamed feature
            // aborts the parse rather than being skipped.
            final String name = feature.getString(JSON_KEY_FEATURE_NAME);
            // Each profile parses its own Uri from the same baseCdnUrl. A missing launchWeblab
            // gives null, and the profile's constructor also turns an empty one into null.
            // ImmutableSet.copyOf drops repeated native weblabs and keeps the first order, so
            // ["A","B","A"] becomes {A,B}.
            builder.put(name, new MShopFeatureProfile(name, Uri.parse(baseCdnUrl),
                    feature.optString(JSON_KEY_LAUNCH_WEBLAB, null),
                    ImmutableSet.copyOf(readStrings(feature, JSON_KEY_NATIVE_WEBLABS, false)),
                    readNavHandlers(feature),
                    readStrings(feature, JSON_KEY_UNSUPPORTED_FLAVORS, true)));
        }
        return builder.build();
    }

    /**
     * Returns the strings under key in array order, or an empty list when the key is missing or
     * its value is not an array, since optJSONArray then gives null. With lowerCase set, each
     * string is lowercased with Locale.US, so "Tablet" becomes "tablet" whatever the device
     * locale.
     */
    private static ImmutableList<String> readStrings(JSONObject feature, String key, boolean lowerCase)
            throws JSONException {
        final ImmutableList.Builder<String> builder = ImmutableList.builder();
        final JSONArray array = feature.optJSONArray(key);
        // The null test sits in the loop condition, so a missing array just means zero iterations.
        for (int i = 0; array != null && i < array.length(); i++) {
            builder.add(lowerCase ? array.getString(i).toLowerCase(Locale.US) : array.getString(i));
        }
        return builder.build();
    }

    /**
     * Builds the registry from navHandlers; a missing array yields a registry with no handlers.
     * Only urlInterception entries for which fromJson returns non-null are kept. An element that
     * is not an object makes getJSONObject throw JSONException.
     */
    private static NavHandlerRegistry readNavHandlers(JSONObject feature) throws JSONException {
        final ImmutableList.Builder<UrlInterceptionNavHandler> builder = ImmutableList.builder();
        final JSONArray navHandlers = feature.optJSONArray(JSON_KEY_NAV_HANDLERS);
        for (int i = 0; navHandlers != null && i < navHandlers.length(); i++) {
            final JSONObject navHandler = navHandlers.getJSONObject(i);
            // optString returns an empty string when type is absent, so such an entry takes the
            // unsupported branch and is logged with an empty type.
            final String type = navHandler.optString(JSON_KEY_NAV_HANDLER_TYPE);
            if (NAV_HANDLER_URL_INTERCEPTION.equals(type)) {
                final UrlInterceptionNavHandler handler = UrlInterceptionNavHandler.fromJson(navHandler);
                if (handler != null) {
                    builder.add(handler);
                }
            } else {
                Log.e(TAG, type + " is not supported, will be ignored");
            }
        }
        return new NavHandlerRegistry(builder.build());
    }
}
