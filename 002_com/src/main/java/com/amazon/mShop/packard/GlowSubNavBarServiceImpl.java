/*
 * Creates glow sub nav bars as app bars, with or without an explicit bar style, and refreshes one
 * when handed a view of that type.
 */
package com.amazon.mShop.packard;

import android.view.View;

import androidx.annotation.Keep;

import com.amazon.mShop.chrome.appbar.AppBar;
import com.amazon.mShop.chrome.appbar.AppBarServiceContext;
import com.amazon.mShop.packard.api.GlowSubNavBarService;

import configurations.GlowBarStyle;

/**
 * A service for creating the Glow sub nav bar
 */

@Keep
public class GlowSubNavBarServiceImpl implements GlowSubNavBarService {
    @Override
    public AppBar createGlowSubNavBar(AppBarServiceContext context, String messageString) {
        return new GlowSubNavBar(context, messageString);
    }

    @Override
    public AppBar createGlowSubNavBar(AppBarServiceContext context, String messageString, GlowBarStyle glowBarStyle) {
        return new GlowSubNavBar(context, messageString, glowBarStyle);
    }

    @Override
    public boolean refreshGlowSubNavBar(View glowSubNavBar) {
        // Returns false and does nothing for any view that is not a GlowSubNavBar, including null.
        if (glowSubNavBar instanceof GlowSubNavBar) {
            ((GlowSubNavBar) glowSubNavBar).refresh(true);
            return true;
        } else {
            return false;
        }
    }
}
