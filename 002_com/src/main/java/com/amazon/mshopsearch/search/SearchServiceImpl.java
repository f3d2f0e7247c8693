/*
 * Routes search launches and answers questions about the search screens. The startSearchActivity
 * overloads all end in the four-argument version. That version tags the Intent with where the
 * launch came from and layers on department, scope-service or Fresh, Pantry and campus scoping
 * before it navigates to the search page. Most other methods delegate straight to SearchUtils,
 * SearchActivityUtils or RetailSearchEntryViewListener. The page checks compare a Context's
 * content type against "search" and "searchEntry", the same strings that getSearchContentType and
 * getSearchEntryContentType return.
 */
package com.amazon.mshopsearch.search;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import androidx.fragment.app.Fragment;
import android.view.View;

import com.amazon.mShop.campusInstantPickup.CampusInstantPickupUtils;
import com.amazon.mShop.categoryBrowse.CategoryBrowseMigrationFragment;
import com.amazon.mShop.campusInstantPickup.api.CampusInstantPickupService;
import com.amazon.mShop.fresh.FreshUtils;
import com.amazon.mShop.mash.urlrules.SearchHandler;
import com.amazon.mShop.module.shopkit.PhoneLibShopKitModule;
import com.amazon.mShop.pantry.PantryUtils;
import com.amazon.mShop.publicurl.PublicURLActivity;
import com.amazon.mShop.rendering.api.ContentTypeProvider;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.search.RetailSearchEntryViewListener;
import com.amazon.mShop.search.SearchActivityUtils;
import com.amazon.mShop.search.SearchContext;
import com.amazon.mShop.searchscope.api.SearchScopeService;
import com.amazon.mshopsearch.api.ScopedSearch;
import com.amazon.mshopsearch.api.SearchIntentBuilder;
import com.amazon.mobile.mash.urlrules.NavigationRequestHandler;
import com.amazon.mshopsearch.api.SearchService;
import com.amazon.platform.navigation.api.state.NavigationOrigin;
import com.amazon.shopkit.runtime.OptionalService;
import com.google.common.base.Preconditions;

import java.util.List;

/**
 * An implementation of the Search service class.
 */
public class SearchServiceImpl implements SearchService {
    /** The parameter supplied to the intent to indicate the launch comes from search activity. */
    private static final String LAUNCH_FROM_SEARCH_ACTIVITY = "Launch_from_search_activity";

    /** The parameter supplied to the intent to indicate the launch comes from public url activity. */
    private static final String LAUNCH_FROM_PUBLIC_URL = "Launch_From_Public_Url";

    /**
     * Passes the context as its own scope, so department scoping is applied only when the context
     * itself implements ScopedSearch.
     */
    public boolean startSearchActivity(Context context, Intent intent) {
        return startSearchActivity(context, intent, context);
    }

    @Override
    public boolean startSearchActivity(Context context, Intent intent, NavigationOrigin navOrigin) {
        // Same as the two-argument form, but keeps the caller's navigation origin instead of a
        // placeholder.
        return startSearchActivity(context, intent, context, navOrigin);
    }

    @Override
    public boolean startSearchActivity(Context context, Intent intent, Object scope) {
        // The four-argument version rejects a null origin, so a fixed placeholder URI is supplied
        // when the caller has none.
        NavigationOrigin navOrigin = new NavigationOrigin(Uri.parse("navOrigin://placeholder"));
        return startSearchActivity(context, intent, scope, navOrigin);
    }

    /**
     * A null navOrigin throws NullPointerException from Preconditions before anything else runs. A
     * null context or intent returns false without side effects. Otherwise the method mutates the
     * intent in place and always returns true once navigation is requested.
     */
    public boolean startSearchActivity(final Context context, final Intent searchIntent,
                                       final Object scope, final NavigationOrigin navOrigin) {
        Preconditions.checkNotNull(navOrigin, "navOrigin can't be null");

        boolean showSuccess = false;
        if (context == null || searchIntent == null) {
            return showSuccess;
        }

        ScopedSearch scopedSearch = null;
        // A null scope fails instanceof, so no department scoping or browse-quit metric happens in
        // that case.
        if (scope instanceof ScopedSearch) {
            scopedSearch = (ScopedSearch) scope;
            SearchUtils.updateIntentForScopedSearch(scopedSearch, searchIntent);
            CategoryBrowseMigrationFragment.logBrowseQuitToSearchMetric(context, scopedSearch.getCurrentDepartmentDepth());
        }

        // True when the caller is a SearchContext or the search page is already showing; for
        // example, launching from a context whose content type is "search" sets it true.
        boolean fromSearchActivity = context instanceof SearchContext || SearchUtils.isSearchPageDisplayed(context);
        searchIntent.putExtra(LAUNCH_FROM_SEARCH_ACTIVITY, fromSearchActivity);
        searchIntent.putExtra(LAUNCH_FROM_PUBLIC_URL, (context instanceof PublicURLActivity));

        boolean shouldUseSearchScope = false;

        // The service may be null; shouldUseSearchScope then stays false, so service is only
        // dereferenced below when it is known to be non-null.
        SearchScopeService service = PhoneLibShopKitModule.getComponent().getSearchScopeService();

        if(service != null) {
            shouldUseSearchScope = service.isEnabled();
        }

        if (shouldUseSearchScope) {
            service.addSearchScoping(context, searchIntent);

        } else {
            // Fresh scoping is used only as the fallback when the scope service is absent or
            // disabled.
            FreshUtils.addSearchScoping(searchIntent);
        }

        // Pantry scoping is added in both branches above.
        PantryUtils.addSearchScoping(searchIntent);

        // Add Campus scope if any.
        if (CampusInstantPickupUtils.isScopedSearchEnabled()) {
            final OptionalService<CampusInstantPickupService> service2 = PhoneLibShopKitModule.getComponent().getCampusInstantPickupService();
            // When the campus service is absent, campus scoping is skipped silently even though
            // the feature check passed.
            if (service2.isPresent()) {
                service2.get().getScopedSearchController().addScopedSearch(searchIntent);
            }
        }

        // Every extra and scope must be on the intent before this call, because navigation
        // consumes the intent as it stands here.
        SearchUtils.navigateToSearchPage(searchIntent, context, navOrigin);
        showSuccess = true;
        return showSuccess;
    }

