/*
 * Keeps the search history grid's card properties in a static field and exposes its row counts,
 * cells per row and image limit through static getters. The constructor, reached only through
 * init, is the one place that sets the field. Call init before any getter: until then the field is
 * null, so a getter call throws a NullPointerException.
 */
package com.amazon.vsearch.lens.mshop.features.stylesnap.searchhistory;

import com.amazon.vsearch.lens.mshop.data.shopphoto.CardProperties;

/**
 * Class used for getting SearchHistory views properties from configuration
 */
public class SearchHistoryDataFromConfig {

    private static SearchHistoryDataFromConfig sInstance = null;

    /**
     * Shared by every static getter, so all callers see whichever properties the last constructor
     * call stored.
     */
    private static CardProperties searchHistoryProperties;

    private SearchHistoryDataFromConfig(CardProperties searchHistoryProperties) {
        SearchHistoryDataFromConfig.searchHistoryProperties = searchHistoryProperties;
    }

    public static synchronized SearchHistoryDataFromConfig init(CardProperties searchHistoryProperties) {
        if (sInstance == null) {
            return new SearchHistoryDataFromConfig(searchHistoryProperties);
        }
        return sInstance;
    }

    public static int getDefaultDisplayRows() {
        return searchHistoryProperties.getDefaultDisplayRows();
    }

    public static int getExpandDisplayRows() {
        return searchHistoryProperties.getExpandDisplayRows();
    }

    public static int getNumCellsPerRows() {
        return searchHistoryProperties.getNumCellsPerRow();
    }

    public static int getMaxImageCount() {
        return searchHistoryProperties.getMaxImageCount();
    }

}
