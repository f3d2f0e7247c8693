/*
 * Pairs an exact decimal amount with its currency; both are fixed at construction.
 */
package com.amazon.mas.client.iap.type;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Currency;

/**
 * An amount of money in one currency.
 */
public class Price implements Serializable {

    private static final long serialVersionUID = 1L;

    private final BigDecimal value;

    private final Currency currency;

    public Price(final BigDecimal value, final Currency currency) {
        this.value = value;
        this.currency = currency;
    }

    public BigDecimal getValue() {
        return value;
    }

    public Currency getCurrency() {
        return currency;
    }

    @Override
    public String toString() {
        // Prints the amount as BigDecimal writes it, then the ISO 4217 code, e.g. 1.99 in US
        // dollars gives "1.99 USD".
        return value + " " + currency.getCurrencyCode();
    }
}
