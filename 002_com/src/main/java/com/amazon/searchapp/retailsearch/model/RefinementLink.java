package com.amazon.searchapp.retailsearch.model;

/**
 * A department refinement of a search result: its name and the address of its results.
 */
public class RefinementLink implements Link {
    private String text;
    private String url;

    @Override
    public String getText() {
        return text;
    }

    @Override
    public String getUrl() {
        return url;
    }
}
