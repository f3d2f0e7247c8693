/*
 * Callback for applying chrome extension configuration overrides to a manager for an activity.
 */
package com.amazon.mShop.chrome.extensions;

import android.app.Activity;

@Deprecated
public interface ChromeExtensionConfigurationListener {
    void applyConfigurationOverrides(ChromeExtensionManager manager, Activity activity);
}
