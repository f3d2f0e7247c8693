package com.amazon.mShop.chrome.extensions;

import com.google.common.base.Optional;

/**
 * Configuration of the action bar chrome extension elements.
 */
public class ActionBarConfigImpl extends GenericActionBarItemConfigImpl implements ActionBarConfig{
    public Optional<Integer> getStatusBarColor() {
        // Yields absent, never null, when no skin config has been set.
        return (getSkinConfig() != null) ? getSkinConfig().getStatusBarColor() : Optional.<Integer>absent();
    }
}
