package com.amazon.searchapp.retailsearch.model;

/**
 * The price of one edition of a product, one of the offers a customer can choose between.
 */
public interface EditionsPriceInfo {
}
