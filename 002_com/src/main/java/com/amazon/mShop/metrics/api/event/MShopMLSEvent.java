package com.amazon.mShop.metrics.api.event;

/**
 * Empty interface
 */
public interface MShopMLSEvent {
}
