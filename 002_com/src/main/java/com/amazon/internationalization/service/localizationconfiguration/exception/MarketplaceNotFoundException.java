/*
 * Unchecked IllegalArgumentException thrown by getMarketplaceById when no supported marketplace
 * matches the requested ID and flag.
 */
package com.amazon.internationalization.service.localizationconfiguration.exception;

public class MarketplaceNotFoundException extends IllegalArgumentException {

  public MarketplaceNotFoundException(String detailMessage) {
    super(detailMessage);
  }

}
