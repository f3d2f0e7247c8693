package com.amazon.fog.api;

import java.util.Map;

/**
 * User Friendly access to buffers produced by Fog. This container will work for
 * general video/audio encoding device that produce audio buffers but are only
 * friendly for advanced users
 */
public interface IRTMPMediaNotifications {
    /**
     * Receives the stream metadata map, and reports whether audio or video has started.
     */
    public void processMetadata(Map<String, ?> map);

    public boolean audioStarted();

    public boolean videoStarted();

}
