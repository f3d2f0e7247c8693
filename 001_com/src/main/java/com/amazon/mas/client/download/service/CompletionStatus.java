package com.amazon.mas.client.download.service;

/**
 * These values are used to indicate the completion state of a download flow.
 */
public enum CompletionStatus {
    /**
     * finish deletes the partial file only for FAILED and re-enables network listening for
     * everything except SUCCEEDED.
     */
    SUCCEEDED,
    PAUSED,
    INTERRUPTED,
    FAILED,
    UNKNOWN;
}
