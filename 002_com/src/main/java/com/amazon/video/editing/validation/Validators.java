package com.amazon.video.editing.validation;

import com.amazon.video.editing.model.input.TrimOptions;
import com.amazon.video.editing.model.input.VideoEditingOptions;

/**
 * Checks editing options against the video before any file is written.
 */
public final class Validators {

    private Validators() {
    }

    /**
     * @throws IllegalArgumentException when the trim starts before the video, at or after its end,
     *         or ends where it starts or earlier
     */
    public static void validateEditingOptions(final VideoEditingOptions options, final int videoDurationMs) {
        final TrimOptions trim = options.getTrimOptions();
        if (trim.getStartMs() < 0 || trim.getStartMs() >= videoDurationMs) {
            throw new IllegalArgumentException(String.format("Trim start %d ms is outside the video of %d ms.",
                    trim.getStartMs(), videoDurationMs));
        }
        if (trim.getEndMs() <= trim.getStartMs()) {
            throw new IllegalArgumentException(String.format("Trim end %d ms is not after its start %d ms.",
                    trim.getEndMs(), trim.getStartMs()));
        }
    }
}
