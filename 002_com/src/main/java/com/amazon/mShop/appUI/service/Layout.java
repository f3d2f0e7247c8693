/*
 * Holds the chrome extension manager for one entry of the layout stack.
 */
package com.amazon.mShop.appUI.service;

import com.amazon.mShop.chrome.extensions.ChromeExtensionManager;

class Layout {
    public ChromeExtensionManager chromeExtensionManager;
}
