/*
 * Unchecked IllegalArgumentException subtype that carries only a detail message and adds no fields
 * or behavior.
 */
package com.amazon.internationalization.service.localizationconfiguration.exception;

public class UnsupportedMarketplaceException extends IllegalArgumentException {
  public UnsupportedMarketplaceException(String detailMessage) {
    super(detailMessage);
  }
}
