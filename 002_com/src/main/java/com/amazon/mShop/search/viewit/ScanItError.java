/*
 * Error kinds: server, network, or no matched item.
 */
package com.amazon.mShop.search.viewit;

public enum ScanItError {
  ERROR_SERVER,
  ERROR_NETWORK,
  ERROR_NO_MATCHED_ITEM;
}
