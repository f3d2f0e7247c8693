package com.amazon.mShop.chrome.appbar;

/**
 * The subnav's app bar, of a fixed height, that may hide as the page scrolls.
 */
public interface SubnavAppBar extends AppBar {
    boolean autoHideOnScroll();

    /**
     * @return the bar's height in pixels
     */
    int getHeight();

    AppBarPosition getPosition();
}
