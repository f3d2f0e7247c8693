package com.amazon.mShop.chrome.appbar;

import javax.annotation.Nullable;

/**
 * Creates one kind of app bar for the pages that should show it.
 */
public interface AppBarProvider {
    /**
     * @return the bar for this page, or null if the page gets none
     */
    @Nullable
    AppBar createAppBar(AppBarServiceContext appBarServiceContext);
}
