package com.amazon.mShop.httpUrlDeepLink;

import android.net.Uri;

import com.amazon.mShop.deeplink.DeepLinkWeblabs;

public class DeepLinkingRefTagUtils {
    public static final String REF = "ref";
    public static final String REF_UNDERSCORE = "ref_";

    /*
     * Adds a URL ref tag <code>ref_</code> or no underscore tag <code>ref</code>
     * if the input <code>refTag</code> is neither null nor empty and if none of the
     * two tags are already part of the URL.
     *
     * @param uri       the URL to add the <code>ref</code> to
     * @param refTag    the source value for the <code>ref</code> to be added
     *
     *                  If a ref tag with <code>ref_</code> or <code>ref</code> is found, nothing is
     *                  added to the URL.
     */
    public Uri addRefTagIfMissing(Uri uri, String refTag) {
        // Either key blocks the add, so a URL that already has "ref" never also gets "ref_",
        // whichever key the weblab currently selects.
        if (uri != null && refTag != null && !refTag.isEmpty() &&
                uri.getQueryParameter(DeepLinkingRefTagUtils.REF_UNDERSCORE) == null &&
                uri.getQueryParameter(DeepLinkingRefTagUtils.REF) == null) {
            Uri.Builder builder = uri.buildUpon();
            addRefTag(refTag, builder);
            return builder.build();
        }
        return uri;
    }

    /*
    * Prepends or appends the ref tag based on the weblab value
    */
    public static void addRefTag(String refTag, Uri.Builder builder) {
        // Position and key name come from two separate weblabs, so all four combinations of
        // front/back and "ref"/"ref_" can occur.
        if (DeepLinkWeblabs.isUseRefTagNoUnderscorePrependEnabled()) {
            prependRefTag(refTag, builder);
        } else {
            appendRefTag(refTag, builder);
        }
    }

    /**
    * Appends the ref tag to the query
    */
    public static void appendRefTag(String refTag, Uri.Builder builder) {
        builder.appendQueryParameter(getRefTagQueryKey(), refTag);
    }

    /*
    * Prepends the ref tag to the query
    */
    public static void prependRefTag(String refTag, Uri.Builder builder) {
        // The query is read into a snapshot before clearQuery so the old parameters can be
        // re-appended after the ref tag.
        Uri uri = builder.build();
        builder.clearQuery().appendQueryParameter(getRefTagQueryKey(), refTag);
        // Values are re-added grouped by first appearance of each key: "?a=1&b=2&a=3" with tag "x"
        // becomes "?ref_=x&a=1&a=3&b=2" when the key is "ref_".
        for (String key : uri.getQueryParameterNames()) {
            for (String value : uri.getQueryParameters(key)) {
                builder.appendQueryParameter(key, value);
            }
        }
    }

    /*
    * Prepends the ref to the query, this is used for ProductDetailPage url Deeplinks
    */
    public static void prependRefTagForDetailPage(String refTag, Uri.Builder builder) {
        Uri uri = builder.build();
        // The key here is always "ref", independent of the key-name weblab.
        builder.clearQuery().appendQueryParameter(REF, refTag);
        for (String key : uri.getQueryParameterNames()) {
            for (String value : uri.getQueryParameters(key)) {
                builder.appendQueryParameter(key, value);
            }
        }
    }

    /*
    * Returns the ref tag query key based on the weblab value
    */
    public static String getRefTagQueryKey() {
        return DeepLinkWeblabs.isUseRefTagNoUnderscoreTagEnabled() ? "ref" : "ref_";
    }

    /**
     * Every value of the named key is removed; the remaining parameters are regrouped by key, as
     * in prependRefTag.
     */
    public static void removeUriParameter(String parameterName, Uri.Builder builder) {
        Uri uri = builder.build();
        builder.clearQuery();
        for (String key : uri.getQueryParameterNames()) {
            if (!key.equals(parameterName)) {
                for (String value : uri.getQueryParameters(key)) {
                    builder.appendQueryParameter(key, value);
                }
            }
        }
    }
}
