/*
 * Keeps one search suggestions Dagger component for the whole process: the singleton is created
 * eagerly, and getComponent builds the component on its first call.
 */
package com.amazon.mShop.iss.impl.dagger;

/**
 * Holds the one search suggestions graph of the app, built on first use.
 */
public final class SearchSuggestionsComponentProvider {
    private static final SearchSuggestionsComponentProvider INSTANCE = new SearchSuggestionsComponentProvider();

    private SearchSuggestionsInternalComponent component;

    private SearchSuggestionsComponentProvider() {
    }

    public static SearchSuggestionsComponentProvider get() {
        return INSTANCE;
    }

    public synchronized SearchSuggestionsInternalComponent getComponent() {
        // Synchronized, so two threads making the first call at once still get the same component.
        if (component == null) {
            component = DaggerSearchSuggestionsInternalComponent.create();
        }
        return component;
    }
}
