package com.amazon.mShop.deeplink;

/**
 * Where a bounced-back deep link was opened.
 */
public enum DeepLinkBounceBackType {
    DEFAULT_BROWSER,
    CHROME,
    NONE
}
