package com.amazon.video.editing.mapper;

import com.amazon.video.editing.model.input.MuteOptions;
import com.amazon.video.editing.model.input.TrimOptions;
import com.amazon.video.editing.model.input.VideoEditingOptions;
import com.facebook.react.bridge.ReadableMap;

/**
 * Reads the editing options that JavaScript sends: {@code {mute: {mute}, trim: {startMs, endMs}}}.
 * A missing part keeps the sound, or the whole length of the video.
 */
public final class VideoEditingOptionsMapper {

    private VideoEditingOptionsMapper() {
    }

    public static VideoEditingOptions getVideoEditingOptions(final ReadableMap editingOptions) {
        boolean mute = false;
        if (editingOptions.hasKey("mute") && !editingOptions.isNull("mute")) {
            mute = editingOptions.getMap("mute").getBoolean("mute");
        }
        long startMs = 0;
        long endMs = TrimOptions.END_OF_VIDEO;
        if (editingOptions.hasKey("trim") && !editingOptions.isNull("trim")) {
            final ReadableMap trim = editingOptions.getMap("trim");
            startMs = (long) trim.getDouble("startMs");
            endMs = (long) trim.getDouble("endMs");
        }
        return new VideoEditingOptions(new MuteOptions(mute), new TrimOptions(startMs, endMs));
    }
}
