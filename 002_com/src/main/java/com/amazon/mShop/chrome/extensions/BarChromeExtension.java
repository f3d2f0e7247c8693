package com.amazon.mShop.chrome.extensions;

/**
 * Interface representing all the action bars (top and bottom).
 */
public interface BarChromeExtension extends VisibleChromeExtension {

}
