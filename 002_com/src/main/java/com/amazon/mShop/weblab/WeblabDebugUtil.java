/*
 * Provides debug helpers for overriding experiment assignments through the "experiment" cookie.
 * joinExperiments and parseWeblabCookie convert between a name-to-treatment map and the
 * ampersand-joined cookie string. setWeblabCookieOverride validates and writes that cookie, then
 * loads a page in a WebView and resets RedstoneWeblabController once the load finishes.
 * getWeblabCookie reads the cookie back from the WebView CookieManager. The save and restore pair
 * copies each locale's experiment cookie to the platform data store and back, and runs only when
 * debug settings are enabled.
 */
package com.amazon.mShop.weblab;

import android.content.Context;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.amazon.mShop.AmazonAlertDialog;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.net.CookieBridge;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.sso.SSOUtil;
import com.amazon.mShop.util.Util;
import com.google.common.base.Joiner;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * A impl to support backdoor to override weblab activations
 */
public class WeblabDebugUtil {

    private static final String TAG = WeblabDebugUtil.class.getSimpleName();

    /**
     * Gates saveLocalOverridesToDatastore and restoreLocalOverridesFromDatastore, which do nothing
     * when it is false.
     */
    private static final boolean DEBUG = DebugSettings.DEBUG_ENABLED;

    /**
     * Each entry is a name of uppercase letters, digits or underscores, a colon, then C or T with
     * optional digits, and entries are joined by ampersands. The pattern cannot match an empty
     * string, so setWeblabCookieOverride checks for emptiness separately.
     */
    private static final Pattern WEBLAB_COOKIE_BASE_PATTERN = Pattern
            .compile("[A-Z_0-9]+:[CT][0-9]*(&[A-Z_0-9]+:[CT][0-9]*)*");

    interface WeblabCookieSyncCallback {

    }

    /**
     * join a map to exp string
     */
    static String joinExperiments(Map<String, String> experiments) {
        // Returns early so an empty map yields "" without building anything.
        if (experiments.isEmpty()) {
            return "";
        }
        StringBuilder experimentCookie = new StringBuilder();
        // For example, {A:T1, B:C} becomes "A:T1&B:C", with entries in the map's iteration order.
        Joiner.on("&").withKeyValueSeparator(":").appendTo(experimentCookie, experiments);
        return experimentCookie.toString();
    }

    /**
     * parse exp string to a map
     */
    static Map<String, String> parseWeblabCookie(String weblabCookieValue) {

        String[] expStrs = weblabCookieValue.split("&");
        Map<String, String> weblabs = new HashMap<>(expStrs.length);
        for (String expStr : expStrs) {
            // For example, "A:T1&B:C" gives {A=T1, B=C}. A piece such as "A" or "A:T1:x" does not
            // split into exactly two parts and is dropped, and a repeated name keeps its last
            // value.
            String[] exp = expStr.split(":");
            if (exp.length == 2) {
                weblabs.put(exp[0], exp[1]);
            }

        }
        return weblabs;
    }

    /**
     * Set a Weblab cookie for testing purposes
     *
     * @return false if the value is non-empty and not a valid weblab cookie
     */
    static boolean setWeblabCookieOverride(Context context,
                                           String experimentCookieValue,
                                           final WeblabCookieSyncCallback callback) {
        // matches() accepts the value only if the whole value matches the pattern. For example,
        // "A_1:T1&B:C" matches.
        boolean weblabValid = WEBLAB_COOKIE_BASE_PATTERN.matcher(experimentCookieValue).matches();
        // An empty value bypasses the pattern check, so it is written as a quoted empty string,
        // while a non-empty invalid value is rejected before any cookie is changed.
        if (!Util.isEmpty(experimentCookieValue) && !weblabValid) {
            return false;
        } else {
            CookieBridge.setCookie(context,
                    false,
                    "experiment",
                    "\"" + experimentCookieValue + "\"");
            // The session-id and ubid-main cookies are blanked along with the experiment cookie,
            // before the assignment page is requested.
            CookieBridge.setCookie(context, false, "session-id", "");
            CookieBridge.setCookie(context, false, "ubid-main", "");

            requestNewWeblabAssignment(context, callback);
            return true;
        }
    }

    /**
     * Shows a message dialog while an unattached WebView loads the page named by the wishlist URL
     * resource. When that load finishes, the controller is reinitialised, an async update is
     * started, and the dialog is closed.
     */
    private static void requestNewWeblabAssignment(final Context context,
                                                   final WeblabCookieSyncCallback callback) {

        final AmazonAlertDialog assignmentDialog = new AmazonAlertDialog.Builder(context).create();
        String message = context.getString(R.string.debug_weblab_request_feature_state_assignments);
        assignmentDialog.setMessage(message);

        WebView weblabAssignmentWebView = new WebView(context);
        WebViewClient weblabAssignmentWebViewClient = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {

                // Resetting the controller before updateAsync makes the update start from the
                // cookies now set, not from its previous state.
                RedstoneWeblabController.getInstance().initOrReset(context);
                RedstoneWeblabController.getInstance().updateAsync();
                assignmentDialog.dismiss();
            }
        };

