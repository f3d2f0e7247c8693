/*
 * One department of a suggestion, read by the same mapper; a key the answer lacks leaves its field
 * null.
 */
package com.amazon.searchapp.retailsearch.model;

/**
 * The department a suggestion searches in.
 */
public class SuggestionDepartment {
    private String alias;
    private String browseNode;
    private String name;

    public String getAlias() {
        return alias;
    }

    public String getBrowseNode() {
        return browseNode;
    }

    public String getName() {
        return name;
    }
}
