package com.amazon.vsearch.config;

/**
 * A set of constants used in this config package.
 */
class VSearchConstants {
    /**
     * Format of the KrakenN cards version.
     */
    static final String KRAKENN_CARDS_VERSION_VALUE = "1.0";

    /**
     * Format of the KrakenN client message version.
     */
    static final String KRAKENN_CLIENT_MESSAGE_VERSION_VALUE = "1.0";

    /**
     * URL path to resolve the image match requests.
     */
    static final String IMAGE_MATCH_URL_PATH = "/vsearch/2.0";
}
