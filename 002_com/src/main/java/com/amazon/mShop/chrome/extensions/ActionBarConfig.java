package com.amazon.mShop.chrome.extensions;

import com.google.common.base.Optional;

/**
 * Interface for an action bar chrome extension configuration.
 */
public interface ActionBarConfig extends GenericActionBarItemConfig {
    /**
     * @return An {@link Optional} containing the color of the status bar shown at
     * the top of the screen.
     */
    public Optional<Integer> getStatusBarColor();
}
