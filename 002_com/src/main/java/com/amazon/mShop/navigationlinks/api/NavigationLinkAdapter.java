package com.amazon.mShop.navigationlinks.api;

/**
 * Binds the links of a navigation links widget to its list.
 */
public interface NavigationLinkAdapter {

    /**
     * Shows at most the given number of links.
     */
    void setMaxLinksToDisplay(int numLinks);
}
