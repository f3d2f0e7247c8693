/*
 * Product model assembled through a flat Builder from an asin, a list of buying options,
 * comparable asins, a review summary, product images, product videos and a title. Each build
 * copies the builder's fields into a new SimpleProductV2 with no checks, so any part left unset is
 * null. The nested parts come from their own builders; for example, Price and Merchant feed
 * BuyingOption.Builder, whose result goes into the buyingOptions list. Among the accessors only
 * buyingOptions substitutes a default for null, and the others return the stored value as is.
 */
package com.amazon.api.client.marketplace.product.entity;

import com.amazon.api.client.marketplace.product.type.BuyingOptionType;
import com.amazon.mShop.appflow.entity.AAPIEntity;

import java.util.Collections;
import java.util.List;

/**
 * Describes a model for a Product entity returned via AAPI response.
 */
public interface ProductV2 extends AAPIEntity {
    static Builder builder() {
        return new Builder();
    }

    /**
     * The asin is returned exactly as passed to the builder, and nothing checks its format or
     * presence.
     */
    String asin();

    List<BuyingOption> buyingOptions();

    CustomerReviewsSummary customerReviewsSummary();

    ProductImagesV2 productImages();

    ProductVideos productVideos();

    Title title();

    class Builder {

        private String asin;
        private List<BuyingOption> buyingOptions;
        private ComparableAsins comparableAsins;
        private CustomerReviewsSummary customerReviewsSummary;
        private ProductImagesV2 productImages;
        private ProductVideos productVideos;
        private Title title;

        public Builder asin(String asin) {
            this.asin = asin;
            return this;
        }

        public Builder buyingOptions(List<BuyingOption> buyingOptions) {
            this.buyingOptions = buyingOptions;
            return this;
        }

        public Builder comparableAsins(ComparableAsins comparableAsins) {
            this.comparableAsins = comparableAsins;
            return this;
        }

        public Builder customerReviewsSummary(CustomerReviewsSummary customerReviewsSummary) {
            this.customerReviewsSummary = customerReviewsSummary;
            return this;
        }

        public Builder productImages(ProductImagesV2 productImages) {
            this.productImages = productImages;
            return this;
        }

        public Builder title(Title title) {
            this.title = title;
            return this;
        }

        /**
         * Declared after title, but setter order does not matter because build reads every field
         * at once.
         */
        public Builder productVideos(ProductVideos productVideos) {
            this.productVideos = productVideos;
            return this;
        }

        /**
         * Reusing one builder yields separate products that share the same nested objects and
         * list.
         */
        public ProductV2 build() {
            SimpleProductV2 product = new SimpleProductV2();
            product.asin = asin;
            product.buyingOptions = buyingOptions;
            product.comparableAsins = comparableAsins;
            product.customerReviewsSummary = customerReviewsSummary;
            product.productImages = productImages;
            product.productVideos = productVideos;
            product.title = title;
            return product;
        }
    }

    class SimpleProductV2 implements ProductV2 {
        private String asin;
        private List<BuyingOption> buyingOptions;
        private ComparableAsins comparableAsins;
        private CustomerReviewsSummary customerReviewsSummary;
        private ProductImagesV2 productImages;
        private ProductVideos productVideos;
        private Title title;

        @Override
        public String asin() {
            return asin;
        }

        @Override
        public List<BuyingOption> buyingOptions() {
            // A null list becomes an immutable empty list, so loops need no null check, but adding
            // to the result may throw UnsupportedOperationException.
            return buyingOptions == null ? Collections.emptyList() : buyingOptions;
        }

        @Override
        public CustomerReviewsSummary customerReviewsSummary() {
            return customerReviewsSummary;
        }

        @Override
        public ProductImagesV2 productImages() {
            return productImages;
        }

        @Override
        public ProductVideos productVideos() {
            return productVideos;
        }

        @Override
        public Title title() {
            return title;
        }
    }

    /**
     * A single way to buy the product, tying together delivery, merchant, price and a
     * BuyingOptionType, and only price is exposed through the interface.
     */
    interface BuyingOption {
        static Builder builder() {
            return new Builder();
        }

        /**
         * Returns null when the builder's price setter was not called, so a chain such as
         * buyingOptions().get(0).price().priceToPay() needs a check at each step, and get(0)
         * throws on an empty list.
         */
        Price price();

        class Builder {
            private DeliveryV2 delivery;
            private Merchant merchant;
            private Price price;
            private BuyingOptionType type;

            public Builder delivery(DeliveryV2 delivery) {
                this.delivery = delivery;
                return this;
            }

            public Builder merchant(Merchant merchant) {
                this.merchant = merchant;
                return this;
            }

            public Builder price(Price price) {
                this.price = price;
                return this;
            }

            public Builder type(BuyingOptionType type) {
                this.type = type;
                return this;
            }

            /**
             * The builder's delivery field lands in the field named deliveryV2, so renaming either
             * side requires updating this line.
             */
            public BuyingOption build() {
                SimpleBuyingOption buyingOption = new SimpleBuyingOption();
                buyingOption.deliveryV2 = delivery;
                buyingOption.merchant = merchant;
                buyingOption.price = price;
                buyingOption.type = type;
                return buyingOption;
            }
        }

        class SimpleBuyingOption implements BuyingOption {
            private DeliveryV2 deliveryV2;
            private Merchant merchant;
            private Price price;
            private BuyingOptionType type;

            @Override
            public Price price() {
                return price;
            }
        }
    }
}
