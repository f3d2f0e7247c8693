// Stand-in for the Getui push SDK's GTTransmitMessage (README: Stand-ins): push is not rebuilt here; no message ever
// arrives.
package com.igexin.sdk.message;

/** A pass-through push message: its payload. */
public class GTTransmitMessage {
    private final byte[] mPayload;

    public GTTransmitMessage(byte[] payload) {
        mPayload = payload;
    }

    public byte[] getPayload() {
        return mPayload;
    }
}
