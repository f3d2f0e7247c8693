/*
 * Copies one kept track's encoded samples from the shared extractor straight into the muxer,
 * without decoding. Several transcoders can share one extractor: each call reads the extractor's
 * current sample and advances past it only when the sample belongs to this track. Each selected
 * track therefore needs its own transcoder, or the extractor stops moving.
 */
package com.amazon.video.editing.core.transcoder;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.amazon.video.editing.core.VideoExtractor;
import com.amazon.video.editing.core.VideoMuxer;
import com.amazon.video.editing.model.MediaTrack;
import com.amazon.video.editing.model.input.TrimOptions;

import java.nio.ByteBuffer;

/**
 * Copies a track's encoded samples within the trim into the edited video as they are, moved to
 * start at the trim. Samples of the track after the trim are skipped.
 */
public class PassthroughTranscoder implements Transcoder {

    private static final int DEFAULT_BUFFER_SIZE = 1024 * 1024;

    private final MediaTrack track;
    private final VideoExtractor extractor;
    private final VideoMuxer muxer;
    private final int muxerTrackIndex;
    private final long startUs;
    private final long endUs;
    private final ByteBuffer buffer;
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    private float progress;

    public PassthroughTranscoder(final MediaTrack track, final VideoExtractor extractor, final VideoMuxer muxer,
            final int videoDuration) {
        this.track = track;
        this.extractor = extractor;
        this.muxer = muxer;
        // The track is added here, so every transcoder must be built before the muxer starts.
        this.muxerTrackIndex = muxer.addTrack(track.getFormat());
        final TrimOptions trim = extractor.getTrimOptions();
        this.startUs = trim.getStartMs() * 1000L;
        // Taking the minimum before multiplying keeps END_OF_VIDEO (Long.MAX_VALUE) from
        // overflowing. A 12000 ms video with no trim end gives 12,000,000 us.
        this.endUs = Math.min(trim.getEndMs(), videoDuration) * 1000L;
        final MediaFormat format = track.getFormat();
        this.buffer = ByteBuffer.allocate(format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)
                ? format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : DEFAULT_BUFFER_SIZE);
    }

    @Override
    public float processNextSample() {
        final int sampleTrackIndex = extractor.getSampleTrackIndex();
        // A negative index means the extractor has no samples left, so the track is done.
        if (sampleTrackIndex < 0) {
            progress = 1f;
            return progress;
        }
        // This is another track's sample, so it is left for that track's transcoder to write and
        // advance past.
        if (sampleTrackIndex != track.getIndex()) {
            return progress;
        }
        final long sampleTimeUs = extractor.getSampleTime();
        // Once past the trim end, the track is done; later samples of this track are still
        // advanced over, but not written.
        if (sampleTimeUs > endUs) {
            progress = 1f;
        } else if (progress < 1f) {
            buffer.clear();
            final int size = extractor.readSampleData(buffer);
            // Timestamps count from the sync sample the extractor started at. For example, a 5000
            // ms trim start that seeks back to a sync at 4800 ms writes the 5000 ms sample at
            // 200,000 us.
            bufferInfo.set(0, size, Math.max(0, sampleTimeUs - extractor.getStartTimeUs()),
                    extractor.isSyncSample() ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
            muxer.writeSampleData(muxerTrackIndex, buffer, bufferInfo);
            // With a start of 5 s and an end of 15 s, a sample at 10 s gives (10-5)/(15-5) = 0.5.
            // Samples before the trim start clamp to 0.
            progress = Math.max(0f, Math.min(1f, (float) (sampleTimeUs - startUs) / (endUs - startUs)));
        }
        extractor.advance();
        return progress;
    }
}
