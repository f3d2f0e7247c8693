package com.amazon.mShop.appUI.chrome;

/**
 * Chrome extensions used by the app UI.
 */
public enum AppUIChromeExtension {
    /**
     * The only chrome extension kind this enum declares.
     */
    NON_BLOCKING_BOTTOM_SHEET
}
