package com.amazon.video.editing.core.transcoder;

/**
 * Moves one track of the source video into the edited video, a sample at a time.
 */
public interface Transcoder {

    /**
     * Handles the current sample of the source when it belongs to this track.
     *
     * @return how much of the track is done, from 0 to 1
     */
    float processNextSample();
}
