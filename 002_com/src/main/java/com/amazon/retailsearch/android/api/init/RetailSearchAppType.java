package com.amazon.retailsearch.android.api.init;

/**
 * The kind of app that search runs in.
 */
public enum RetailSearchAppType {
    MSHOP,
    MSHOP_LITE
}
