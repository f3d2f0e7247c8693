package com.amazon.client.metrics.nexus;

/**
 * Exception indicating problems when uploading event files from the device.
 */
class EventUploadException extends Exception {
    /**
     * Failure type
     */
    private final UploadFailureType mUploadFailureType;

    /**
     * Enum describing failure types, for metrics recording
     */
    public static enum UploadFailureType {
        /**
         * IO exception, typically indicates connectivity issues or local problem accessing an event file
         */
        IO_EXCEPTION,

        /**
         * Client error
         */
        CLIENT_ERROR,

        /**
         * Service error, indicating a problem with the server, not the client
         */
        SERVER_ERROR,

        /**
         * Client configuration exception
         */
        CLIENT_CONFIGURATION,

        /**
         * Unknown error
         */
        UNKNOWN;
    }

    /**
     * Constructor
     *
     * @param msg      the exception message
     * @param failType the failure type
     */
    EventUploadException(String msg, UploadFailureType failType) {
        // The type is stored as given and nothing here rejects null. A null type would make the
        // caller's switch on getFailureType throw NullPointerException.
        super(msg);
        mUploadFailureType = failType;
    }

    /**
     * Constructor
     *
     * @param msg      the exception message
     * @param failType the failure type
     * @param cause    underlying exception that caused this one to be thrown
     */
    EventUploadException(String msg, UploadFailureType failType, Throwable cause) {
        super(msg, cause);
        mUploadFailureType = failType;
    }

    /**
     * Constructor
     *
     * @param failType the failure type
     * @param cause    underlying exception that caused this one to be thrown
     */
    EventUploadException(UploadFailureType failType, Throwable cause) {
        // With only a cause, the message becomes cause.toString(), or null when cause is null.
        super(cause);
        mUploadFailureType = failType;
    }

    /**
     * Gets the failure type
     *
     * @return failure type
     */
    public UploadFailureType getFailureType() {
        // Read by EventUploadService to choose which failure counter to add. Every exception it
        // creates passes a non-null type.
        return mUploadFailureType;
    }
}
