package com.amazon.api.client.framework.types;

import com.amazon.api.client.framework.MoneyFormatter;
import com.amazon.api.client.framework.NoOpPriceFormatter;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Objects;

/**
 * Defines a {@link Money} which includes the monetary transaction data.
 *
 */
public interface Money extends MoneyBase {
    /**
     * @return a new {@link Money.Builder}
     */
    static Builder builder() {
        return new Money.Builder();
    }

    /**
     *
     * Failure to set any value in the construction of this object will cause a null field in the
     * resulting {@link Money} instance.
     */
    final class Builder {
        private BigDecimal amount;
        private Currency currency;
        private String displayString;
        private MoneyFormatter moneyFormatter;
        private MoneyBase original;

        /**
         * Defaulting here lets SimpleMoney's non-null formatter check pass when no formatter is
         * chosen.
         */
        public Builder() {
            // initialize to no op implementation
            this.moneyFormatter = NoOpPriceFormatter.INSTANCE;
        }

        /**
         * @param amount for the transaction.
         *
         * @return {@link Money.Builder}
         */
        public Builder amount(final BigDecimal amount) {
            this.amount = amount;
            return this;
        }

        /**
         * @param currency code.
         *
         * @return {@link Money.Builder}
         */
        public Builder currency(final Currency currency) {
            this.currency = currency;
            return this;
        }

        /**
         * @return {@link Money}
         */
        public Money build() {
            // No field is validated, so amount and currency may be null; displayString and
            // original have no setter and stay null.
            return new SimpleMoney(this.amount, this.currency, this.displayString, this.moneyFormatter, this.original);
        }

    }

    final class SimpleMoney implements Money {
        private final BigDecimal amount;
        private final Currency currency;
        private final MoneyFormatter moneyFormatter;
        private String displayString;
        // depending on source params, original may == this
        private final MoneyBase original;

        private SimpleMoney(
                final BigDecimal amount,
                final Currency currency,
                final String displayString,
                final MoneyFormatter moneyFormatter,
                final MoneyBase original
        ) {
            this.amount = amount;
            this.currency = currency;
            this.displayString = displayString;
            // A null formatter throws NullPointerException at construction.
            this.moneyFormatter = Objects.requireNonNull(moneyFormatter);
            // A null original is replaced by this, so original is never null and may be a
            // self-reference.
            this.original = original == null ? this : original;
        }

        @Override
        public BigDecimal amount() {
            return this.amount;
        }

    }
}
