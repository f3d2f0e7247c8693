package com.amazon.pantry.search;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.pantry.PantryUtils;
import com.amazon.mShop.primewardrobe.PrimeWardrobeUtils;
import com.amazon.pantry.shopkit.PantryMobileModule;
import com.amazon.search.resources.query.RetailSearchQuery;

import java.util.HashMap;

/**
 * Controller responsible for handling APS scoping properties.
 * Holds the search url to represent the link to the clicked search. This allows us to easily
 * navigate through pantry and changing to the searchs.
 */
public class PantryScopeSearchController {
    private static PantryScopeSearchController instance = new PantryScopeSearchController();
    private static final String TAG = PantryScopeSearchController.class.getSimpleName();

    // Holds a mapping from a url to the search scope event attached to it.
    private HashMap<String, SearchScopeEvent> urlToScope = new HashMap<String, SearchScopeEvent>();

    /**
     * Holds the last query given to handlePreviousSearchInfo. If its alias is "pantry", the next
     * search that looks like a Pantry search is scoped to Pantry.
     */
    private RetailSearchQuery previousSearch = null;
    /**
     * This is never null, because setCurrentUrl stores null or empty as "". It is the key used to
     * look up urlToScope.
     */
    private String currentUrl = "";
    private boolean cameFromSearchActivity = false;

    private PantryScopeSearchController() {};

    public synchronized static PantryScopeSearchController getInstance() {
        if (instance == null ) {
            instance = new PantryScopeSearchController();
        }
        return instance;
    }

    private boolean onMashScopedPage() {
        return (urlToScope.containsKey(currentUrl) && urlToScope.get(currentUrl) != null);
    }

    /**
     * URL will either be a pantry or mash page depending on the current active tab.
     * @param currentUrl url of the current page, null is stored as empty
     */
    public void setCurrentUrl(String currentUrl) {
        this.currentUrl = nullToEmpty(currentUrl);
    }

    public void addSearchScopedPage(String alias, String categoryName, String searchUrl, String pageUrl){
        // All four values are required. If any is null or empty, the payload is dropped and
        // neither the map nor currentUrl changes.
        if(!(TextUtils.isEmpty(alias) || TextUtils.isEmpty(categoryName) || TextUtils.isEmpty(searchUrl) || TextUtils.isEmpty(pageUrl))){
            if (DebugSettings.DEBUG_ENABLED) {
                Log.d(TAG, String.format("Received MASH payload from Pantry Page: [%s, %s, %s, %s]", alias, categoryName, searchUrl, pageUrl));
            }
            if (PantryUtils.isScopeSearchFixEnabled()) {
                // With the flag on, the page that sent the payload becomes the current URL at
                // once, so onMashScopedPage is true for it without a separate setCurrentUrl call.
                currentUrl = pageUrl;
            }

            // The name sent by the page is replaced by the Pantry store title. Only prime
            // wardrobe, with its flag on, keeps the name from the page.
            String categoryNameToUse = getPantryStoreName();
            // For prime wardrobe, use the category name sent by the page when its search scope is enabled
            if ("prime-wardrobe".equals(alias) && PrimeWardrobeUtils.isPrimeWardrobeSearchScopeEnabled()) {
                categoryNameToUse = categoryName;
            }
            // A later payload for the same pageUrl replaces the earlier scope.
            urlToScope.put(pageUrl, new SearchScopeEvent(alias, categoryNameToUse, searchUrl, pageUrl));
        }
    }

    public void addSearchScoping(Intent intent) {
        if (intent != null) {
            // A missing extra counts as a first search. A null intent is ignored.
            cameFromSearchActivity = intent.getBooleanExtra("Launch_from_search_activity", false);
            if (cameFromSearchActivity) { // Did they come from the search activity
                handleSubsequentSearch(intent);
            } else { // They came from a page or unscoped search
                handleFirstSearch(intent);
            }
        }
    }

    /**
     * First time attempting to search Pantry. Either a page is clicked or a search is performed.
     * Still need to load to search results from the result intent.
     */
    private void handleFirstSearch(Intent intent) {
        // Only scope the search when the current page has a recorded search scope.
        if (onMashScopedPage()) {
            SearchScopeEvent searchScopeEvent = urlToScope.get(currentUrl);
            setIntentParams(intent, searchScopeEvent.getCategoryName(), searchScopeEvent.getSearchUrl(), searchScopeEvent.getScope());
        }
    }

