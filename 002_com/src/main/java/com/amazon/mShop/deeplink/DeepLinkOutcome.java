package com.amazon.mShop.deeplink;

/**
 * Whether a deep link is shown in the app or bounced back to the browser.
 */
public enum DeepLinkOutcome {
    SHOW_DEEPLINK,
    NO_DEEPLINK
}
