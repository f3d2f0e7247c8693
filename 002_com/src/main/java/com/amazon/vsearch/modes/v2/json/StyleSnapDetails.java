/*
 * Holds a free-form map of named elements with untyped values; unlike StyleSnap it extends nothing
 * beyond Object.
 */
package com.amazon.vsearch.modes.v2.json;

import java.util.Map;

public class StyleSnapDetails {
    private Map<String, Object> elementsList;
    public void setElementsList(Map<String, Object> elementsList) {
        this.elementsList = elementsList;
    }

    public Map<String, Object> getElementsList() {
        return this.elementsList;
    }
}
