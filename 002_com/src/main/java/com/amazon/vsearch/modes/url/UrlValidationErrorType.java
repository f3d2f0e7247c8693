package com.amazon.vsearch.modes.url;

/**
 * Why an address may not be opened.
 */
public enum UrlValidationErrorType {
    INVALID_HTTP_URL,
    INVALID_SCHEME,
    NON_AMAZON_HOST,
    AMAZON_HOST_ACROSS_LOCALE
}
