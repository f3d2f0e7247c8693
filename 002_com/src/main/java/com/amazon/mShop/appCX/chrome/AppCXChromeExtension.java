package com.amazon.mShop.appCX.chrome;

/**
 * AppCX Chrome Extensions.
 */
public enum AppCXChromeExtension {
    /** Bottom sheet that doesn't block the user from using the foreground activity */
    NON_BLOCKING_BOTTOM_SHEET,

    /** AppCX bottom sheet */
    APPCX_BOTTOM_SHEET
}
