// Stand-in for ExoPlayer's DefaultDataSourceFactory (README: Stand-ins): a media player that decodes and renders video is not
// rebuilt here; no registry here serves ExoPlayer.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

/** Makes data sources for files, assets and HTTP, with the given User-Agent. */
public final class DefaultDataSourceFactory implements DataSource.Factory {
    private final String mUserAgent;

    public DefaultDataSourceFactory(Context context, String userAgent, TransferListener listener) {
        mUserAgent = userAgent;
    }
}
