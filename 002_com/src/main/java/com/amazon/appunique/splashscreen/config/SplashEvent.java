/*
 * Holds one splash event: its time window, its asset and its playback interval. A default event
 * has an empty window built from the provider-backed asset.
 */
package com.amazon.appunique.splashscreen.config;

import java.io.InputStream;
import java.util.Date;
import java.util.concurrent.Callable;

public class SplashEvent {
    private final Date eventStart;
    private final Date eventEnd;
    public final SplashAsset asset;
    public final int playbackInterval;

    public SplashEvent(Date eventStart, Date eventEnd, SplashAsset asset, int playbackInterval) {
        this.eventStart = eventStart;
        this.eventEnd = eventEnd;
        this.asset = asset;
        this.playbackInterval = playbackInterval;
    }

    public boolean isDuringEvent(Date date) {
        // Both bounds are exclusive, so a date exactly equal to the start or the end is outside
        // the event.
        return date.after(eventStart) && date.before(eventEnd);
    }

    public static SplashEvent makeDefaultEvent(Callable<InputStream> inputStreamProvider) {
        // Start and end are both epoch, and no date can be both after and before it, so
        // isDuringEvent is false for every date.
        return new SplashEvent(new Date(0), new Date(0), new SplashAsset.DefaultAsset(inputStreamProvider), 0);
    }
}
