package com.amazon.api.client.framework;

/**
 * Default {@link MoneyFormatter} instance; if the money builder does not set an instance
 * explicitly, this instance is used.
 *
 */
public final class NoOpPriceFormatter implements MoneyFormatter {
    /**
     * Static instance to represent price formatting not done.
     */
    public static final MoneyFormatter INSTANCE = new NoOpPriceFormatter();

    /**
     * Private, so INSTANCE is the only instance this class creates itself.
     */
    private NoOpPriceFormatter() {
    }
}
