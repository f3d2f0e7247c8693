/*
 * Price of a buying option, holding a basis price, a price to pay and savings. Only priceToPay is
 * readable, and the Builder copies its fields into a new SimplePrice on each build.
 */
package com.amazon.api.client.marketplace.product.entity;

import com.amazon.api.client.marketplace.product.type.PriceElement;

public interface Price {

    static Builder builder() {
        return new Builder();
    }

    /**
     * Returns null when the builder's priceToPay setter was not called.
     */
    PriceElement priceToPay();

    class Builder {
        private PriceElement basisPrice;
        private PriceElement priceToPay;
        private Savings savings;

        public Builder priceToPay(PriceElement priceToPay) {
            this.priceToPay = priceToPay;
            return this;
        }

        public Price build() {
            SimplePrice price = new SimplePrice();
            price.basisPrice = basisPrice;
            price.priceToPay = priceToPay;
            price.savings = savings;
            return price;
        }
    }

    class SimplePrice implements Price {
        private PriceElement basisPrice;
        private PriceElement priceToPay;
        private Savings savings;

        @Override
        public PriceElement priceToPay() {
            return priceToPay;
        }
    }

    /**
     * Savings declares no methods.
     */
    interface Savings {

    }

}
