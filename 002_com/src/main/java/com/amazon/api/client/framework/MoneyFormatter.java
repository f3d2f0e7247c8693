package com.amazon.api.client.framework;

/**
 * Interface for classes able to format monetary transaction data for display.
 */
public interface MoneyFormatter {
}
