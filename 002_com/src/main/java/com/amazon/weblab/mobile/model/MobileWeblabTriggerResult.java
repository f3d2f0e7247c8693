package com.amazon.weblab.mobile.model;

/**
 * What became of a recorded weblab trigger.
 */
public enum MobileWeblabTriggerResult {
    /** The trigger was recorded for the weblab's treatment. */
    SUCCESS,
    /** The weblab is locked to a treatment, so no trigger was recorded. */
    OVERRIDDEN,
    /** The treatment changed between reading and triggering, so no trigger was recorded. */
    REJECTED_FOR_ALLOCATION_MISMATCH
}
