/*
 * Empty interface: it declares no methods for implementers to provide.
 */
package com.amazon.mShop.contextualActions;

public interface ProductDataCallback {
}
