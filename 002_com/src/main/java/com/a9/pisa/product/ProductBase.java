/*
 * Marks a product object with the catalog type it belongs to.
 */
package com.a9.pisa.product;

public interface ProductBase {

    public enum ProductType {
        AMAZON,
        SC
    };

    public ProductType getProductType();
}
