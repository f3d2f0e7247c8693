package com.amazon.client.metrics.nexus;

import java.io.File;
import java.util.List;

/**
 * Represents a file written to disk that has been written to by {@link NexusEventRecorder},
 * but not yet uploaded.
 */
class EventFile {

    /**
     * Fields are set once and never changed.
     */
    private final File mFile;
    private final int mEventCount;
    private final List<String> mEventTimestamps;

    /**
     * Instantiates a new EventFile object.
     *
     * @param file the file associated with the event.
     * @param eventCount the number of events in the file.
     * @param eventTimestamps timestamps of events within this file.
     */
    public EventFile(File file, int eventCount, List<String> eventTimestamps) {
        mFile = file;
        mEventCount = eventCount;
        // The list is kept by reference, so later changes the caller makes to it show through
        // getEventTimestamps(). Nothing here ties eventCount to the list's size.
        mEventTimestamps = eventTimestamps;
    }

    /**
     * Gets the file associated with the event.
     *
     * @return the file associated with the event.
     */
    public File getFile() {
        return mFile;
    }

    /**
     * Gets the number of events in the file.
     *
     * @return the number of events in the file; may be 0.
     */
    public int getEventCount() {
        return mEventCount;
    }

    /**
     * Gets the timestamps of the event data stored in this file
     *
     * @return timestamps of the event data stored in this file
     */
    public List<String> getEventTimestamps() {
        return mEventTimestamps;
    }
}