        weblabAssignmentWebView.setWebViewClient(weblabAssignmentWebViewClient);
        weblabAssignmentWebView.loadUrl(context.getString(R.string.wishlist_web_page_url));

        assignmentDialog.show();
    }

    /**
     * Gets a Weblab cookie, if one exists
     *
     * @return Weblab cookie, or an empty string
     */
    static String getWeblabCookie(Context context) {
        String wishListURL = CookieBridge.getMShopURL(context);

        CookieManager cm = CookieManager.getInstance();

        String cookies = cm.getCookie(wishListURL);
        // CookieManager returns null when no cookies exist for the URL, so an empty string is
        // returned instead.
        if (cookies == null) {
            return "";
        }

        int startWeblabCookieIdx = cookies.indexOf("experiment");
        if (startWeblabCookieIdx != -1) {
            // For example, with cookies "a=1; experiment=\"X:T1\"; b=2", the value runs from just
            // after the "=" following "experiment" up to the next ";", giving "\"X:T1\"".
            int valueStartIdx = cookies.indexOf("=", startWeblabCookieIdx) + 1;
            int valueEndIdx = cookies.indexOf(";", startWeblabCookieIdx);
            // If the experiment cookie comes last, there is no following ";", so the value runs to
            // the end of the string.
            if (-1 == valueEndIdx) {
                valueEndIdx = cookies.length();
            }

            String cookie = cookies.substring(valueStartIdx, valueEndIdx);
            if (!Util.isEmpty(cookie)) {

                // some of the rad exp cookies end up having a quote around them,
                // removing that here. after parsing we get something like this:
                // BirthdaySignBreadcrumbs~C~0:BirthdaySignBreadcrumbs106023:P|...
                return cookie.trim().replace("\"", "");
            }
        }

        return "";
    }

    /**
     * Writes the experiment cookie of every locale to the device's datastore for persistence.
     */
    public static void saveLocalOverridesToDatastore() {
        if (DEBUG) {
            Context context = (Context) Platform.Factory.getInstance().getApplicationContext();
            // Each storefront is handled on its own and stored under the same key scoped by that
            // storefront, so locales do not overwrite each other.
            for (String storefront : SSOUtil.getAllLocalesList()) {
                Map<String, String> experimentsMap = CookieBridge
                        .getCookieForLocale("experiment", context, storefront);
                // A locale with no experiment cookie writes nothing, so any value saved earlier
                // for it stays in the store.
                if ((experimentsMap != null) && !experimentsMap.isEmpty()) {
                    Platform.Factory.getInstance().getDataStore()
                            .putString("cookieJar.mShop.experiment",
                                    experimentsMap.get("experiment"),
                                    storefront);
                    Log.d(TAG, String
                            .format("[%s] Saved weblab local overrides to datastore : %s",
                                    storefront,
                                    experimentsMap.get("experiment")));
                }
            }
        }
    }

    /**
     * Restores the experiment cookie of every locale from the device's datastore,
     * then removes the stored value.
     */
    public static void restoreLocalOverridesFromDatastore() {
        if (DEBUG) {
            Context context = (Context) Platform.Factory.getInstance().getApplicationContext();
            for (String storefront : SSOUtil.getAllLocalesList()) {
                String localOverridesValue = Platform.Factory.getInstance().getDataStore()
                        .getString("cookieJar.mShop.experiment",
                                storefront);
                if ((localOverridesValue != null) && !localOverridesValue.isEmpty()) {
                    CookieBridge.setCookieForLocale(context,
                            false,
                            "experiment",
                            localOverridesValue,
                            storefront);
                    Log.d(TAG, String
                            .format("[%s] Fetched weblab local overrides from datastore : %s",
                                    storefront,
                                    localOverridesValue));
                    // The stored value is removed once it has been written back, so each saved
                    // value is restored at most once.
                    deleteLocalOverridesFromDatastore(storefront);
                }
            }
        }
    }

    /**
     * After restoring local overrides from the device's datastore, purge the data store
     */
    private static void deleteLocalOverridesFromDatastore(String storefront) {
        Platform.Factory.getInstance().getDataStore()
                .remove("cookieJar.mShop.experiment", storefront);
        Log.d(TAG, String.format("[%s] Deleted weblab local overrides from datastore", storefront));
    }
}
