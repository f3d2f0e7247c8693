/*
 * Checked exception whose message quotes the unrecognized marketplace id and which keeps the given
 * cause.
 */
package com.amazon.appmanager.lib;

public class UnrecognizedMarketplaceException extends Exception {
    public UnrecognizedMarketplaceException(final String obfuscatedMarketplaceId,
            final Throwable throwable) {
        super("Unrecognized marketplace '" + obfuscatedMarketplaceId + "'.", throwable);
    }
}
