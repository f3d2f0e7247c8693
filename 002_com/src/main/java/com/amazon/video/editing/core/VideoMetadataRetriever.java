package com.amazon.video.editing.core;

import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.facebook.react.bridge.ReactApplicationContext;

import java.io.IOException;

/**
 * The length and rotation of a video, read once from its metadata.
 */
public class VideoMetadataRetriever {

    private final int videoDuration;
    private final int degrees;

    /**
     * @throws NumberFormatException when the video names no length
     */
    public VideoMetadataRetriever(final ReactApplicationContext reactContext, final String uri) throws IOException {
        final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(reactContext, Uri.parse(uri));
            videoDuration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            final String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            degrees = rotation == null ? 0 : Integer.parseInt(rotation);
        } finally {
            retriever.release();
        }
    }

    /**
     * @return the length of the video in milliseconds
     */
    public int getVideoDuration() {
        return videoDuration;
    }

    /**
     * @return the clockwise rotation (0, 90, 180 or 270) in which the video is to be shown
     */
    public int getDegrees() {
        return degrees;
    }
}
