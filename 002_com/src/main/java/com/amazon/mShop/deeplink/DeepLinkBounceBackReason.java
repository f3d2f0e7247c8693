package com.amazon.mShop.deeplink;

/**
 * These metrics represent the known scenarios we have encountered for bouncing a deeplink
 * back.
 */
public enum DeepLinkBounceBackReason {
    /**
     * This enum should be set as initial value for bounce back reason to identify if it was not changed.
     */
    UNSPECIFIED,

    // If the client cannot even create a valid marketplace from the given deeplink, we bounce it.
    CLIENT_INVALID_MARKETPLACE,

    // If the marketplace required for a given deeplink is different than the one we are on, bounce it.
    CLIENT_MARKETPLACE_MISMATCH,

    // If the client has absolutely no knowledge of URL and cannot process it, please pass it on to server
    CLIENT_NO_ALLOWED_PATTERN,

    // If the client needs to pass it on to the server for further evaluation
    CLIENT_BLACKLISTED_PATH,

    // If URL passed by query parameters to DTC as it is server override
    CLIENT_URL_OVERRIDE,

    // If the client versions have been deprecated
    CLIENT_VERSION_DEPRECATED,

    // If there was some bug from the client side of preprocessing
    CLIENT_INTERNAL_ERROR,

    // If the client side match is present but it is not supported on current device
    CLIENT_DEVICE_NOT_SUPPORTED,

    // If after resolving we still get back a tinyurl
    CLIENT_UNRESOLVED_TINYURL,

    // If the response from the server is null
    SERVER_RESPONSE_NULL,

    // If the action we get back from the server response is invalid
    SERVER_RESPONSE_ACTION_NULL,

    // If for some reason the respose from the server is malformed, we bounce back to the browser
    SERVER_RESPONSE_INVALID,

    // The server responded with an invalid URL
    SERVER_RESPONSE_INVALID_URL,

    // The server responded with a bounce back, send to browser
    SERVER_RESPONSE_NO_DEEPLINK,

    /* Detail Page Deep Linking Bounce Back */

    // detail page client catch-all bounce back
    DETAIL_PAGE_CLIENT_INTERNAL_ERROR,

    // local client configuration is expired
    DETAIL_PAGE_CLIENT_CONFIG_EXPIRED,

    // config info cannot be read from disk
    DETAIL_PAGE_CLIENT_INFO_CANNOT_READ,

    // invalid format of JSON in disk
    DETAIL_PAGE_CLIENT_INFO_INVALID_JSON,

    // detail page client configuration doesn't match the current marketplace / realm
    DETAIL_PAGE_CLIENT_CONFIG_MARKETPLACE_MISMATCH,

    // the hash table in memory doesn't contain the key / URL
    DETAIL_PAGE_CLIENT_NO_MATCH_MEMORY,

    // the hash table in disk doesn't contain the key / URL
    DETAIL_PAGE_CLIENT_NO_MATCH_DISK,

    // when simultaneous invocation causes the in-memory hash table is null when trying to read
    DETAIL_PAGE_CLIENT_SIMULTANEOUS_FETCH_MEMORY,

    // when simultaneous invocation causes the on-disk hash table is null when trying to read
    DETAIL_PAGE_CLIENT_SIMULTANEOUS_FETCH_DISK,

    // cannot read hash table from disk
    DETAIL_PAGE_CLIENT_HASH_TABLE_CANNOT_READ,

    // invalid JSON hash table format
    DETAIL_PAGE_CLIENT_HASH_TABLE_INVALID_JSON,

    /* Detail Page Deep Link Server Bounce Back (FOD) */

    // invalid format of the server response
    DETAIL_PAGE_SERVER_RESPONSE_INVALID,

    // null response of the server response
    DETAIL_PAGE_SERVER_RESPONSE_NULL,

    // FOD response action is null
    DETAIL_PAGE_SERVER_RESPONSE_ACTION_NULL,

    // FOD response contains an unexpected URL for detail page deep link
    DETAIL_PAGE_SERVER_RESPONSE_INVALID_URL,

    // FOD says no deep link
    DETAIL_PAGE_SERVER_RESPONSE_NO_DEEPLINK,
}
