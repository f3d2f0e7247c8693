package com.amazon.mShop.chrome.chromeInfo;

/**
 * The room the chrome takes around a page, in dp.
 */
public class ChromePaddings {
    public int bottom;
}
