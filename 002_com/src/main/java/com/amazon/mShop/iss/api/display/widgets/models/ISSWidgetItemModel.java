/*
 * Holds one widget suggestion item: an id, a type and a string map of metadata, each set once in
 * the constructor.
 */
package com.amazon.mShop.iss.api.display.widgets.models;

import java.util.Map;

/**
 * One item of a widget suggestion.
 */
public class ISSWidgetItemModel {
    private final String id;
    private final String type;
    private final Map<String, String> metadata;

    public ISSWidgetItemModel(String id, String type, Map<String, String> metadata) {
        this.id = id;
        this.type = type;
        this.metadata = metadata;
    }

    /**
     * Returns the map the constructor was given, not a copy.
     */
    public Map<String, String> getMetadata() {
        return metadata;
    }
}
