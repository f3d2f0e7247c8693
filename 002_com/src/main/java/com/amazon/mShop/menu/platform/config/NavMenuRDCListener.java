/*
 * Records metrics and debug logs for each event the remote data controller reports while loading
 * the navigation menu from bundled data, a remote cache or a network fetch. Most callbacks log one
 * or two ref markers through the shared AppChromeMetricsLogger instance, in two marker families
 * the code calls category 1 and category 2. Failure callbacks also hand an exception to logError,
 * which writes it to the debug log and, when debug settings allow and the caller asks for it,
 * shows it in a toast posted to the main thread. Where the controller passes no exception, the
 * callback builds one from a formatted message. Apart from the static tag, no state is kept
 * between calls.
 */
package com.amazon.mShop.menu.platform.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.actionBar.AppChromeMetricsLogger;
import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.menu.rdc.RDCListener;
import com.amazon.mShop.menu.rdc.RemoteDataController;
import com.amazon.mShop.menu.rdc.model.RawItem;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.util.DebugUtil;
import com.google.gson.JsonElement;

import java.text.MessageFormat;
import java.util.Locale;

/**
 * Callbacks from important events within the Remote Data Controller.
 * This can be used to save details about the system health, as well
 * as for debugging purposes.
 *
 */

public class NavMenuRDCListener implements RDCListener {

    /**
     * Tag for every debug log line written by logError; it is the simple class name,
     * "NavMenuRDCListener".
     */
    private static final String TAG = NavMenuRDCListener.class.getSimpleName();

    @Override
    public void onFailToParseRemoteItemMissingData(RemoteDataController rdc, JsonElement item, JsonElement remoteData, String errorMessage) {
        AppChromeMetricsLogger.getInstance().logRefMarker("anm_item_missing_d");
    }

    @Override
    public void onFailToParseRemoteItemMissingDefaultAttributes(RemoteDataController rdc, RawItem item, String errorMessage) {
        AppChromeMetricsLogger.getInstance().logRefMarker("anm_item_missing_da");
    }

    @Override
    public void onLoadFromBundledData(RemoteDataController rdc, Marketplace marketplace, Locale locale) {
        //Track category 1
        AppChromeMetricsLogger.getInstance().logRefMarker("anm_bundled_s");

        //Track category 2
        AppChromeMetricsLogger.getInstance().logRefMarker("nav_lt_bps");

    }

    /**
     * A bundled-data parse failure asks for a toast in debug builds, unlike the fetch parsing
     * failure further down, which only logs.
     */
    @Override
    public void onFailToParseBundledData(RemoteDataController rdc, Marketplace marketplace, Locale locale, Exception exception) {

        //Track category 1
        AppChromeMetricsLogger.getInstance().logRefMarker("anm_bundled_p_f");

        //Track category 2
        AppChromeMetricsLogger.getInstance().logRefMarker("nav_err_lt_bpe");

        //Log Error
        logError(exception, true);
    }

    /**
     * A missing bundled file logs no marker, and its exception is ignored.
     */
    @Override
    public void onFailToFindBundledData(RemoteDataController rdc, Marketplace marketplace, Locale locale, Exception exception) {

    }

    @Override
    public void onLoadFromRemoteCache(RemoteDataController rdc, Marketplace marketplace, Locale locale) {
        //Track category 1
        AppChromeMetricsLogger.getInstance().logRefMarker("anm_remote_s");

        //Track category 2
        AppChromeMetricsLogger.getInstance().logRefMarker("nav_lt_cps");
    }

    @Override
    public void onFailToParseRemoteCache(RemoteDataController rdc, Marketplace marketplace, Locale locale, Exception exception) {
        //Track category 1
        AppChromeMetricsLogger.getInstance().logRefMarker("anm_remote_p_f");

        //Track category 2
        AppChromeMetricsLogger.getInstance().logRefMarker("nav_err_lt_cpe");

        //Log Error
        logError(exception, true);
    }

    @Override
    public void onFetch(RemoteDataController rdc, Marketplace marketplace, Locale locale) {
        //Track category 1
        AppChromeMetricsLogger.getInstance().logRefMarker("anm_fetch_s");

        //Track category 2
        AppChromeMetricsLogger.getInstance().logRefMarker("nav_err_lt_rs");
    }

    @Override
    public void onTryToFetchWithInvalidUrl(RemoteDataController rdc, String url, Marketplace marketplace, Locale locale) {
        //Track category 2
        AppChromeMetricsLogger.getInstance().logRefMarker("nav_err_lt_rf");

        //Track category 1
        AppChromeMetricsLogger.getInstance().logRefMarker("anm_fetch_inurl");

        //Log Error
        String invalidUrlMessage = MessageFormat.format("NavMenu attempting to fetch from invalid url - {0}", url);
        // The controller passes only the url, so a plain Exception is built with the url in place
        // of {0}, letting logError handle it like any other failure.
        Exception invalidUrlException = new Exception(invalidUrlMessage);

        //Don't show Toast
        logError(invalidUrlException, false);

    }

