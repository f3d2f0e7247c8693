package com.amazon.mShop.minerva;

/**
 * The predefined metric values that the app fills in itself, rather than the metrics library.
 */
public enum AppLevelPredefinedKeys {
    APP_BUILD_TYPE,
    APP_FLAVOR,
    APP_NAME,
    APP_VERSION,
    MARKETPLACE,
    OS_VERSION
}
