/*
 * Declares what activities can request: retail-scope and configurable web activity dependencies
 * plus a GNO drawer, along with a fetcher narrowed to this type.
 */
package com.amazon.mShop.scope.app;

import com.amazon.mShop.gno.GNODrawer;
import com.amazon.mShop.webview.ConfigurableWebActivityDependencies;

/**
 * Dependencies exposed to activities.
 */
public interface ActivityDependencies extends BaseRetailScope.Dependencies, ConfigurableWebActivityDependencies {
    GNODrawer getGNODrawer();

    interface Fetcher extends ConfigurableWebActivityDependencies.Fetcher {
        @Override
        ActivityDependencies activityDependencies();
    }
}
