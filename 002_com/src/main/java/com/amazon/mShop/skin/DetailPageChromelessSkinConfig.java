/*
 * Restyles the sky-gradient skin for the detail page. The action bar and its buttons take one
 * chromeless colour resource, the app bar and status bar take another, and every other setting
 * comes from the parent class.
 */
package com.amazon.mShop.skin;

import android.graphics.drawable.Drawable;

import com.amazon.mShop.chrome.R;
import com.amazon.mShop.searchentry.api.display.SearchBarStyleProperties;
import com.google.common.base.Optional;

/**
 * SkinConfig for Detail Page Chromeless white header
 */
public class DetailPageChromelessSkinConfig extends SkyGradientSkinConfig {
    // Skin colors
    static final int CHROMELESS_NAV_COLOR = R.color.chromeless_top_chrome_color;
    static final int CHROMELESS_GLOW_COLOR = R.color.chromeless_glow_widget_color;

    @Override
    public int getActionBarBackground() {
        return CHROMELESS_NAV_COLOR;
    }

    @Override
    public Drawable getActionBarBackgroundDrawable() {
        // The colour string is passed as a single entry, so the helper doubles it into a two-stop
        // gradient of one colour, which draws as a flat fill.
        return SkinConfigHelper.createDrawable(new String[]{APP_CONTEXT.getResources().getString(R.string.chromeless_top_chrome_color)});
    }

    @Override
    public int getActionBarButtonBackground() {
        return CHROMELESS_NAV_COLOR;
    }

    @Override
    public int getAppBarBackgroundColor() {
        return CHROMELESS_GLOW_COLOR;
    }

    @Override
    public Drawable getAppBarBackgroundDrawable() {
        return SkinConfigHelper.createDrawable(new String[]{APP_CONTEXT.getResources().getString(R.string.chromeless_glow_widget_color)});
    }

    @Override
    public Optional<Integer> getStatusBarColor() {
        return Optional.of(CHROMELESS_GLOW_COLOR);
    }

    @Override
    public Drawable getStatusBarBackgroundDrawable() {
        // The helper stacks white over this colour below the status bar height, so the colour
        // shows only in the status bar strip.
        return SkinConfigHelper.createStatusBarBackgroundDrawable(new String[]{APP_CONTEXT.getResources().getString(R.string.chromeless_glow_widget_color)});
    }

    @Override
    public SearchBarStyleProperties getSearchBarStyle() {
        SearchBarStyleProperties searchBarStyle = super.getSearchBarStyle();
        // The super call reads the parent's action bar background rather than the chromeless
        // colour this class returns, so the search bar container keeps the parent skin's
        // background.
        searchBarStyle.setContainerBackgroundResourceId(super.getActionBarBackground());
        return searchBarStyle;
    }
}
