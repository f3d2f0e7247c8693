/*
 * Method-less callback type passed to Wormhole.processTransaction for completion.
 */
package com.amazon.mShop.wormhole.model;

public interface ProcessTransactionCallback {
}
