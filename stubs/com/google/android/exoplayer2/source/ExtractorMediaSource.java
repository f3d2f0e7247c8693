// Stand-in for ExoPlayer's ExtractorMediaSource (README: Stand-ins): a media player that decodes and renders video is not
// rebuilt here; no registry here serves ExoPlayer.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

/** Media in a container file, read by extractors. */
public final class ExtractorMediaSource implements MediaSource {
    /** Told of the source's load errors. */
    public interface EventListener {
    }

    private final Uri mUri;

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, ExtractorsFactory extractorsFactory,
            int minLoadableRetryCount, Handler eventHandler, EventListener eventListener, String customCacheKey,
            int continueLoadingCheckIntervalBytes) {
        mUri = uri;
    }

    /** Nothing was loaded, so there is nothing to release. */
    @Override
    public void releaseSource() {
    }
}
