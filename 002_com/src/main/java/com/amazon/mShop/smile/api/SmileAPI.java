package com.amazon.mShop.smile.api;

/**
 * The smile (charity) service of the shop. ShopKit looks it up as an optional service, so the
 * program runs without it.
 */
public interface SmileAPI {
}
