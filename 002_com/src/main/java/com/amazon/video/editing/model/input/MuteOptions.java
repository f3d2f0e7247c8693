package com.amazon.video.editing.model.input;

/**
 * Whether the edited video keeps its sound.
 */
public class MuteOptions {

    private final boolean mute;

    public MuteOptions(final boolean mute) {
        this.mute = mute;
    }

    /**
     * @return true when the audio tracks are left out of the edited video
     */
    public boolean isMute() {
        return mute;
    }
}
