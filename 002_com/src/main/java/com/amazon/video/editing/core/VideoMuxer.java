package com.amazon.video.editing.core;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Writes the kept samples into an MP4 file. Its tracks are added before it starts.
 */
public class VideoMuxer implements AutoCloseable {

    private MediaMuxer muxer;
    private boolean started;

    public VideoMuxer initialise(final String outputPath) throws IOException {
        muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        return this;
    }

    /**
     * @param degrees the clockwise rotation in which players show the video
     */
    public VideoMuxer withOrientationHint(final int degrees) {
        muxer.setOrientationHint(degrees);
        return this;
    }

    /**
     * @return the index of the track in the output
     */
    public int addTrack(final MediaFormat format) {
        return muxer.addTrack(format);
    }

    public void start() {
        muxer.start();
        started = true;
    }

    public void writeSampleData(final int trackIndex, final ByteBuffer buffer, final MediaCodec.BufferInfo info) {
        muxer.writeSampleData(trackIndex, buffer, info);
    }

    /**
     * Finishes the file when the muxer was started.
     */
    @Override
    public void close() {
        if (muxer == null) {
            return;
        }
        try {
            if (started) {
                muxer.stop();
            }
        } finally {
            muxer.release();
        }
    }
}
