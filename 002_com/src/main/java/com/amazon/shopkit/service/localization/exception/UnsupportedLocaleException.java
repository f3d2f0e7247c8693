package com.amazon.shopkit.service.localization.exception;

/**
 * <p>Exception thrown when a given locale is unsupported
 * by the requested marketplace.
 */

public class UnsupportedLocaleException extends IllegalArgumentException {
}
