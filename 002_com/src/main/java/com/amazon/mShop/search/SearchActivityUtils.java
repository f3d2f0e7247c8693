package com.amazon.mShop.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewAnimator;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.categoryBrowse.CategoryMetadata;
import com.amazon.mShop.control.item.ClickStreamTag;
import com.amazon.mShop.net.CookieBridge;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.searchentry.api.display.SearchEntry;
import com.amazon.mShop.sso.SSOUtil;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mShop.util.Util;
import com.amazon.mShop.voice.api.VoiceAssistantService;
import com.amazon.mobile.ssnap.api.LaunchManager;
import com.amazon.mobile.ssnap.api.SsnapFragment;
import com.amazon.mshopsearch.api.CategoryMetadataMigration;
import com.amazon.mshopsearch.api.SearchService;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.search.resources.query.RetailSearchQuery;
import com.amazon.searchapp.retailsearch.client.SearchMethod;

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
    private static boolean sShouldShowBarcodeEntry = true;

    /**
     * Set when a key goes down on a search screen.
     */
    public static boolean sDownKeyFromSearch = false;

    /** The SSNAP feature that shows the search results page, and the point it is launched from. */
    private static final String SEARCH_FEATURE_NAME = "search";
    private static final String SEARCH_LAUNCH_POINT = "search";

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

    /**
     * @return whether the web search screen has moved to the migrated search, which shows search
     * pages in any screen
     */
    public static boolean isWebSearchActivityMigrationEnabled() {
        return ShopKitProvider.getService(SearchService.class).isPhoneLibMigrationEnabled();
    }

    /**
     * @return whether the context shows the search entry or the search results, as the search
     * service tells
     */
    public static boolean isSearchPageDisplayed(Context context) {
        return ShopKitProvider.getService(SearchService.class).isSearchPageDisplayed(context);
    }

    /**
     * @return the search term of the results last shown, from the search service
     */
    public static String getPreviousSearchTerm() {
        return ShopKitProvider.getService(SearchService.class).getPreviousSearchTerm();
    }

    public static void setDepartmentSearchUrl(String departmentSearchUrl) {
        sDepartmentSearchUrl = departmentSearchUrl;
    }

    public static String getCurrentDepartmentSearchUrl() {
        return sDepartmentSearchUrl;
    }

    public static void setDepartmentName(String departmentName) {
        sDepartmentName = departmentName;
    }

    public static String getCurrentDepartmentName() {
        return sDepartmentName;
    }

    /**
     * Sets the department filter (such as "n:283155") that a query without one of its own is
     * searched in.
     */
    public static void setDepartmentFilter(String departmentFilter) {
        sDepartmentFilter = departmentFilter;
    }

    public static String getCurrentDepartmentFilter() {
        return sDepartmentFilter;
    }

    public static void setSearchAlias(String searchAlias) {
        sSearchAlias = searchAlias;
    }

    public static String getCurrentSearchAlias() {
        return sSearchAlias;
    }

    /**
     * Sets whether the search entry offers the barcode scanner.
     */
    public static void setShouldShowBarcodeEntry(boolean shouldShowBarcodeEntry) {
        sShouldShowBarcodeEntry = shouldShowBarcodeEntry;
    }

    /**
     * @return the id of the customer's session, or null when there is none
     */
    public static String getSessionId() {
        return CookieBridge.getCurrentSessionId();
    }

    /**
     * @return the directed id of the signed-in customer, or null when no one is signed in
     */
    public static String getDirectedId() {
        return SSOUtil.getCurrentAccount(AndroidPlatform.getInstance().getApplicationContext());
    }

    /**
     * Builds the query that a search intent asks for: a search page address (paramDataUrl) first,
     * then a query that the intent carries, then products (paramAsins), and else the search term
     * in the department of the intent's filter (its last ':' part) or, without one, the stored
     * department filter.
     *
     * @return the query, or null when the intent has no data
     */
    public static RetailSearchQuery createRetailSearchQueryFromIntentData(Intent intent, String searchTerm) {
        final Uri data = intent.getData();
        if (data == null) {
            return null;
        }
        final String dataUrl = data.getQueryParameter("paramDataUrl");
        if (!Util.isEmpty(dataUrl)) {
            return RetailSearchQuery.fromUrl(dataUrl);
        }
        final RetailSearchQuery parcelled = intent.getParcelableExtra(RetailSearchQuery.INTENT_EXTRA_KEY);
        if (parcelled != null) {
            return parcelled;
        }
        final String asins = data.getQueryParameter("paramAsins");
        if (!Util.isEmpty(asins)) {
            return RetailSearchQuery.fromAsins(asins);
        }
        String deptId = data.getQueryParameter("paramDepartmentFilter");
        if (Util.isEmpty(deptId)) {
            deptId = data.getQueryParameter("paramSuggestionDepartmentFilter");
        }
        if (Util.isEmpty(deptId)) {
            deptId = sDepartmentFilter;
        }
        if (!Util.isEmpty(deptId)) {
            final String[] parentDeptIds = deptId.split(":");
            if (parentDeptIds.length > 0) {
                deptId = parentDeptIds[parentDeptIds.length - 1];
            }
        }
        return Util.isEmpty(deptId) ? new RetailSearchQuery(searchTerm) : new RetailSearchQuery(deptId, searchTerm);
    }

    /**
     * Sets the search method (paramMethod) and ref tag (paramRefTag) that the intent's data gives
     * on the query.
     *
     * @param keepQueryRefTag whether a ref tag that the query has already stays
     */
    public static void setFieldsOnRetailSearchQueryFromIntentData(RetailSearchQuery rsQuery, Intent intent,
            boolean keepQueryRefTag) {
        final Uri data = intent.getData();
        if (data == null) {
            return;
        }
        final SearchMethod searchMethod = SearchMethod.find(data.getQueryParameter("paramMethod"));
        if (searchMethod != null) {
            rsQuery.setSearchMethod(searchMethod);
        }
        final String refTag = data.getQueryParameter("paramRefTag");
        if (!Util.isEmpty(refTag) && !(keepQueryRefTag && !Util.isEmpty(rsQuery.getRefTag()))) {
            rsQuery.setRefTag(refTag);
        }
    }

    /**
     * Gives the search intent the ref tag (paramRefTag of its data), and the query it carries too.
     */
    public static void updateRefTagOnQueryIntent(Intent queryIntent, String refTag) {
        if (queryIntent == null || queryIntent.getData() == null) {
            return;
        }
        final Uri data = queryIntent.getData();
        final Uri.Builder builder = data.buildUpon().clearQuery();
        for (String name : data.getQueryParameterNames()) {
            if (!"paramRefTag".equals(name)) {
                for (String value : data.getQueryParameters(name)) {
                    builder.appendQueryParameter(name, value);
                }
            }
        }
        builder.appendQueryParameter("paramRefTag", refTag);
        queryIntent.setData(builder.build());
        final RetailSearchQuery rsQuery = queryIntent.getParcelableExtra(RetailSearchQuery.INTENT_EXTRA_KEY);
        if (rsQuery != null) {
            rsQuery.setRefTag(refTag);
            queryIntent.putExtra(RetailSearchQuery.INTENT_EXTRA_KEY, rsQuery);
        }
    }

    /**
     * Puts the results view under the app bars of a results container, named by the search term.
     * A view that already is in a container keeps it.
     */
    public static View wrapSearchBar(AmazonActivity activity, View resultsView, String searchTerm) {
        SearchResultsContainer container;
        if (resultsView.getParent() instanceof SearchResultsContainer) {
            container = (SearchResultsContainer) resultsView.getParent();
        } else {
            if (resultsView.getParent() instanceof ViewGroup) {
                ((ViewGroup) resultsView.getParent()).removeView(resultsView);
            }
            container = new SearchResultsContainer(activity);
            container.setSearchResultView(resultsView);
        }
        container.setSearchTerm(searchTerm);
        return container;
    }

    /**
     * Once results are the top view, drops the views under them, all but the most recent search
     * entry when it is to be kept, and tells the listeners that the search entry is hidden.
     */
    public static void updateViewAnimator(ViewAnimator viewAnimator, boolean keepLastSearchEntryView,
            Iterable<SearchActivityEventListener> listeners, AmazonActivity activity) {
        boolean entryKept = false;
        for (int i = viewAnimator.getChildCount() - 2; i >= 0; i--) {
            if (keepLastSearchEntryView && !entryKept && viewAnimator.getChildAt(i) instanceof SearchEntry) {
                entryKept = true;
            } else {
                viewAnimator.removeViewAt(i);
            }
        }
        for (SearchActivityEventListener listener : listeners) {
            listener.searchEntryViewHidden(activity);
        }
    }

    /**
     * @return the fragment of the search results page for the query, or null when the feature
     *         cannot be launched
     */
    public static SsnapFragment getSsnapFragmentForQuery(LaunchManager launcher, RetailSearchQuery rsQuery,
            String uuid, boolean useNativeParser) {
        final Bundle options = new Bundle();
        options.putParcelable(RetailSearchQuery.INTENT_EXTRA_KEY, rsQuery);
        options.putString("keywords", rsQuery.getKeywords());
        options.putString("searchAlias", rsQuery.getAlias());
        options.putString("uuid", uuid);
        options.putBoolean("useNativeParser", useNativeParser);
        options.putBoolean("showBarcodeEntry", sShouldShowBarcodeEntry);
        return launcher.fragmentForFeature(SEARCH_FEATURE_NAME, SEARCH_LAUNCH_POINT, options);
    }
}
