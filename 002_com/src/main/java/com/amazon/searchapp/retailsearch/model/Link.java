package com.amazon.searchapp.retailsearch.model;

/**
 * A link of a search result: its text and the address it opens.
 */
public interface Link {
    String getText();

    String getUrl();
}
