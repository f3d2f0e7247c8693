/*
 * One item of a widget suggestion, filled field by field from the JSON answer; a key the answer
 * lacks leaves its field null.
 */
package com.amazon.searchapp.retailsearch.model;

import java.util.Map;

/**
 * One item of a widget suggestion.
 */
public class SuggestionWidgetItem {
    private String id;
    private String type;
    private Map<String, String> metadata;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public Map<String, String> getMetadata() {
        return metadata;
    }
}
