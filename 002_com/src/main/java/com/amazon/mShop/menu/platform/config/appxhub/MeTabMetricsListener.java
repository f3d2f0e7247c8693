/*
 * Mirrors HamburgerTabMetricsListener callback for callback, but every ref marker starts with me_
 * instead of hm_ and logs go under this class's own tag, so metrics from the two listeners stay
 * apart. Each RDCListener event logs one marker through the AppChromeMetricsLogger singleton.
 * Failure events also give LogUtils.logError an exception, either the one passed in or a new one
 * wrapping a MessageFormat message. There is no field besides the constant tag, so instances share
 * nothing and the calls need no particular order.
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

public class MeTabMetricsListener implements RDCListener {
    /**
     * getSimpleName yields MeTabMetricsListener, the tag attached to every error this listener
     * logs.
     */
    private static final String TAG = MeTabMetricsListener.class.getSimpleName();

    @Override
    public void onFailToParseRemoteItemMissingData(RemoteDataController rdc, JsonElement item, JsonElement remoteData, String errMessage) {
        AppChromeMetricsLogger.getInstance().logRefMarker("me_item_missing_d");
    }

    @Override
    public void onFailToParseRemoteItemMissingDefaultAttributes(RemoteDataController rdc, RawItem item, String errMessage) {
        // The raw item and errMessage are not used; only the me_item_missing_da marker is logged.
        AppChromeMetricsLogger.getInstance().logRefMarker("me_item_missing_da");
    }

    @Override
    public void onLoadFromBundledData(RemoteDataController rdc, Marketplace marketplace, Locale locale) {
        AppChromeMetricsLogger.getInstance().logRefMarker("me_bundled_s");
    }

    @Override
    public void onFailToParseBundledData(RemoteDataController rdc, Marketplace marketplace, Locale locale, Exception error) {
        AppChromeMetricsLogger.getInstance().logRefMarker("me_bundled_p_f");
        // Parse failures of bundled and cached data pass true to logError. The fetch parse and
        // network failures pass false. The meaning of the flag lives in LogUtils.
        LogUtils.logError(TAG, error, true);
    }

    @Override
    public void onFailToFindBundledData(RemoteDataController rdc, Marketplace marketplace, Locale locale, Exception error) {
        // Deliberately logs no marker and no error when bundled data is missing.
        return;
    }

    @Override
    public void onLoadFromRemoteCache(RemoteDataController rdc, Marketplace marketplace, Locale locale) {
        AppChromeMetricsLogger.getInstance().logRefMarker("me_remote_s");
    }

    @Override
    public void onFailToParseRemoteCache(RemoteDataController rdc, Marketplace marketplace, Locale locale, Exception error) {
        AppChromeMetricsLogger.getInstance().logRefMarker("me_remote_p_f");
        LogUtils.logError(TAG, error, true);
    }

    @Override
    public void onFetch(RemoteDataController rdc, Marketplace marketplace, Locale locale) {
        AppChromeMetricsLogger.getInstance().logRefMarker("me_fetch_s");
    }

    @Override
    public void onTryToFetchWithInvalidUrl(RemoteDataController rdc, String url, Marketplace marketplace, Locale locale) {
        AppChromeMetricsLogger.getInstance().logRefMarker("me_fetch_inurl");
        String logMsg = MessageFormat.format("NavMenu attempting to fetch from invalid url - {0}", url);
        // This Exception is never thrown. It exists so that logError receives a Throwable holding
        // the formatted url message and a stack trace from this point.
        Exception e = new Exception(logMsg);
        LogUtils.logError(TAG, e, false);
    }

    @Override
    public void onFetchForUpdateNotModified(RemoteDataController rdc, Marketplace marketplace, Locale locale) {
        AppChromeMetricsLogger.getInstance().logRefMarker("me_fetch_notmod");
    }

    @Override
    public void onFailToFetchWithParsingError(RemoteDataController rdc, Marketplace marketplace, Locale locale, Exception error) {
        AppChromeMetricsLogger.getInstance().logRefMarker("me_fetch_p_f");
        // The supplied error is passed through as it is, with false as the third argument.
        LogUtils.logError(TAG, error, false);
    }

    @Override
    public void onFailToFetchWithNoMenuError(RemoteDataController rdc, Marketplace marketplace, Locale locale) {
        AppChromeMetricsLogger.getInstance().logRefMarker("me_fetch_nomenu");
        // The marketplace is rendered via toString and the locale via LanguageTag.toLocaleString.
        // A null value for either would show as null in the text.
        String msg = MessageFormat.format("No menu found for marketplace {0}, locale {1}", marketplace, LanguageTag.toLocaleString(locale));
        Exception e = new Exception(msg);
        LogUtils.logError(TAG, e, false);
    }

    @Override
    public void onFailToFetchWithEmptyResponseError(RemoteDataController rdc, Marketplace marketplace, Locale locale, int statusCode) {
        // The suffix joins the status code and locale string with underscores. For example, status
        // 500 and locale string L make me_fetch_er_f_500_L, so every distinct code and locale pair
        // becomes its own marker name.
        String refMarkerNameSuffix = "_" + statusCode + "_" + LanguageTag.toLocaleString(locale);
        AppChromeMetricsLogger.getInstance().logRefMarker("me_fetch_er_f" + refMarkerNameSuffix);
        String msg = MessageFormat.format("No response found for marketplace {0}, locale {1}", marketplace, LanguageTag.toLocaleString(locale));
        Exception e = new Exception(msg);
        LogUtils.logError(TAG, e, true);
    }

    @Override
    public void onFailToFetchWithVolleyResponseNull(RemoteDataController rdc, Marketplace marketplace, Locale locale) {
        AppChromeMetricsLogger.getInstance().logRefMarker("me_fetch_er_vn");
        // Unlike the no-menu case above, this message and the empty-response one are logged with
        // true as the third argument.
        String msg = MessageFormat.format("Volley Response null for marketplace {0}, locale {1}", marketplace, LanguageTag.toLocaleString(locale));
        Exception e = new Exception(msg);
        LogUtils.logError(TAG, e, true);
    }

    @Override
    public void onFailToFetchWithNetworkError(RemoteDataController rdc, Marketplace marketplace, Locale locale, Exception error, int statusCode) {
        String refMarkerNameSuffix = "_" + statusCode + "_" + LanguageTag.toLocaleString(locale);
        // This uses the same suffix format as the empty-response marker, so status 0 with locale
        // string L logs me_fetch_n_f_0_L.
        AppChromeMetricsLogger.getInstance().logRefMarker("me_fetch_n_f" + refMarkerNameSuffix);
        LogUtils.logError(TAG, error, false);
    }

    @Override
    public void onAppVersionExpiredFetchIntercepted(RemoteDataController rdc, Marketplace marketplace, Locale locale) {
        // Only a marker is logged here; no error goes to LogUtils.
        AppChromeMetricsLogger.getInstance().logRefMarker("me_item_f_itcept");
    }
}
