/*
 * Minimal read-only contract for a monetary value, which exposes only its amount.
 */
package com.amazon.api.client.framework.types;

import java.math.BigDecimal;

public interface MoneyBase {
    BigDecimal amount();

}