    @Override
    public void onFetchForUpdateNotModified(RemoteDataController rdc, Marketplace marketplace, Locale locale) {
        //Track category 1
        AppChromeMetricsLogger.getInstance().logRefMarker("anm_fetch_notmod");

        //Track category 2
        AppChromeMetricsLogger.getInstance().logRefMarker("nav_err_lt_nnm");

    }

    @Override
    public void onFailToFetchWithParsingError(RemoteDataController rdc, Marketplace marketplace, Locale locale, Exception exception) {
        //Track category 2
        AppChromeMetricsLogger.getInstance().logRefMarker("nav_err_lt_rpf");

        //Track category 1
        AppChromeMetricsLogger.getInstance().logRefMarker("anm_fetch_p_f");

        // Passes false, so this failure goes to the debug log only and never shows a toast.
        logError(exception, false);
    }

    @Override
    public void onFailToFetchWithNoMenuError(RemoteDataController rdc, Marketplace marketplace, Locale locale) {
        //Track category 1
        AppChromeMetricsLogger.getInstance().logRefMarker("anm_fetch_nomenu");

        //Build log entry
        String noMenuMessage = MessageFormat.format("No menu found for marketplace {0}, locale {1}", marketplace, locale.toString());
        // MessageFormat puts the marketplace's toString in {0} and the locale string, such as
        // "en_US", in {1}.
        Exception noMenuException = new Exception(noMenuMessage);

        //Log only, no toast
        logError(noMenuException, false);
    }

    @Override
    public void onFailToFetchWithEmptyResponseError(RemoteDataController rdc, Marketplace marketplace, Locale locale, int statusCode) {

        // The marker carries the HTTP status and locale, so status 404 for locale en_US logs
        // "anm_fetch_er_f_404_en_US".
        String refMarkerSuffix = "_" + statusCode + "_" + locale.toString();

        //Track category 1
        AppChromeMetricsLogger.getInstance().logRefMarker("anm_fetch_er_f" + refMarkerSuffix);

        //Build log entry
        String noResponseMessage = MessageFormat.format("No response found for marketplace {0}, locale {1}", marketplace, locale.toString());
        Exception noResponseException = new Exception(noResponseMessage);

        //Show toast, in debug builds
        logError(noResponseException, true);
    }

    @Override
    public void onFailToFetchWithVolleyResponseNull(RemoteDataController rdc, Marketplace marketplace, Locale locale) {
        //Track category 1
        AppChromeMetricsLogger.getInstance().logRefMarker("anm_fetch_er_vn");

        //Build log entry
        String responseNullMessage = MessageFormat.format("Volley Response null for marketplace {0}, locale {1}", marketplace, locale.toString());
        Exception responseNullException = new Exception(responseNullMessage);

        //Show toast, in debug builds
        logError(responseNullException, true);
    }

    @Override
    public void onFailToFetchWithNetworkError(RemoteDataController rdc, Marketplace marketplace, Locale locale, Exception exception, int statusCode) {

        // The suffix has the same shape as in the empty-response case, so status 503 for locale
        // de_DE logs "anm_fetch_n_f_503_de_DE".
        String refMarkerSuffix = "_" + statusCode + "_" + locale.toString();

        //Track category 1
        AppChromeMetricsLogger.getInstance().logRefMarker("anm_fetch_n_f" + refMarkerSuffix);

        //Log only, no toast
        logError(exception, false);
    }

    @Override
    public void onAppVersionExpiredFetchIntercepted(RemoteDataController rdc, Marketplace marketplace, Locale locale) {
        //Track category 1
        AppChromeMetricsLogger.getInstance().logRefMarker("anm_item_f_itcept");
    }

    /**
     * The exception is declared final so the posted Runnable can still read it after this method
     * returns.
     */
    private void logError(final Exception exception, boolean showToast) {
        DebugUtil.Log.d(TAG, exception.getLocalizedMessage());
        // Both the global debug flag and the caller's showToast must be true; otherwise only the
        // debug log line above is written.
        if (DebugSettings.DEBUG_ENABLED && showToast) {
            //Show toast, in debug builds
            //Needs to be on UI Thread
            Handler mainThreadHandler = new Handler(Looper.getMainLooper());
            // Toast needs a thread with a Looper, so the toast is posted to the main looper no
            // matter which thread the controller called back on.
            mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Uses the application context from the platform factory, so no activity
                    // reference is needed to show the toast.
                    Context platformContext = (Context) Platform.Factory.getInstance().getApplicationContext();
                    Toast.makeText(platformContext, exception.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                }
            });
        }
    }
}
