/*
 * Receives reports from a RemoteDataController about loading one menu: which source its pages came
 * from, the ways that bundled data, the stored copy, a fetch or a single item can fail, and when
 * the pages change. The controller reaches it through its config's getListener() and only calls it
 * when that is not null. onUpdatePages alone has an empty default, so an implementer that only
 * records load events can ignore page changes.
 */
package com.amazon.mShop.menu.rdc;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.menu.rdc.model.Page;
import com.amazon.mShop.menu.rdc.model.RawItem;
import com.google.gson.JsonElement;

import java.util.Locale;
import java.util.Map;

/**
 * Told where a {@link RemoteDataController} got its menu data from, what failed, and when its
 * pages change.
 */
public interface RDCListener {

    /**
     * Called after the bundled resource was read and parsed, once no usable stored copy was found.
     */
    void onLoadFromBundledData(RemoteDataController rdc, Marketplace marketplace, Locale locale);

    /**
     * Called only when the stored copy parsed into pages; the bundle is then not read.
     */
    void onLoadFromRemoteCache(RemoteDataController rdc, Marketplace marketplace, Locale locale);

    void onFetch(RemoteDataController rdc, Marketplace marketplace, Locale locale);

    void onFetchForUpdateNotModified(RemoteDataController rdc, Marketplace marketplace, Locale locale);

    /**
     * item is the failing element and remoteData the whole menu JSON; the item is left out of its
     * page.
     */
    void onFailToParseRemoteItemMissingData(RemoteDataController rdc, JsonElement item, JsonElement remoteData, String errorMessage);

    /**
     * item is already built from its data and conditions, but it is dropped because it has no
     * itemId.
     */
    void onFailToParseRemoteItemMissingDefaultAttributes(RemoteDataController rdc, RawItem item, String errorMessage);

    void onFailToParseBundledData(RemoteDataController rdc, Marketplace marketplace, Locale locale, Exception error);

    void onFailToFindBundledData(RemoteDataController rdc, Marketplace marketplace, Locale locale, Exception error);

    void onFailToParseRemoteCache(RemoteDataController rdc, Marketplace marketplace, Locale locale, Exception error);

    void onTryToFetchWithInvalidUrl(RemoteDataController rdc, String url, Marketplace marketplace, Locale locale);

    void onFailToFetchWithParsingError(RemoteDataController rdc, Marketplace marketplace, Locale locale, Exception error);

    void onFailToFetchWithNoMenuError(RemoteDataController rdc, Marketplace marketplace, Locale locale);

    void onFailToFetchWithVolleyResponseNull(RemoteDataController rdc, Marketplace marketplace, Locale locale);

    void onFailToFetchWithEmptyResponseError(RemoteDataController rdc, Marketplace marketplace, Locale locale, int statusCode);

    void onFailToFetchWithNetworkError(RemoteDataController rdc, Marketplace marketplace, Locale locale, Exception error, int statusCode);

    void onAppVersionExpiredFetchIntercepted(RemoteDataController rdc, Marketplace marketplace, Locale locale);

    /**
     * The controller's pages changed.
     */
    default void onUpdatePages(RemoteDataController rdc, Map<String, Page> pageMap) {
    }
}
