/*
 * Holds splash animation data under an asset id and hands it out as a new InputStream on each
 * request. DefaultAsset ignores the inline data and asks a supplied Callable for the stream on
 * every call.
 */
package com.amazon.appunique.splashscreen.config;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

public class SplashAsset {
    public final String assetId;
    public final String animationAsset;

    public SplashAsset(String assetId, String animationAsset) {
        this.assetId = assetId;
        this.animationAsset = animationAsset;
    }

    public InputStream getAnimationAsset() throws IOException {
        // Each call encodes the stored string as UTF-8 into a new stream, so the animation can be
        // read any number of times.
        return new ByteArrayInputStream(this.animationAsset.getBytes(StandardCharsets.UTF_8));
    }

    // Asset whose animation stream comes from the given provider instead of inline data.
    public static class DefaultAsset extends SplashAsset {
        private final Callable<InputStream> inputStreamProvider;

        DefaultAsset(Callable<InputStream> inputStreamProvider) {
            // The fixed id and empty inline data are placeholders, because the stream always comes
            // from the provider.
            super("default.animation", "");
            this.inputStreamProvider = inputStreamProvider;
        }

        @Override
        public InputStream getAnimationAsset() throws IOException {
            try {
                return inputStreamProvider.call();
            } catch (Exception e) {
                // IOExceptions from the provider pass through unchanged, and any other exception
                // is wrapped, so callers only have to handle IOException.
                if (e instanceof IOException) {
                    throw (IOException)e;
                } else {
                    throw new IOException("failed to get default asset", e);
                }
            }
        }
    }
}
