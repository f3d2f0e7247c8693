/*
 * Static helpers for the bottom search bar, holding no state and fetching services through
 * ShopKitProvider on each call. One decides per page whether the bar is hidden by matching the
 * page's target URL or content type against a fixed list, and another combines that with the
 * enabled check to decide the tab border. Others build the search hint from the current search
 * scope, register a scoped search's category metadata with the scope service, and read the
 * keepSearchBar flag from an event's JSON details. The last spots the dashboard page, the only
 * case where the top nav search bar is shown.
 */
package com.amazon.mShop.chrome.bottomSearchBar;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.chrome.actionbar.ActionBarUtils;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.rendering.api.ContentTypeProvider;
import com.amazon.mShop.searchscope.api.SearchScopeService;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.mShop.util.ResourcesUtils;
import com.amazon.mShop.web.MShopWebFragmentGenerator;
import com.amazon.mshopsearch.api.CategoryMetadataMigration;
import com.amazon.mshopsearch.api.ScopedSearch;
import com.amazon.mshopsearch.api.SearchService;
import com.amazon.platform.navigation.api.state.Navigable;
import com.amazon.platform.service.ShopKitProvider;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class BottomSearchBarUtil {

    public static final String TAG = BottomSearchBarUtil.class.getSimpleName();

    /**
     * JSON key read by getSearchBarVisibilityFromAppOverlayMashEvent.
     */
    public static final String APP_OVERLAYS_API_KEEP_SEARCH_BAR = "keepSearchBar";
    /**
     * Matched both through hideList and by shouldShowTopNavSearchBar, so the dashboard page hides
     * the bottom bar and shows the top one.
     */
    public static final String ME_PAGE_CONTENT_TYPE = "dashboard_tab";

    /**
     * Entries are matched as substrings, not exact values, so a URL whose path is "/finds/abc" or
     * a content type "dashboard_tab_x" also hides the bar; Arrays.asList gives a fixed-size list,
     * so add or remove calls throw.
     */
    public static final List<String> hideList = Arrays.asList(
            ME_PAGE_CONTENT_TYPE,
            "inspire_tab",
            "searchEntry",
            "/finds",
            "/founditonamazon"
    );

    /**
     * Private so the class is used only through its static members.
     */
    private BottomSearchBarUtil() { }

    /**
     * Only one source is filled per page: web fragment generators supply the target URI string and
     * content type providers supply the content type; a page that is both takes the web branch,
     * and any other page leaves both empty and returns false.
     */
    public static boolean isBottomSearchBarHiddenForPage(Navigable page) {
        String url = "";
        String contentType = "";
        if (page instanceof MShopWebFragmentGenerator) {
            MShopWebFragmentGenerator fragmentGenerator = (MShopWebFragmentGenerator) page;
            Uri targetUri;
            // A missing navigation parameters object or target URI leaves the URL empty, so the
            // page is not hidden.
            if (fragmentGenerator.getNavigationParameters() != null
                    && (targetUri = fragmentGenerator.getNavigationParameters().getTargetUri()) != null) {
                url = targetUri.toString();
            } else {
                url = "";
            }
        } else if (page instanceof ContentTypeProvider) {
            ContentTypeProvider contentTypeProvider = (ContentTypeProvider) page;
            contentType = contentTypeProvider.getContentType();
        }

        // Empty values are skipped so an empty string never matches through contains.
        for (String item : hideList) {
            if (StringUtils.isNotEmpty(url) && url.contains(item)) {
                return true;
            } else if (StringUtils.isNotEmpty(contentType) && contentType.contains(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Short-circuits, so the page is inspected only when the bottom bar is enabled; true means the
     * bar sits above the tabs on this page.
     */
    public static boolean shouldHideBottomTabsUpperBorder(Navigable page) {
        return ShopKitProvider.getService(BottomSearchBarService.class).isBottomSearchBarEnabled()
                && !isBottomSearchBarHiddenForPage(page);
    }

    /**
     * Get previously saved search keyword.
     */
    public static String getSearchKeyword() {
        return ShopKitProvider.getService(SearchService.class).getPreviousSearchTerm();
    }

    /**
     * set the hint in the bottom SearchView based on Current search scope.
     */
    public static String getHintForSearchView() {
        final Context context = (Context) Platform.Factory.getInstance().getApplicationContext();
        final SearchScopeService searchScopeService = ShopKitProvider.getService(SearchScopeService.class);

        final String currentCategoryName = searchScopeService.getCurrentCategoryName();
        // A null or empty category name falls back to the marketplace-specific "search" string;
        // otherwise the department format string gets the name inserted.
        if (!TextUtils.isEmpty(currentCategoryName)) {
            return context.getResources().getString(R.string.rs_search_in_department, currentCategoryName);
        } else {
            return ResourcesUtils.getMarketplaceSpecificString("com.amazon.mShop.android.lib:string/search");
        }
    }

    public static void registerScopedSearchMetadataToContext(final ScopedSearch scopedSearch) {
        // The lookup returns Object; only CategoryMetadataMigration results, with a non-null
        // scopedSearch, are registered, and anything else is ignored.
        final Object categoryFriendlyName = ActionBarUtils.getCategoryMetadataFromScopedSearch(scopedSearch);

        if (scopedSearch != null && categoryFriendlyName instanceof CategoryMetadataMigration) {
            final CategoryMetadataMigration categoryMetadata = (CategoryMetadataMigration) categoryFriendlyName;
            final SearchScopeService searchScopeService = ShopKitProvider.getService(SearchScopeService.class);

            // The fourth argument is passed as an empty string.
            searchScopeService.registerToContext(
                    categoryMetadata.searchAlias,
                    categoryMetadata.title,
                    categoryMetadata.searchUrl,
                    ""
            );
        }
    }

    /**
     * Get App Overlays API keepSearchBar() field value from MASH Event Details.
     */
    public static boolean getSearchBarVisibilityFromAppOverlayMashEvent(String eventDetails) {
        try {
            // Null or empty details give false without parsing.
            if (StringUtils.isEmpty(eventDetails)) {
                return false;
            } else {
                JSONObject jsonObject = new JSONObject(eventDetails);
                // Malformed JSON, or a missing or non-boolean key, makes org.json throw
                // JSONException, which is logged and turns into false; so only an explicit true
                // keeps the bar.
                return jsonObject.getBoolean(APP_OVERLAYS_API_KEEP_SEARCH_BAR);
            }
        } catch (final JSONException e) {
            DebugUtil.Log.d(TAG, "MASH app overlay event details parsed fail " + e.getMessage());
        }
        return false;
    }

    /**
     * Return true only when top nav search bar should be shown
     */
    public static boolean shouldShowTopNavSearchBar(Navigable page) {
        // Web fragment pages that are not content type providers always get false here.
        if (page instanceof ContentTypeProvider) {
            ContentTypeProvider contentTypeProvider = (ContentTypeProvider) page;
            String contentType = contentTypeProvider.getContentType();
            return StringUtils.isNotEmpty(contentType) && contentType.contains(ME_PAGE_CONTENT_TYPE);
        } else {
            return false;
        }
    }
}
