package com.amazon.mShop.chrome.extensions;

import android.app.Activity;

/**
 * Builds the chrome extension manager of an activity.
 */
public interface ChromeExtensionManagerService {
    /**
     * @param pluginName the plug-in point whose extensions the manager loads
     */
    ChromeExtensionManager createChromeExtensionManager(String pluginName, Activity activity);
}
