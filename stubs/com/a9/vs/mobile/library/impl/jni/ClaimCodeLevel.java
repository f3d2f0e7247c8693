package com.a9.vs.mobile.library.impl.jni;

/**
 * Stand-in for the native AR and vision engine's Java binding (the A9VSMobile library, which this
 * build does not carry): how far a gift card claim code was read, held in Java.
 */
public enum ClaimCodeLevel {
    NO_RESULT_NO_CHARACTER_BLOBS_DETECTED,
    NO_RESULT_CHARACTER_BLOBS_DETECTED_NO_CLASSIFIED_GROUPS,
    NO_RESULT_CHARACTER_GROUPS_DETECTED_AND_CLASSIFIED,
    SUCCESSFUL_RESULT_CLAIM_CODE_DECODED
}
