package com.amazon.mShop.httpUrlDeepLink.api;

/**
 * How the app was launched into an activity; {@link #toString()} gives the value that launch type
 * providers report.
 */
public enum LaunchType {
    DEEPLINK("deep-link");

    private final String mValue;

    LaunchType(final String value) {
        mValue = value;
    }

    @Override
    public String toString() {
        return mValue;
    }
}
