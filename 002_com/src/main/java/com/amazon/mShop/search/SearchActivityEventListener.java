package com.amazon.mShop.search;

/**
 * Declares no methods, so implementing it adds no obligations.
 */
public interface SearchActivityEventListener {
}
