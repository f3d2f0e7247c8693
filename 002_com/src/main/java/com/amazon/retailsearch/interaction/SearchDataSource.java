package com.amazon.retailsearch.interaction;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The search that search's views and experiments share: one a graph. Experiments that the search
 * triggers are logged through the logger of the loader that loads its results, when one is
 * loading.
 */
@Singleton
public class SearchDataSource {

    /**
     * Takes what a loading search triggers.
     */
    public interface SearchLoaderLogger {
        void logWeblab(String weblab, String treatment);
    }

    private volatile SearchLoaderLogger searchLoaderLogger;

    @Inject
    public SearchDataSource() {
    }

    /**
     * @return the logger of the loader that is loading the search, or null when none is
     */
    public SearchLoaderLogger getSearchLoaderLogger() {
        return searchLoaderLogger;
    }
}
