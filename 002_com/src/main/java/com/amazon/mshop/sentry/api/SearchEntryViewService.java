package com.amazon.mshop.sentry.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.amazon.mshopsearch.api.ScopedSearch;
import com.amazon.platform.navigation.api.state.NavigationOrigin;

/**
 * Shows the search entry view and tells what it shows.
 */
public interface SearchEntryViewService {
    /**
     * Shows the search entry from {@code context}.
     *
     * @param scopedSearch the department the search is scoped to, or null
     * @return whether the search entry was shown
     */
    boolean showSearchEntry(Context context, Intent intent, ScopedSearch scopedSearch, NavigationOrigin navOrigin);

    /**
     * Shows the search entry from the application, with {@code extras} (may be null) added to {@code intent}.
     *
     * @return whether the search entry was shown
     */
    boolean showSearchEntry(Intent intent, Bundle extras, NavigationOrigin navOrigin);

    /** @return the content type of the search entry page */
    String getSearchEntryContentType();

    /** @return the alias of the scoped search, or null */
    String getScopedSearchAlias();

    /** @return the url of the scoped search, or null */
    String getScopedSearchUrl();
}
