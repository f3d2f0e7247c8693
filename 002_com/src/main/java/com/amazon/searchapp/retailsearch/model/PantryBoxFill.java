package com.amazon.searchapp.retailsearch.model;

/**
 * How much of a pantry box a product fills.
 */
public interface PantryBoxFill {
    String getMessage();
}
