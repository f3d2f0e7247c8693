package com.amazon.mShop.chrome.extensions;

import java.util.Set;

/**
 * Registered in place of a chrome extension, to hand the chrome extension manager several
 * extensions at once. The manager registers what it provides, not the provider itself.
 */
public interface ChromeExtensionProvider {
    Set<Object> provideChromeExtensions();
}
