package com.amazon.mShop.packard.api;

import android.view.View;

import com.amazon.mShop.chrome.appbar.AppBar;
import com.amazon.mShop.chrome.appbar.AppBarServiceContext;

import configurations.GlowBarStyle;

/**
 * Both create methods may return null when glow must stay off, so callers check the result before
 * using the bar. The two-argument create inflates the default view instead of taking a style.
 */
public interface GlowSubNavBarService {
    /**
     * Creates GlowSubNavBar from GlowBar styling XML. The default view will be inflated
     *
     * @param appBarServiceContext current presentation context
     * @param metaData The meta data that indicate the attributes that this bar needs.
     *
     * @return a created appBar based on the page experimentation treatment, null if glow needs to be turned off.
     */
    AppBar createGlowSubNavBar(AppBarServiceContext appBarServiceContext, String metaData);

    /**
     * Creates GlowSubNavBar from GlowBar styling XML
     *
     * @param appBarServiceContext current presentation context
     * @param metaData The meta data that indicate the attributes that this bar needs.
     * @param glowBarStyle style to apply to the bar
     *
     * @return a created appBar based on the page experimentation treatment, null if glow needs to be turned off.
     */
    AppBar createGlowSubNavBar(AppBarServiceContext appBarServiceContext, String metaData, GlowBarStyle glowBarStyle);

    /**
     * Get the GlowSubNavBar and refresh with new location data as the activity is resumed.
     *
     * @param currentActionBar current integrated action bar view
     */
    boolean refreshGlowSubNavBar(View currentActionBar);
}
