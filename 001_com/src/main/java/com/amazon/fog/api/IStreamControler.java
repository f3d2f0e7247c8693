package com.amazon.fog.api;

/**
 * User Friendly access to buffers produced by Fog. This container will work for
 * general video/audio encoding device that produce audio buffers but are only
 * friendly for advanced users
 */
public interface IStreamControler {
    public void resetVideoStream(String reason);
}
