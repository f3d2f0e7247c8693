package com.amazon.video.editing.model;

import android.media.MediaFormat;

/**
 * One track of the source video that the edited video keeps: its index in the source and its
 * format.
 */
public class MediaTrack {

    private final int index;
    private final MediaFormat format;

    public MediaTrack(final int index, final MediaFormat format) {
        this.index = index;
        this.format = format;
    }

    public int getIndex() {
        return index;
    }

    public MediaFormat getFormat() {
        return format;
    }
}
