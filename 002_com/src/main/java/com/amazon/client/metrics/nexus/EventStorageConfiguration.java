package com.amazon.client.metrics.nexus;

/**
 * Contains configuration values for event storage on disk.
 *
 * The Remote Configuration data stored in Arcus looks like this:
 * <pre>
 *  "storageConfiguration" : {
 *      "maxFileSize": long
 *      "reservedFileSize": long
 *      "maxEventsPerFile": int
 *      "maxRingSize": long
 * }
 * </pre>
 */

class EventStorageConfiguration {

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes. The product fits in int and is widened to long.
     */
    public static final long DEFAULT_MAX_RING_SIZE = 10 * 1024 * 1024; // 10MB

    /**
     * This key names the JSON string read from the remote configuration for storage settings.
     */
    public static final String ARCUS_CONFIG_PATH = "storageConfiguration";

    // Maximum size a file is allowed to grow to.
    private long mMaxFileSize = 1 * 1024 * 1024; // 1MB

    // Minimum remaining space quota that must be left in the file.
    private long mReservedFileSize = 512 * 1024; // 512KB

    // Maximum number of events allowed to be written to one file.
    private int mMaxEventsPerFile = 500;

    // Maximum total size of the event storage ring.
    private long mMaxRingSize = DEFAULT_MAX_RING_SIZE;

    /**
     * Fields start at their defaults: 1,048,576-byte files with 524,288 bytes reserved, 500 events
     * per file, and a 10,485,760-byte ring. The ring therefore holds about ten full-size files.
     */
    public EventStorageConfiguration() {
    }

    /**
     * @return the eventMaxFileSize
     */
    public long getMaxFileSize() {
        return mMaxFileSize;
    }


    /**
     * @return the maxReservedSpace
     */
    public long getReservedFileSize() {
        return mReservedFileSize;
    }

    /**
     * @return the maxRingSize
     */
    public long getMaxRingSize() {
        return mMaxRingSize;
    }

    /**
     * @param maxFileSize the eventMaxFileSize to set
     */
    public void setMaxFileSize(long maxFileSize) {
        // Setters do no range checks. Zero or negative values are stored as given, and nothing
        // here keeps the reserved size below the maximum file size.
        mMaxFileSize = maxFileSize;
    }

    /**
     * @param eventMaxPaddingSpace the maxReservedSpace to set
     */
    public void setReservedFileSize(long eventMaxPaddingSpace) {
        mReservedFileSize = eventMaxPaddingSpace;
    }

    /**
     * @return the maxEventsPerFile
     */
    public int getMaxEventsPerFile() {
        return mMaxEventsPerFile;
    }

    /**
     * @param maxEventsPerFile the maxEventsPerFile to set
     */
    public void setMaxEventsPerFile(int maxEventsPerFile) {
        mMaxEventsPerFile = maxEventsPerFile;
    }

    /**
     * @param maxRingSize the maxRingSize to set
     */
    public void setMaxRingSize(long maxRingSize) {
        mMaxRingSize = maxRingSize;
    }
}
