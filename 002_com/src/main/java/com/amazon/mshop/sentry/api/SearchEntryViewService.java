package com.amazon.mshop.sentry.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.amazon.mshopsearch.api.ScopedSearch;
import com.amazon.platform.navigation.api.state.NavigationOrigin;

/**
 * The search entry view: the page where the customer types a search, and the scope it searches in.
 */
public interface SearchEntryViewService {

    /**
     * @return The search alias of the department that the search is scoped to, or null.
     */
    String getScopedSearchAlias();

    /**
     * @return The search address of the department that the search is scoped to, or null.
     */
    String getScopedSearchUrl();

    /**
     * @return The content type of the search entry page.
     */
    String getSearchEntryContentType();

    /**
     * Opens the search entry from the context, scoped to the page's department if one is given.
     */
    void showSearchEntry(Context context, Intent intent, ScopedSearch scopedSearch, NavigationOrigin origin);

    /**
     * Opens the search entry over the activity in the foreground, with the extras added to the intent.
     */
    void showSearchEntry(Intent intent, Bundle extras, NavigationOrigin origin);
}
