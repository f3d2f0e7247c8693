package com.a9.pisa.product.fields;

/**
 * The parts of a product that have been fetched.
 */
public enum ProductField {
    BASIC_PRODUCT_INFO
}
