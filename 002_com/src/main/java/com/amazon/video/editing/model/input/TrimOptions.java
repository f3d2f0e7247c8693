package com.amazon.video.editing.model.input;

/**
 * The part of the video, in milliseconds from its start, that the edited video keeps.
 */
public class TrimOptions {

    /**
     * The end of a trim that keeps the video up to its own end.
     */
    public static final long END_OF_VIDEO = Long.MAX_VALUE;

    private final long startMs;
    private final long endMs;

    public TrimOptions(final long startMs, final long endMs) {
        this.startMs = startMs;
        this.endMs = endMs;
    }

    public long getStartMs() {
        return startMs;
    }

    public long getEndMs() {
        return endMs;
    }
}
