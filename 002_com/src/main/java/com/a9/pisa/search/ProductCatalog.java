package com.a9.pisa.search;

/**
 * Catalogs a barcode search can target, each paired with its comma-prefixed name for the catalogs
 * query parameter.
 */
public enum ProductCatalog {

    AMAZON(","+"amazon"),
    SC(","+"supplementalcatalog"),

    AMAZON_FRESH(","+"amazonfreshall"),
    AMAZON_FRESH_SFO(","+"amazonfreshsfo"),
    AMAZON_FRESH_SEA(","+"amazonfreshsea"),
    AMAZON_FRESH_LAX(","+"amazonfreshlax");

    String queryString;

    ProductCatalog(String queryString) {
        this.queryString = queryString;
    }

}
