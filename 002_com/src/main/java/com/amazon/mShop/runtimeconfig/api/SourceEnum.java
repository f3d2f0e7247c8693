package com.amazon.mShop.runtimeconfig.api;

/**
 * Where configs are fetched from: the production configs, the beta program's, or the default source.
 */
public enum SourceEnum {
    DEFAULT,
    PROD,
    MBP
}
