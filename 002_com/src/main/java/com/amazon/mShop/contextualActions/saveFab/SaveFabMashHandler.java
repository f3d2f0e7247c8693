package com.amazon.mShop.contextualActions.saveFab;

import org.apache.cordova.CordovaWebView;

/**
 * Interface for managing interactions on the Save FAB from the JS layer via Mash Event Handlers.
 */
public interface SaveFabMashHandler {

    /**
     * Whether the Save feature is enabled and its components are set up for the current web view.
     */
    boolean isHeartFabAvailable();

    /**
     * Update the FAB States from the JS layer.
     * @param isInWishlist
     * @param startTime - <Long>Now()
     * @return whether the FAB was rendered
     */
    boolean renderHeartFab(String asin, boolean isInWishlist, long startTime, CordovaWebView webView);

    /**
     * Render a native toast for an addition to or deletion from a wish list.
     * @param asin
     * @param additionToList
     * @param wishListName
     */
    boolean renderNativeToast(String asin, boolean additionToList, String wishListName, boolean isReusableHearts, long startTime);

    /**
     * Render an error toast for the given ASIN. As with the other render calls, startTime feeds a
     * latency metric.
     */
    boolean renderNativeErrorToast(String asin, long startTime);



}
