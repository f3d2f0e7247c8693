package com.amazon.fog.api;

/**
 * User Friendly access to audio buffers produced by Fog. This container will
 * work for general audio encoding device that produce audio buffers
 */
public class EncodedAudioFrame {

    private byte[] aacData;

    /**
     * The timestamp is not kept, and the array is held as passed.
     */
    public EncodedAudioFrame(long ts, byte[] b) {
        aacData = b;
    }

    public byte[] getData() {
        return this.aacData;
    }
}
