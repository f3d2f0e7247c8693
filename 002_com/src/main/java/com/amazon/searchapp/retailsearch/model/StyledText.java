package com.amazon.searchapp.retailsearch.model;

/**
 * A piece of text of a search result, with the name of the style it is shown in.
 */
public interface StyledText {
    String getText();

    String getStyle();
}
