package com.amazon.mas.client.iap.catalog;

/**
 * Wraps service failures from catalog lookups and keeps the original cause.
 */
public class CatalogRequestException extends Exception {
	public CatalogRequestException() { }
	
    public CatalogRequestException(Throwable cause) {
        super(cause);
    }
}
