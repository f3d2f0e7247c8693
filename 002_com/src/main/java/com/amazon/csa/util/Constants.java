/*
 * Holds the table that CSALoggerImpl uses to wrap nullable error event fields.
 */
package com.amazon.csa.util;

import java.util.HashMap;

/**
 * The utility class containing the constants needed for CSA.
 *
 */
public final class Constants {
    /**
     * Maps each field name to its union type, so url "x" becomes {"string": "x"}.
     */
    public static final HashMap<String, String> NULLABLEKEY = new HashMap<String, String>() {{
        put("obfuscatedMarketplaceId", "string");
        put("errorMessage", "string");
        put("url", "string");
        put("attribution", "string");
        put("file", "string");
        put("line", "string");
        put("column", "string");
    }};
}
