package com.amazon.retailsearch.android.ui.results;

/**
 * How the search results are laid out: as a list of rows or as a grid of tiles.
 */
public enum ResultLayoutType {
    ListView,
    GridView
}
