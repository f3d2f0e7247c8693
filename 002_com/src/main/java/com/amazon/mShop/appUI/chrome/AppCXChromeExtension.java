package com.amazon.mShop.appUI.chrome;

/**
 * For interacting with AppCX enabled ChromeExtensions.
 * Typically, these identifiers are used in conjunction with the
 * ChromeExtensionManager.getExtension(String key) call to retrieve extensions of interest.
 */
public enum AppCXChromeExtension {
    /**
     * The non-blocking equivalence of {@link AppCXChromeExtension#APPCX_BOTTOM_SHEET}.
     */
    NON_BLOCKING_BOTTOM_SHEET,

    /**
     * Extension identifier for managing lifecycle of the BottomSheet.
     * Returned Extension should only be cast to AppCXBottomSheet.
     */
    APPCX_BOTTOM_SHEET
}
