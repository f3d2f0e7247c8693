package com.amazon.mShop.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.categoryBrowse.CategoryMetadata;
import com.amazon.mShop.control.item.ClickStreamTag;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mShop.voice.api.VoiceAssistantService;
import com.amazon.mshopsearch.api.CategoryMetadataMigration;
import com.amazon.mshopsearch.api.SearchService;
import com.amazon.platform.service.ShopKitProvider;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Static helpers for search entry actions, feature flags and category metadata.
 */
public class SearchActivityUtils {
    private static Map<Marketplace, String> sLocalizedSearchTerm = new HashMap<Marketplace, String>();
    private static String sDepartmentSearchUrl = null;
    private static String sDepartmentName = null;
    private static String sDepartmentFilter = null;
    private static String sSearchAlias = null;

    /**
     * Sets the previous search term through the search service.
     *
     * @param previousSearchTerm String value to be used on any subsequent searches as the
     * previous search term
     */
    public static void setPreviousSearchTerm(String previousSearchTerm) {
        ShopKitProvider.getService(SearchService.class).setPreviousSearchTerm(previousSearchTerm);
    }

    /**
     * Return true if Action bar search suggestion is enabled on this device. Note that the feature is controlled
     * by config_rs_actionbar_search_suggestion bool resource.
     *
     * @param context Android context
     * @return true if the feature is enabled, false otherwise
     */
    public static boolean isActionBarSearchSuggestionEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.config_rs_actionbar_search_suggestion);
    }

    /**
     * Determines whether the device is treated as a large screen device.<p>
     * Returns the flag defined by the {@code config_rs_actionbar_search_suggestion} bool resource.
     *
     * @param context Android context
     * @return true if the form factor supports large screens
     */
    public static boolean isLargeScreenDevice(Context context) {
        return isActionBarSearchSuggestionEnabled(context);
    }

    /**
     * Do a search action based on the input search term.
     *
     * @param currentActivity The current activity
     * @param searchIntent The received search intent
     * @return true if the intent is a custom search action intent and is handled, false otherwise
     */
    public static boolean doSearchAction(Activity currentActivity,
            final Intent searchIntent) {
        // A missing ref marker arrives as null and missing flags default to false.
        return doSearchAction(currentActivity, searchIntent.getDataString(),
                searchIntent.getStringExtra("REFMARKER"),
                    searchIntent.getBooleanExtra("flowActivatedFromDeepLink", false),
                    searchIntent.getSerializableExtra("flowActivatedFromDeepLinkParams"),
                    searchIntent.getBooleanExtra("barcodeActivatedFromHome", false));
    }

    /**
     * Do a search action based on the input search term.
     *
     * @param currentActivity The current activity
     * @param queryStringData The query term intent data string
     * @param refMarker The ref marker to pass on if a new activity is spawned
     * @param fromDeepLink If the search action is coming from a deep link, this is true.  Otherwise, false.
     * @param deepLinkParams The potential parameters for the deep link if the action is coming from a deeplink
     * @param isFromBarcodeHome true if the action was started from the barcode home entry point
     * @return true if the intent is a custom search action term and is handled, false otherwise
     */
    private static boolean doSearchAction(Activity currentActivity, String queryStringData,
                                                 String refMarker, boolean fromDeepLink,
                                                 Serializable deepLinkParams, boolean isFromBarcodeHome) {
        // With the literal first, a null data string matches nothing and the method returns false.
        if ("BARCODE_SEARCH_QUERY_KEYWORD".equals(queryStringData)) {
            doSearchActionBarcode(currentActivity, refMarker);
            return true;
        } else if ("IMAGE_SEARCH_QUERY_KEYWORD".equals(queryStringData)) {
            // This returns false when neither flow nor auth scan is enabled, leaving the intent to
            // the caller.
            return doSearchActionImage(currentActivity, refMarker, fromDeepLink, deepLinkParams, isFromBarcodeHome);
        } else if ("VOICE_SEARCH_QUERY_KEYWORD".equals(queryStringData)) {
            doSearchActionVoice(currentActivity);
            return true;
        }
        return false;
    }

    private static void doSearchActionBarcode(Activity currentActivity,
                                               String refMarker) {
        ActivityUtils.startBarcodeActivity(currentActivity, refMarker);
    }

    private static boolean doSearchActionImage(Activity currentActivity,
                                               String refMarker, boolean fromDeepLink,
                                               Serializable deepLinkParams, boolean isFromBarcodeHome) {
        // Image search is only handled when flow or auth scan is enabled
        if (((ActivityUtils.isFlowEnabled()) ||
                (ActivityUtils.isAuthScanEnabled(currentActivity)))) {
            // Deep links always use the fixed ref marker "deep_link_fl" and pass their parameters
            // through.
            if (fromDeepLink) {
                ActivityUtils.startFlowActivity(currentActivity, ClickStreamTag.ORIGIN_VIEW_IT_FLOW_ACTIVATED_FROM_DEEP_LINK.getTag(), "deep_link_fl", deepLinkParams);
            } else {
                // If Flow snap it is entered from Barcode Scanner Home entry point, we want to make sure
                // it stays has the same refmarker
                String mRefMarker = (isFromBarcodeHome) ? refMarker : "sr_scanit_t1";
                ActivityUtils.startFlowActivity(currentActivity, ClickStreamTag.ORIGIN_VIEW_IT_FLOW_ACTIVATED_FROM_SEARCH.getTag(), mRefMarker);
            }
            return true;
        }
        return false;
    }

    private static void doSearchActionVoice(Activity currentActivity) {
        // Voice search starts with fixed origin names and the ref marker "sr_v".
        ShopKitProvider.getService(VoiceAssistantService.class).startVoice(currentActivity, true, "SearchMShop", "SearchSuggestions",
                "sr_v");
    }

    /**
     * Builds the metadata for a scoped category. The metadata is a {@link CategoryMetadata} object,
     * or a {@link CategoryMetadataMigration} object when the phone lib migration is enabled.
     *
     * @param id node id of the scoped category
     * @param displayName name of the category that is scoped
     * @param alias search alias is part of the category metadata
     * @return a category metadata object wrapping the above params
     */
    public static Object getCategoryMetadata(String id, String displayName, String alias) {
        // Callers receive Object and must handle either metadata type, depending on the migration
        // flag.
        if(ShopKitProvider.getService(SearchService.class).isPhoneLibMigrationEnabled()) {
            return new CategoryMetadataMigration(id, displayName, alias);
        } else {
            return new CategoryMetadata(id, displayName, alias);
        }
    }
}
