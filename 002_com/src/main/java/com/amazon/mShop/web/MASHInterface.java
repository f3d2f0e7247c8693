package com.amazon.mShop.web;

/**
 * A screen that hosts pages calling the MASH plug-in: it decides which plug-in actions its pages
 * may use, and tells whether it shows them in the embedded browser.
 */
public interface MASHInterface {
    boolean isMASHAPIAccessible(String action);

    boolean isInEmbeddedBrowserMode();
}
