package com.amazon.mShop.chrome.appbar;

import android.view.View;

/**
 * A bar that an {@link AppBarProvider} adds to the chrome above or below the page.
 */
public interface AppBar {
    View getView();

    boolean isVisible();

    /**
     * Where the bar stands: app bar containers add their bars above the page.
     */
    default AppBarPosition getPosition() {
        return AppBarPosition.TOP;
    }

    /**
     * Where the bar stands relative to the page.
     */
    enum AppBarPosition {
        TOP,
        BOTTOM
    }
}
