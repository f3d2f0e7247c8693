package com.amazon.mShop.chrome.appbar.providers;

import com.amazon.mShop.chrome.appbar.AppBar;
import com.amazon.mShop.chrome.appbar.AppBarProvider;
import com.amazon.mShop.chrome.appbar.AppBarServiceContext;
import com.amazon.mShop.pantry.PantryUtils;
import com.amazon.pantry.ui.PantryWayfinderWidgetView;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Creates the Pantry wayfinder bar, with the Pantry box and its savings, for a page that goes to
 * Pantry (see {@link PantryUtils#shouldInflatePantrySubnav()}).
 */
@Singleton
public class PantrySubnavAppBarProvider implements AppBarProvider {

    @Inject
    public PantrySubnavAppBarProvider() {
    }

    @Override
    @Nullable
    public AppBar createAppBar(AppBarServiceContext appBarServiceContext) {
        if (!PantryUtils.shouldInflatePantrySubnav()) {
            return null;
        }
        return new SubnavViewAppBar(appBarServiceContext.getContext(),
                new PantryWayfinderWidgetView(appBarServiceContext.getContext()));
    }
}
