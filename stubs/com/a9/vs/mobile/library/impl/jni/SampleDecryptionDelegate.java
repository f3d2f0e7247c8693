package com.a9.vs.mobile.library.impl.jni;

/**
 * Stand-in for the native AR and vision engine's Java binding (the A9VSMobile library, which this
 * build does not carry): the delegate that the native video codec asks to decrypt each sample.
 * Without the codec, nothing calls it.
 */
public class SampleDecryptionDelegate {

    /** Decrypts the sample in place. */
    public void decryptSample(byte[] sample) {
    }
}
