package com.amazon.mobile.kyc.entity;

/**
 * The loggers of calls.
 */
public enum KycLoggerEnum {
    /** Logs every record. */
    FULL_LOGGER,
    /** Logs the records of the calls that are sampled. */
    SAMPLED_LOGGER
}
