package com.amazon.mshopsearch.api;

import android.content.Context;
import android.content.Intent;

import com.amazon.mobile.mash.urlrules.NavigationRequestHandler;
import com.amazon.platform.navigation.api.state.NavigationOrigin;

import java.util.List;

/**
 * Starts searches and tells what the search screens show.
 */
public interface SearchService {

    boolean startSearchActivity(Context context, Intent intent, NavigationOrigin navOrigin);

    /**
     * @param scope the page the search starts from; a {@link ScopedSearch} scopes it to its department
     */
    boolean startSearchActivity(Context context, Intent intent, Object scope);

    /** @return the intent of the search screen, without a query */
    Intent getSearchIntent(Context context);

    /** @return the intent of the search screen for what {@code builder} holds */
    Intent buildSearchIntent(SearchIntentBuilder builder);

    /** @return whether {@code context} shows the search entry or the search results */
    boolean isSearchPageDisplayed(Context context);

    /** @return whether {@code context} shows the search results */
    boolean isSearchResultsDisplayed(Context context);

    /** @return whether the search of this service (the migrated one) is in use */
    boolean isPhoneLibMigrationEnabled();

    /** @return the id of the action bar search entry's placeholder in the migrated layouts */
    int getActionBarSearchViewPlaceholderMigrationId();

    /** @return the id of the action bar's search entry container in the migrated layouts */
    int getActionBarSearchEntryContainerMigrationId();

    /** @return whether the search suggestions show under the action bar's search box on this device */
    boolean isActionBarSearchSuggestionEnabled(Context context);

    /** @return whether the keywords are a text search, not the barcode or image search keyword */
    boolean isPerformCommonSearch(String keywords);

    void setScopedSearchDepartmentName(String name);

    String getScopedSearchDepartmentName();

    void setScopedSearchAlias(String alias);

    String getScopedSearchAlias();

    void setScopedSearchUrl(String scopedSearchUrl);

    String getScopedSearchUrl();

    void setScopedSearchFilter(String scopedSearchFilter);

    String getScopedSearchFilter();

    void setPreviousSearchTerm(String term);

    void clearPreviousSearchTermForLocales(List<String> locales);

    String getPreviousSearchTerm();

    void openSearchWebviewDebugMenu(Context context);

    /** @return the content type of the search results page */
    String getSearchContentType();

    /** @return the content type of the search entry page */
    String getSearchEntryContentType();

    /** @return a new handler of the web links to search results */
    NavigationRequestHandler getNewSearchHandler();
}
