package com.amazon.api.client.marketplace.product.type;

import com.amazon.api.client.framework.types.Money;

import java.util.Optional;

/**
 * Represents a price element.
 */
public interface PriceElement {

    /**
     * Each call returns a new builder, and moneyValueOrRange starts as null.
     */
    static Builder builder() {
        return new Builder();
    }

    /**
     * Returns null, not an empty value, when the builder was given no MoneyValueOrRange.
     */
    MoneyValueOrRange moneyValueOrRange();

    /**
     * Represents a message for a price element.
     */
    interface PriceMessage {

    }

    /**
     * Represents a price per unit.
     */
    interface PricePerUnit {

    }

    /**
     * Represents a message.
     */
    interface Message {

    }

    /**
     * Represents a money value or range.
     */
    interface MoneyValueOrRange {
        /**
         * Creates a new builder.
         *
         * @return A new builder for this object.
         */
        @Deprecated
        static Builder builder() {
            // newValue goes through this builder, so removing the builder also means reworking
            // newValue.
            return new Builder();
        }

        /**
         * Creates and returns a simple new instance of this object.
         *
         * @param money value
         * @return A new instance for this object.
         */
        static MoneyValueOrRange newValue(Money money) {
            // The result always has an empty range(). A null money is accepted and gives an empty
            // value() instead of failing.
            return builder()
                           .value(money)
                           .build();
        }

        /**
         * Represents range for the price element.
         *
         * @return range
         */
        Optional<MoneyRange> range();

        /**
         * Represents value for the price element.
         *
         * @return value
         */
        Optional<Money> value();

        /**
         * Builder for a {@link MoneyValueOrRange}
         */
        @Deprecated
        class Builder {

            /**
             * Nothing in this builder assigns range, so every instance it builds reports an empty
             * range().
             */
            private MoneyRange range;
            private Money value;

            public Builder value(Money value) {
                this.value = value;
                return this;
            }

            public MoneyValueOrRange build() {
                SimpleMoneyValueOrRange moneyOrRange = new SimpleMoneyValueOrRange();

                moneyOrRange.range = range;
                moneyOrRange.value = value;

                return moneyOrRange;
            }
        }

        /**
         * A Simple Implementation of a {@link MoneyValueOrRange}
         */
        class SimpleMoneyValueOrRange implements MoneyValueOrRange {

            private MoneyRange range;
            private Money value;

            @Override
            public Optional<MoneyRange> range() {
                // ofNullable turns a null field into Optional.empty(), so neither accessor ever
                // returns null.
                return Optional.ofNullable(range);
            }

            @Override
            public Optional<Money> value() {
                return Optional.ofNullable(value);
            }
        }
    }

    /**
     * Represents range for the price element.
     */
    interface MoneyRange {

        /**
         * Represents the minimum value of the money range.
         *
         * @return minimum money
         */
        Money min();
    }

    /**
     * valueOf accepts only these exact names and throws IllegalArgumentException for anything
     * else.
     */
    enum PriceType {

        B2B_NEW_QUANTITY_DISCOUNT,
        B2B_NEW_SEGMENT_SPECIFIC,
        B2B_NEW_SINGLE_ITEM_DISCOUNT,
        B2B_NEW_VOLUME_DISCOUNT,
        B2B_RECURRING_DELIVERY_DISCOUNT,
        COUNTERPART_PRICE,
        LIST_PRICE,
        NEW_QUANTITY_DISCOUNT,
        SALE,
        SALE_POSPROMO,
        SALE_POSPROMO_WITH_TERMS,
        UNKNOWN,
        WAS_PRICE
    }

    /**
     * Builder for a {@link PriceElement}
     */
    class Builder {

        private String label;
        private PriceMessage message;
        private MoneyValueOrRange moneyValueOrRange;
        private Message priceMessage;
        private PricePerUnit pricePerUnit;
        private PriceType type;

        public Builder moneyValueOrRange(MoneyValueOrRange moneyValueOrRange) {
            this.moneyValueOrRange = moneyValueOrRange;
            return this;
        }

        /**
         * Each call creates a new instance. The MoneyValueOrRange is shared by reference, not
         * copied.
         */
        public PriceElement build() {
            SimplePriceElement simplePriceElement = new SimplePriceElement();

            simplePriceElement.label = label;
            simplePriceElement.message = message;
            simplePriceElement.moneyValueOrRange = moneyValueOrRange;
            simplePriceElement.priceMessage = priceMessage;
            simplePriceElement.pricePerUnit = pricePerUnit;
            simplePriceElement.type = type;

            return simplePriceElement;
        }
    }

    /**
     * A Simple Implementation of a {@link PriceElement}
     */
    class SimplePriceElement implements PriceElement {

        private String label;
        private PriceMessage message;
        private MoneyValueOrRange moneyValueOrRange;
        private Message priceMessage;
        private PricePerUnit pricePerUnit;
        private PriceType type;

        @Override
        public MoneyValueOrRange moneyValueOrRange() {
            return moneyValueOrRange;
        }
    }
}
