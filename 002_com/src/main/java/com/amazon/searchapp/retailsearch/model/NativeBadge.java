package com.amazon.searchapp.retailsearch.model;

import java.util.List;

/**
 * A badge shown on a search result, with its label, colors and link.
 */
public interface NativeBadge {
    List<StyledText> getBadgeText();

    List<StyledText> getLabel();

    String getTextColor();

    List<String> getBackgroundColor();

    String getBorderColor();

    Link getBadgeLink();
}
