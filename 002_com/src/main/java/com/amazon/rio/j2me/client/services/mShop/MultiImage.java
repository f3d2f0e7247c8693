package com.amazon.rio.j2me.client.services.mShop;

/**
 * One of a product's alternative images as the service sends it.
 */
public class MultiImage {
}