    @Override
    public Intent getSearchIntent(final Context context) {
        return SearchUtils.getSearchIntent(context);
    }

    @Override
    public boolean isSearchPageDisplayed(final Context context) {
        // A null context also fails instanceof, so it yields false rather than throwing.
        if (!(context instanceof ContentTypeProvider)) {
            return false;
        }

        final String contentType = ((ContentTypeProvider) context).getContentType();
        // Both the entry screen and the results screen count; for example, a content type of
        // "search" returns true here and in isSearchResultsDisplayed, while "searchEntry" returns
        // true only here.
        return "searchEntry".equals(contentType) || "search".equals(contentType);
    }

    @Override
    public boolean isSearchResultsDisplayed(Context context) {
        if (!(context instanceof ContentTypeProvider)) {
            return false;
        }

        final String contentType = ((ContentTypeProvider) context).getContentType();
        // Narrower than isSearchPageDisplayed: the entry screen with content type "searchEntry"
        // returns false.
        return "search".equals(contentType);
    }

    @Override
    public void setScopedSearchDepartmentName(String name) {
        SearchActivityUtils.setDepartmentName(name);
    }

    @Override
    public String getScopedSearchDepartmentName() {
        return SearchActivityUtils.getCurrentDepartmentName();
    }

    @Override
    public void setScopedSearchAlias(String alias) {
        SearchActivityUtils.setSearchAlias(alias);
    }

    @Override
    public String getScopedSearchAlias() {
        return SearchActivityUtils.getCurrentSearchAlias();
    }

    @Override
    public void setScopedSearchUrl(String scopedSearchUrl) {
        SearchActivityUtils.setDepartmentSearchUrl(scopedSearchUrl);
    }

    @Override
    public String getScopedSearchUrl() {
        return SearchActivityUtils.getCurrentDepartmentSearchUrl();
    }

    @Override
    public void setScopedSearchFilter(String scopedSearchFilter) {
        SearchActivityUtils.setDepartmentFilter(scopedSearchFilter);
    }

    @Override
    public String getScopedSearchFilter() {
        return SearchActivityUtils.getCurrentDepartmentFilter();
    }

    @Override
    public void setPreviousSearchTerm(final String term) {
        SearchUtils.setPreviousSearchTerm(term);
    }

    @Override
    public void clearPreviousSearchTermForLocales(final List<String> locales) {
        SearchUtils.clearPreviousSearchTermForLocales(locales);
    }

    @Override
    public String getPreviousSearchTerm() {
        return SearchUtils.getPreviousSearchTerm();
    }

    @Override
    public void openSearchWebviewDebugMenu(final Context context) {
        // A null context is ignored and no activity is started.
        if (context != null) {
            Intent intent = new Intent(context, SearchWebviewDebugActivity.class);
            context.startActivity(intent);
        }
    }

    public View getSearchEntryView(final Fragment fragment) {
        // Any other fragment type, including null, yields null, so callers must handle a missing
        // view.
        if (fragment instanceof MShopWebSearchEntryMigrationFragment) {
            return ((MShopWebSearchEntryMigrationFragment) fragment).getmSearchEntry();
        } else {
            return null;
        }
    }

    @Override
    public Intent buildSearchIntent(final SearchIntentBuilder builder) {
        return SearchUtils.buildSearchIntent(builder);
    }

    @Override
    public boolean isPhoneLibMigrationEnabled() {
        // This service is the migrated search, so its screens are the ones in use.
        return true;
    }

    @Override
    public int getActionBarSearchViewPlaceholderMigrationId() {
        // Returns an Android resource id from this library's R class, not a view, so callers must
        // look the view up themselves.
        return R.id.action_bar_search_view_placeholder_migration;
    }

    @Override
    public int getActionBarSearchEntryContainerMigrationId() {
        return R.id.action_bar_search_entry_container;
    }

    @Override
    public boolean isActionBarSearchSuggestionEnabled(final Context context) {
        return SearchActivityUtils.isActionBarSearchSuggestionEnabled(context);
    }

    @Override
    public boolean isPerformCommonSearch(final String keywords) {
        return RetailSearchEntryViewListener.isPerformCommonSearch(keywords);
    }

    @Override
    public String getSearchContentType() {
        // Must stay equal to the literal compared in isSearchPageDisplayed and
        // isSearchResultsDisplayed, or those checks stop recognising the results page.
        return "search";
    }

    @Override
    public String getSearchEntryContentType() {
        // Must stay equal to the literal compared in isSearchPageDisplayed, or the entry screen
        // stops counting as the search page.
        return "searchEntry";
    }

    @Override
    public NavigationRequestHandler getNewSearchHandler() {
        // Returns a new handler on every call; no instance is cached or shared between callers.
        return new SearchHandler();
    }
}
