/*
 * Decides whether a search alias belongs to a fixed set of HVE store aliases and, when a scope is
 * recorded for the current URL, rewrites a generic "aps" search to that scope. The alias checks
 * read static tables, and the scope-enabled check also requires a weblab treatment.
 * handlePreviousSearchInfo keeps the last query it saw, so a later "aps" search on a scoped page
 * takes the earlier scope before falling back to the URL's recorded scope. Page registration is
 * passed on to SearchScopeService rather than stored here.
 */
package com.amazon.mShop.hveLandingPageModule;

import android.content.Intent;

import com.amazon.mShop.hveLandingPageModule.api.ScopeSearchController;
import com.amazon.mShop.searchscope.api.SearchScopeService;
import com.amazon.pantry.search.SearchScopeEvent;
import com.amazon.platform.extension.weblab.Weblabs;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.search.resources.query.RetailSearchQuery;
import com.google.common.collect.ImmutableMap;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ScopeSearchControllerImpl implements ScopeSearchController {

    /**
     * Eight aliases; the two maps below use exactly these keys.
     */
    public static final Set<String> HVE_STORE_NAMES = new HashSet<>(Arrays.asList(
            "cyber-monday", "prime-day", "black-friday", "prime-exclusive", "apparel", "fashion", "todays-deals", "early-access"));

    /**
     * Each alias maps to a search path of the form "/s?i=<alias>", for example "prime-day" to
     * "/s?i=prime-day".
     */
    public static final Map<String, String> HVE_ALIAS_TO_SEARCH_URL_PATH = ImmutableMap.<String, String>builder()
            .put("cyber-monday", "/s?i=cyber-monday")
            .put("prime-day", "/s?i=prime-day")
            .put("black-friday", "/s?i=black-friday")
            .put("prime-exclusive", "/s?i=prime-exclusive")
            .put("apparel", "/s?i=apparel")
            .put("fashion", "/s?i=fashion")
            .put("todays-deals", "/s?i=todays-deals")
            .put("early-access", "/s?i=early-access")
            .build();

    /**
     * Several aliases share one display name: "cyber-monday", "black-friday" and "todays-deals"
     * all map to "Deals".
     */
    public static final Map<String, String> HVE_ALIAS_TO_CATEGORY_NAME = ImmutableMap.<String, String>builder()
            .put("cyber-monday", "Deals")
            .put("prime-day", "Prime Day")
            .put("black-friday", "Deals")
            .put("prime-exclusive", "Just for Prime")
            .put("apparel", "Amazon Fashion Sales & Deals")
            .put("fashion", "Amazon Fashion Sales & Deals")
            .put("todays-deals", "Deals")
            .put("early-access", "Early Access")
            .build();


    /**
     * Keyed by URL; an entry whose value is null counts as not scoped.
     */
    private HashMap<String, SearchScopeEvent> keyToScope = new HashMap<>();
    private String currentUrl = "";
    private boolean cameFromSearchActivity = false;
    private RetailSearchQuery previousSearch = null;

    /**
     * True only when the current URL has a non-null scope entry, so an empty map or an unmatched
     * URL gives false.
     */
    private boolean onMashScopedPage() {
        return (keyToScope.containsKey(getCurrentUrl()) && keyToScope.get(getCurrentUrl()) != null);
    }

    private String getCurrentUrl() {
        return currentUrl;
    }

    @Override
    public void addSearchScopedPage(String url, String scopeDisplayMessagePrefix, String scopeAlias, String category) {
        // If the service is not available, the registration is dropped without any error.
        final SearchScopeService searchScopeService = ShopKitProvider.getService(SearchScopeService.class);
        if (searchScopeService != null) {
            searchScopeService.registerToContext(url, scopeDisplayMessagePrefix, scopeAlias, category);
        }
    }

    @Override
    public void handlePreviousSearchInfo(Intent intent, RetailSearchQuery query) {
        // Example: on a scoped page, an "aps" query following a "prime-day" search becomes
        // "prime-day"; with no previous search, or a previous "aps" one, it takes the URL's scope
        // instead. query.getAlias is only reached when on a scoped page.
        if(onMashScopedPage() && "aps".equals(query.getAlias()) &&
                previousSearch != null && !"aps".equals(previousSearch.getAlias())){
            query.setAlias(previousSearch.getAlias());
        } else if (onMashScopedPage() && "aps".equals(query.getAlias())) {
            query.setAlias(keyToScope.get(getCurrentUrl()).getScope());
        }
        // Stored whether or not a rewrite happened and after any rewrite, so the next call
        // compares against the alias actually used.
        previousSearch = query;
    }

    @Override
    public boolean isHVESearchScopeEnabled(String alias){
        // Both conditions are needed: a known alias with the weblab off gives false.
        return (HVE_STORE_NAMES.contains(alias) && isScopeSearchWeblabOn());
    }

    private boolean isScopeSearchWeblabOn() {
        // Any treatment other than "T1" counts as off.
        return "T1".equals(Weblabs.getWeblab("HVE_SCOPE_SEARCH_ANDROID_255712").getTreatment());
    }

    @Override
    public boolean isHVESearchAlias(String alias){
        return HVE_STORE_NAMES.contains(alias);
    }

    @Override
    public boolean isHVESearchScopeEnabledForMigration() {
        // Constant true, independent of any alias or weblab.
        return true;
    }

}
