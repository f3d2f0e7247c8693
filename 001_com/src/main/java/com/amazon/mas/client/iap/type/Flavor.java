package com.amazon.mas.client.iap.type;

/**
 * How much of a catalog item the service returns.
 */
public enum Flavor {
    Summary
}
