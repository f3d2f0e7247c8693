// Stand-in for ExoPlayer's HlsMediaSource (README: Stand-ins): a media player that decodes and renders video is not
// rebuilt here; no registry here serves ExoPlayer.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

/** HTTP live streaming media. */
public final class HlsMediaSource implements MediaSource {
    private final Uri mManifestUri;

    public HlsMediaSource(Uri manifestUri, DataSource.Factory dataSourceFactory, int minLoadableRetryCount,
            Handler eventHandler, AdaptiveMediaSourceEventListener eventListener) {
        mManifestUri = manifestUri;
    }

    /** Nothing was loaded, so there is nothing to release. */
    @Override
    public void releaseSource() {
    }
}
