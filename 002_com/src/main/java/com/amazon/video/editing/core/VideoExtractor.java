package com.amazon.video.editing.core;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.amazon.video.editing.model.MediaTrack;
import com.amazon.video.editing.model.input.TrimOptions;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the samples of the source video's kept tracks, in the order they are stored, from the
 * start of its trim.
 */
public class VideoExtractor implements AutoCloseable {

    private final MediaExtractor extractor = new MediaExtractor();
    private final List<MediaTrack> tracks = new ArrayList<>();
    private TrimOptions trimOptions = new TrimOptions(0, TrimOptions.END_OF_VIDEO);
    private long startTimeUs;

    public VideoExtractor initialise(final String uri) throws IOException {
        extractor.setDataSource(uri);
        return this;
    }

    /**
     * Keeps the video tracks, and the audio tracks unless the video is muted.
     */
    public VideoExtractor withMediaTracks(final boolean mute) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            final MediaFormat format = extractor.getTrackFormat(i);
            final String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime != null && (mime.startsWith("video/") || (!mute && mime.startsWith("audio/")))) {
                extractor.selectTrack(i);
                tracks.add(new MediaTrack(i, format));
            }
        }
        return this;
    }

    /**
     * Moves to the last sync sample at or before the start of the trim, so that the kept part
     * decodes from its first frame.
     */
    public VideoExtractor withTrimOptions(final TrimOptions trimOptions) {
        this.trimOptions = trimOptions;
        extractor.seekTo(trimOptions.getStartMs() * 1000L, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        startTimeUs = Math.max(0, extractor.getSampleTime());
        return this;
    }

    public List<MediaTrack> getTracks() {
        return tracks;
    }

    public TrimOptions getTrimOptions() {
        return trimOptions;
    }

    /**
     * @return the time of the first sample read, which the edited video starts at
     */
    public long getStartTimeUs() {
        return startTimeUs;
    }

    /**
     * @return the source index of the track of the current sample, or -1 after the last one
     */
    public int getSampleTrackIndex() {
        return extractor.getSampleTrackIndex();
    }

    public long getSampleTime() {
        return extractor.getSampleTime();
    }

    public boolean isSyncSample() {
        return (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0;
    }

    /**
     * @return the size of the current sample, which is copied into the buffer from its start
     */
    public int readSampleData(final ByteBuffer buffer) {
        return extractor.readSampleData(buffer, 0);
    }

    public void advance() {
        extractor.advance();
    }

    @Override
    public void close() {
        extractor.release();
    }
}
