package com.amazon.mShop.commercex.api;

/**
 * The Commerce X service: an optional ShopKit service, which this build of the app does not hold.
 */
public interface CommerceXService {
}