    /**
     * Handles the intent returned from the search activity. When it carries no scoping information
     * (or pantry's) and the last search was pantry, the scoping information is filled in with Pantry.
     * Otherwise, if the current page has a recorded search scope, that scope is injected.
     * @param intent intent from search activity return
     */
    private void handleSubsequentSearch(Intent intent) {
        // Searching on pantry home page results in categoryUrl/Name not being present.
        // If the last search was pantry, this is also a pantry search.
        if (checkIntentForPantrySearch(intent) && lastSearchWasPantry()) {
            // All three category extras are replaced with the Pantry scope.
            setIntentParams(intent, getPantryStoreName(), "/s?i=pantry", "pantry");
        }
        // If the user is on a mash scoped page, reapply its search scoping.
        else if (onMashScopedPage() && PantryUtils.isScopeSearchFixEnabled()) {
            // Unlike handleFirstSearch, this path applies the page scope only when the fix flag is
            // on.
            SearchScopeEvent searchScopeEvent = urlToScope.get(currentUrl);
            setIntentParams(intent, searchScopeEvent.getCategoryName(), searchScopeEvent.getSearchUrl(), searchScopeEvent.getScope());
        }
    }

    /**
     * Helper method to set the parameters given from scoping information.
     * This does the job of REPLACING our intent return values with what we specify.
     */
    private void setIntentParams(Intent intent, String categoryName, String searchUrl, String searchAlias){
        // putExtra replaces any value the search activity already set.
        intent.putExtra("CATEGORY_NAME", categoryName);
        intent.putExtra("CATEGORY_URL", searchUrl);
        intent.putExtra("CATEGORY_ALIAS", searchAlias);
    }

    /**
     * Checks the intent for the scoping information.
     * @param intent search activity intent
     * @return true if the intent's alias and category url are empty or pantry's
     */
    private boolean checkIntentForPantrySearch(Intent intent) {
        // Checking the categoryName from the intent is not necessary for this method
        intent.getStringExtra("CATEGORY_NAME");
        String searchUrlFromIntent = intent.getStringExtra("CATEGORY_URL");
        String aliasFromIntent = intent.getStringExtra("CATEGORY_ALIAS");

        // TextUtils.isEmpty is true for null, so missing extras count as a Pantry search. An alias
        // of "aps" with an empty URL gives false.
        boolean aliasCheck = (TextUtils.isEmpty(aliasFromIntent) || (aliasFromIntent.equals("pantry")));
        boolean urlCheck  = (TextUtils.isEmpty(searchUrlFromIntent) || (searchUrlFromIntent.equals("/s?i=pantry")));
        return aliasCheck && urlCheck;
    }

    private String nullToEmpty(String stringToVerify) {
        // Both null and "" become "".
        return (TextUtils.isEmpty(stringToVerify) ? "" : stringToVerify);
    }

    private boolean lastSearchWasPantry() {
        return (previousSearch != null) ? nullToEmpty(previousSearch.getAlias()).equals("pantry") : false;
    }

    /**
     * Used to determine a search from pantry home that should be a pantry search
     * @param intent search activity intent
     * @param retailSearchQuery query of the current search, remembered as the previous search
     */
    public void handlePreviousSearchInfo(Intent intent, RetailSearchQuery retailSearchQuery) {
        // If we are on a mash scoped page and click APS, we have to set the alias to pantry.
        if ((lastSearchWasPantry() || onMashScopedPage()) && "aps".equals(retailSearchQuery.getAlias())) {
            // The alias is changed on the caller's query object before it is stored. For example,
            // if the last search was "pantry", a new "aps" query is stored as "pantry" and keeps
            // later searches scoped. The query must not be null.
            retailSearchQuery.setAlias("pantry");
        }

        previousSearch = retailSearchQuery;
    }

    public void clearPreviousSearch() {
        previousSearch = null;
    }

    private String getPantryStoreName() {
        //Lazy load to guarantee resources are injected
        return PantryMobileModule.getSubcomponent().getMarketplaceResources().getString("com.amazon.pantry:string/pantry_store_title");
    }
}
