/*
 * Contract for scoping searches to HVE store aliases: registering scoped pages, adjusting a
 * query's alias from earlier searches, and alias and enablement checks.
 */
package com.amazon.mShop.hveLandingPageModule.api;

import android.content.Intent;

import com.amazon.search.resources.query.RetailSearchQuery;

public interface ScopeSearchController {
    void addSearchScopedPage(String url, String scopeDisplayMessagePrefix, String scopeAlias, String category);
    void handlePreviousSearchInfo(Intent intent, RetailSearchQuery query);
    boolean isHVESearchScopeEnabled(String alias);
    boolean isHVESearchAlias(String alias);
    boolean isHVESearchScopeEnabledForMigration();
}
