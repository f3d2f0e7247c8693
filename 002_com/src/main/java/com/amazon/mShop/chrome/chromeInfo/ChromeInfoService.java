package com.amazon.mShop.chrome.chromeInfo;

/**
 * Tells pages how much room the chrome takes around them.
 */
public interface ChromeInfoService {
    ChromePaddings getPaddings();
}
