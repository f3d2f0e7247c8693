package com.amazon.shopkit.service.localization.exception;

/**
 * Exception thrown on trying to take an unauthorized action from the service.
 */
public class UnauthorizedAccessException extends RuntimeException {
}
