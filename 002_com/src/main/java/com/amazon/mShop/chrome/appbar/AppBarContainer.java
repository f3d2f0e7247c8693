package com.amazon.mShop.chrome.appbar;

/**
 * Holds the app bars that the {@link AppBarService} inflates for a page.
 */
public interface AppBarContainer {
    void addAppBar(AppBar appBar);
}
