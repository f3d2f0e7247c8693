package com.amazon.mShop.contextualActions.appRemoteConfig;

/**
 * How a remote config request ended; with any value but None the handler gets the request's
 * default config.
 */
public enum AppRemoteConfigError {
    None,
    InvalidRequest,
    NetworkError,
    BadResponse,
    JSONMalformatError
}
