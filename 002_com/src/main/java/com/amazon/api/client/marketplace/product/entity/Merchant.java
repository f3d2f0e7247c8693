/*
 * Seller details, namely an encrypted merchant id, a merchant name, a self-operated label and a
 * sku, are collected in a Builder and copied by build into a new SimpleMerchant. The id is stored
 * as the given string, and nothing here decodes or checks it.
 */
package com.amazon.api.client.marketplace.product.entity;

public interface Merchant {
    static Builder builder() {
        return new Builder();
    }

    class Builder {
        private String encryptedMerchantId;
        private String merchantName;
        private String selfOperatedLabel;
        private String sku;

        public Builder encryptedMerchantId(String encryptedMerchantId) {
            this.encryptedMerchantId = encryptedMerchantId;
            return this;
        }

        public Builder merchantName(String merchantName) {
            this.merchantName = merchantName;
            return this;
        }

        /**
         * Only the id and name have setters, so selfOperatedLabel and sku are copied as null from
         * a fresh builder.
         */
        public Merchant build() {
            SimpleMerchant merchant = new SimpleMerchant();
            merchant.encryptedMerchantId = encryptedMerchantId;
            merchant.merchantName = merchantName;
            merchant.selfOperatedLabel = selfOperatedLabel;
            merchant.sku = sku;
            return merchant;
        }
    }

    class SimpleMerchant implements Merchant {
        private String encryptedMerchantId;
        private String merchantName;
        private String selfOperatedLabel;
        private String sku;
    }

}
