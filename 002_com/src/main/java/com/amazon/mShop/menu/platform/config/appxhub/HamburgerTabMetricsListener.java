/*
 * Turns each RDCListener callback into a metric by logging a fixed ref-marker string, prefixed
 * hm_, through the AppChromeMetricsLogger singleton. Failure callbacks also pass an exception to
 * LogUtils.logError under this class's tag. Where the callback supplies no exception, one is built
 * from a formatted message and handed over without being thrown. The class holds no state beyond
 * its constant tag, so its methods can be called in any order and any number of times, each call
 * logging on its own.
 */
package com.amazon.mShop.menu.platform.config.appxhub;

import com.amazon.internationalization.service.localization.locale.LanguageTag;
import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.actionBar.AppChromeMetricsLogger;
import com.amazon.mShop.menu.rdc.RDCListener;
import com.amazon.mShop.menu.rdc.RemoteDataController;
import com.amazon.mShop.menu.rdc.model.RawItem;
import com.amazon.mShop.util.LogUtils;
import com.google.gson.JsonElement;

import java.text.MessageFormat;
import java.util.Locale;

public class HamburgerTabMetricsListener implements RDCListener {
    /**
     * getSimpleName yields HamburgerTabMetricsListener, and every logError call in this class uses
     * it as the tag, so renaming the class changes the tag in the logs.
     */
    private static final String TAG = HamburgerTabMetricsListener.class.getSimpleName();

    @Override
    public void onFailToParseRemoteItemMissingData(RemoteDataController rdc, JsonElement item, JsonElement remoteData, String errMessage) {
        // Only the marker is logged; item, remoteData and errMessage are not used.
        AppChromeMetricsLogger.getInstance().logRefMarker("hm_item_missing_d");
    }

    @Override
    public void onFailToParseRemoteItemMissingDefaultAttributes(RemoteDataController rdc, RawItem item, String errMessage) {
        AppChromeMetricsLogger.getInstance().logRefMarker("hm_item_missing_da");
    }

    @Override
    public void onLoadFromBundledData(RemoteDataController rdc, Marketplace marketplace, Locale locale) {
        AppChromeMetricsLogger.getInstance().logRefMarker("hm_bundled_s");
    }

    @Override
    public void onFailToParseBundledData(RemoteDataController rdc, Marketplace marketplace, Locale locale, Exception error) {
        AppChromeMetricsLogger.getInstance().logRefMarker("hm_bundled_p_f");
        // Both cache-parse failures pass true as the third logError argument, while the fetch
        // parse and network failures pass false; what the flag changes is decided inside LogUtils,
        // so keep each value when editing.
        LogUtils.logError(TAG, error, true);
    }

    @Override
    public void onFailToFindBundledData(RemoteDataController rdc, Marketplace marketplace, Locale locale, Exception error) {
        // Records nothing: no ref marker and no log entry are written when bundled data is not
        // found.
        return;
    }

    @Override
    public void onLoadFromRemoteCache(RemoteDataController rdc, Marketplace marketplace, Locale locale) {
        AppChromeMetricsLogger.getInstance().logRefMarker("hm_remote_s");
    }

    @Override
    public void onFailToParseRemoteCache(RemoteDataController rdc, Marketplace marketplace, Locale locale, Exception error) {
        AppChromeMetricsLogger.getInstance().logRefMarker("hm_remote_p_f");
        LogUtils.logError(TAG, error, true);
    }

    @Override
    public void onFetch(RemoteDataController rdc, Marketplace marketplace, Locale locale) {
        AppChromeMetricsLogger.getInstance().logRefMarker("hm_fetch_s");
    }

    @Override
    public void onTryToFetchWithInvalidUrl(RemoteDataController rdc, String url, Marketplace marketplace, Locale locale) {
        AppChromeMetricsLogger.getInstance().logRefMarker("hm_fetch_inurl");
        // MessageFormat substitutes the url for {0}; a null url prints as the text null rather
        // than throwing.
        String logMsg = MessageFormat.format("NavMenu attempting to fetch from invalid url - {0}", url);
        // The exception only carries the message, and its stack trace is captured here, so
        // logError receives a Throwable; it is never thrown.
        Exception e = new Exception(logMsg);
        LogUtils.logError(TAG, e, false);
    }

    @Override
    public void onFetchForUpdateNotModified(RemoteDataController rdc, Marketplace marketplace, Locale locale) {
        AppChromeMetricsLogger.getInstance().logRefMarker("hm_fetch_notmod");
    }

    @Override
    public void onFailToFetchWithParsingError(RemoteDataController rdc, Marketplace marketplace, Locale locale, Exception error) {
        AppChromeMetricsLogger.getInstance().logRefMarker("hm_fetch_p_f");
        LogUtils.logError(TAG, error, false);
    }

    @Override
    public void onFailToFetchWithNoMenuError(RemoteDataController rdc, Marketplace marketplace, Locale locale) {
        AppChromeMetricsLogger.getInstance().logRefMarker("hm_fetch_nomenu");
        // MessageFormat renders the marketplace through its toString, and the locale goes through
        // LanguageTag.toLocaleString, the same form the marker suffixes below use.
        String msg = MessageFormat.format("No menu found for marketplace {0}, locale {1}", marketplace, LanguageTag.toLocaleString(locale));
        Exception e = new Exception(msg);
        LogUtils.logError(TAG, e, false);
    }

    @Override
    public void onFailToFetchWithEmptyResponseError(RemoteDataController rdc, Marketplace marketplace, Locale locale, int statusCode) {
        // The marker name includes the status code and locale string, so each pair logs a separate
        // marker. For example, status 404 with locale string L gives hm_fetch_er_f_404_L. Because
        // the int is concatenated, 0 gives _0_ and -1 gives _-1_.
        String refMarkerNameSuffix = "_" + statusCode + "_" + LanguageTag.toLocaleString(locale);
        AppChromeMetricsLogger.getInstance().logRefMarker("hm_fetch_er_f" + refMarkerNameSuffix);
        String msg = MessageFormat.format("No response found for marketplace {0}, locale {1}", marketplace, LanguageTag.toLocaleString(locale));
        Exception e = new Exception(msg);
        LogUtils.logError(TAG, e, true);
    }

    @Override
    public void onFailToFetchWithVolleyResponseNull(RemoteDataController rdc, Marketplace marketplace, Locale locale) {
        AppChromeMetricsLogger.getInstance().logRefMarker("hm_fetch_er_vn");
        String msg = MessageFormat.format("Volley Response null for marketplace {0}, locale {1}", marketplace, LanguageTag.toLocaleString(locale));
        Exception e = new Exception(msg);
        LogUtils.logError(TAG, e, true);
    }

    @Override
    public void onFailToFetchWithNetworkError(RemoteDataController rdc, Marketplace marketplace, Locale locale, Exception error, int statusCode) {
        String refMarkerNameSuffix = "_" + statusCode + "_" + LanguageTag.toLocaleString(locale);
        // This uses the same suffix scheme as the empty-response case, so status 503 with locale
        // string L logs hm_fetch_n_f_503_L. The callback's own error is then forwarded unchanged.
        AppChromeMetricsLogger.getInstance().logRefMarker("hm_fetch_n_f" + refMarkerNameSuffix);
        LogUtils.logError(TAG, error, false);
    }

    @Override
    public void onAppVersionExpiredFetchIntercepted(RemoteDataController rdc, Marketplace marketplace, Locale locale) {
        AppChromeMetricsLogger.getInstance().logRefMarker("hm_item_f_itcept");
    }
}
