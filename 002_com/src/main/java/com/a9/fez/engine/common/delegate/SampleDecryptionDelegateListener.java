package com.a9.fez.engine.common.delegate;

/**
 * Decrypts the samples of an encrypted product video.
 */
public interface SampleDecryptionDelegateListener {

    void decryptSample(byte[] sample);
}
