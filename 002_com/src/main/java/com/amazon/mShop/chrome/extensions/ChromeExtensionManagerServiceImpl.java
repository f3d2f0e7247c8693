package com.amazon.mShop.chrome.extensions;

import android.app.Activity;

import androidx.annotation.Keep;

/**
 * Builds a {@link ChromeExtensionManagerImpl} for the activity, with the activity's scoped
 * dependencies.
 */
@Keep
public class ChromeExtensionManagerServiceImpl implements ChromeExtensionManagerService {
    @Override
    public ChromeExtensionManager createChromeExtensionManager(final String pluginName, final Activity activity) {
        return new ChromeExtensionManagerImpl(pluginName, new ChromeExtensionDependencies(activity));
    }
}
