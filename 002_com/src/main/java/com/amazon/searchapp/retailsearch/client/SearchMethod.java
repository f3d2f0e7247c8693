package com.amazon.searchapp.retailsearch.client;

import java.util.Locale;

/**
 * How the customer entered a search; sent with the search request under its name.
 */
public enum SearchMethod {
    KEYWORD("keyword"),
    VOICE("voice"),
    BARCODE("barcode"),
    IMAGE("image");

    private final String name;

    SearchMethod(final String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * @return the method named {@code name} (case-insensitive), or null for null or an unknown name
     */
    public static SearchMethod find(final String name) {
        if (name == null) {
            return null;
        }
        final String lowerCaseName = name.toLowerCase(Locale.ROOT);
        for (final SearchMethod method : values()) {
            if (method.name.equals(lowerCaseName)) {
                return method;
            }
        }
        return null;
    }
}
