package com.amazon.mShop.deeplink;

/**
 * These metrics represent the known scenarios we have encountered where a deeplink must be shown.
 */
public enum DeepLinkShowDeepLinkReason {

    /**
     * This enum should be set as initial value for show deeplink reason to identify if it was not changed.
     */
    UNSPECIFIED,

    // This deeplink is allow-listed per the rules in the config, therefore the url path can be opened.
    CLIENT_MATCH,

    // No rules are matched yet we default to show deeplink.
    ON_NO_MATCH_CATCH_ALL,

    // The server response says to show the deeplink
    SERVER_RESPONSE_SHOW_DEEPLINK,

    /* Detail Page Deep Linking Show Deep Link */

    // a detail page deep link regex has been matched in memory
    DETAIL_PAGE_CLIENT_MATCH_MEMORY,

    // a detail page deep link regex has been matched on disk
    DETAIL_PAGE_CLIENT_MATCH_DISK,

    // a valid detail page link is returned from FOD
    DETAIL_PAGE_SERVER_RESPONSE_SHOW_DEEPLINK,
}
