package com.amazon.mshop.storageservice;

/**
 * Why a storage service call failed.
 */
public enum ErrorCode {
    INIT_FAILED
}
