package com.a9.vs.mobile.library.impl.jni;

/**
 * Stand-in for the native AR and vision engine's Java binding (the A9VSMobile library, which this
 * build does not carry): the kind of a card image to upload, held in Java.
 */
public enum UploadImageType {
    DIAGNOSTIC_TYPE_QUARTER_CARD,
    DIAGNOSTIC_TYPE_FULL_FRAME,
    DIAGNOSTIC_TYPE_LAST_FOUR_DIGIT_CONFIRMED,
    DIAGNOSTIC_TYPE_DIGIT_SAMPLES,
    RANDOM_DIGIT_SAMPLE
}
