package com.amazon.video.editing.model.input;

/**
 * What to do to a video: mute it and trim it.
 */
public class VideoEditingOptions {

    private final MuteOptions muteOptions;
    private final TrimOptions trimOptions;

    public VideoEditingOptions(final MuteOptions muteOptions, final TrimOptions trimOptions) {
        this.muteOptions = muteOptions;
        this.trimOptions = trimOptions;
    }

    public MuteOptions getMuteOptions() {
        return muteOptions;
    }

    public TrimOptions getTrimOptions() {
        return trimOptions;
    }
}
