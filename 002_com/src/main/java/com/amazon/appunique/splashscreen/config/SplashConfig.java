package com.amazon.appunique.splashscreen.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.concurrent.Callable;

/**
 * The splash screen to play: the event that applies (or the default event, which is never active),
 * the bundled default asset, and the date the config was published.
 */
public class SplashConfig {
    public final SplashEvent event;
    public final SplashAsset defaultAsset;
    public final Date publishDate;

    public SplashConfig(SplashEvent event, SplashAsset defaultAsset, Date publishDate) {
        this.event = event;
        this.defaultAsset = defaultAsset;
        this.publishDate = publishDate;
    }

    /**
     * The event's animation while the event runs and has an asset; the default asset otherwise.
     */
    public InputStream getSplashAsset() throws IOException {
        if (event.asset != null && event.isDuringEvent(new Date())) {
            return event.asset.getAnimationAsset();
        }
        return defaultAsset.getAnimationAsset();
    }

    public static SplashConfig makeDefaultConfig(Callable<InputStream> inputStreamProvider) {
        return makeDefaultConfig(inputStreamProvider, new Date(0));
    }

    public static SplashConfig makeDefaultConfig(Callable<InputStream> inputStreamProvider, Date publishDate) {
        return new SplashConfig(SplashEvent.makeDefaultEvent(inputStreamProvider),
                new SplashAsset.DefaultAsset(inputStreamProvider), publishDate);
    }
}
