/*
 * Keeps one lazily built provider that looks up the refresher implementation class by name,
 * letting the base class resolve that class once and hand out its instance through get.
 */
package com.amazon.mShop.autorefresh.utils;

import com.amazon.mShop.autorefresh.api.AutoAppRefresher;

/**
 * Singleton accessor for the external interface bindings for the {@link AutoAppRefresher}.
 */
class AutoAppRefreshProvider extends ExternalImplementationProvider<AutoAppRefresher> {

    private static class AutoAppRefreshHolder {
        private final static AutoAppRefreshProvider INSTANCE = new AutoAppRefreshProvider();
    }

    static AutoAppRefreshProvider getInstance() {
        return AutoAppRefreshHolder.INSTANCE;
    }

    AutoAppRefreshProvider() {
        super("com.amazon.mShop.autorefresh.AutoAppRefresherImpl");
    }

    @Override
    protected boolean isExternalImplementationSingleton() {
        // Returning true makes the base class obtain the implementation through its static
        // getInstance method instead of its no-argument constructor.
        return true;
    }
}
