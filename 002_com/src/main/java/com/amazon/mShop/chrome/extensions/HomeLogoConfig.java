package com.amazon.mShop.chrome.extensions;

/**
 * Interface for a home logo chrome extension configuration.
 */
public interface HomeLogoConfig extends GenericActionBarItemConfig {
    /**
     * @return The identifier for an icon to be shown at the top of the activity.
     */
    String getIconResourceId();
}
