package com.amazon.mShop.chrome.extensions;

/**
 * An activity whose chrome is made of chrome extensions.
 */
public interface ChromeExtensionManagerActivity {
    ChromeExtensionManager getChromeExtensionManager();
}
