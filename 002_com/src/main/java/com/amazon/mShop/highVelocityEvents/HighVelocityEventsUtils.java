package com.amazon.mShop.highVelocityEvents;

import android.content.Intent;

import com.amazon.mShop.hveLandingPageModule.ScopeSearchControllerImpl;
import com.amazon.mShop.hveLandingPageModule.api.ScopeSearchController;
import com.amazon.search.resources.query.RetailSearchQuery;

/**
 * Search's way to the store scope of high velocity events (sales such as "prime-day"): a default
 * search started on an event's scoped page keeps that event's store.
 */
public final class HighVelocityEventsUtils {
    private static final ScopeSearchController SCOPE_SEARCH_CONTROLLER = new ScopeSearchControllerImpl();

    private HighVelocityEventsUtils() {
    }

    /**
     * @return whether the web search pages scope their searches to the event's store
     */
    public static boolean isHighVelocityEventScopeEnabledForFragmentMigration() {
        return SCOPE_SEARCH_CONTROLLER.isHVESearchScopeEnabledForMigration();
    }

    /**
     * Hands the new query to the scope controller, which may give it the event's alias, and keeps it
     * as the previous search.
     */
    public static void sendPreviousSearchInfo(final Intent intent, final RetailSearchQuery query) {
        SCOPE_SEARCH_CONTROLLER.handlePreviousSearchInfo(intent, query);
    }
}
