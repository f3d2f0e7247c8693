package com.amazon.mshop.storageservice;

/**
 * Thrown when a storage instance cannot be had.
 */
public class StorageServiceException extends Exception {
    public StorageServiceException(ErrorCode errorCode, String message, Throwable cause) {
        super(errorCode + ": " + message, cause);
    }
}
