package com.a9.vs.mobile.library.impl.jni;

/**
 * Stand-in for the native AR and vision engine's Java binding (the A9VSMobile library, which this
 * build does not carry): how far a gift card claim code was read, held in Java.
 */
public enum ClaimCodeLevel {
    NO_RESULT_NO_CHARACTER_BLOBS_DETECTED
}
