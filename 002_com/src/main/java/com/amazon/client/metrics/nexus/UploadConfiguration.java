/*
 * Holds mutable upload connection settings: read, write and connect timeouts in seconds,
 * defaulting to 60, 300 and 60, and whether gzip is supported, defaulting to true.
 */
package com.amazon.client.metrics.nexus;

class UploadConfiguration {
    public static final String ARCUS_UPLOAD_CONFIG_PATH = "uploadConfiguration";

    private long mReadTimeoutSeconds = 60;

    private long mWriteTimeoutSeconds = 300;

    private long mConnectTimeoutSeconds = 60;

    private boolean mGzipSupported = true;

    /**
     * Leaves every field at its default, so an instance is usable without calling any setter.
     */
    public UploadConfiguration() {}

    public long getReadTimeoutSeconds() {
        return mReadTimeoutSeconds;
    }

    public long getWriteTimeoutSeconds() {
        return mWriteTimeoutSeconds;
    }

    public boolean getGzipSupported() {
        return mGzipSupported;
    }

    public long getConnectTimeoutSeconds() {
        return mConnectTimeoutSeconds;
    }

    /**
     * Setters take any value, including zero or negative, without checking.
     */
    public void setReadTimeoutSeconds(long readTimeoutSeconds){
        mReadTimeoutSeconds = readTimeoutSeconds;
    }

    public void setWriteTimeoutSeconds(long writeTimeoutSeconds){
        mWriteTimeoutSeconds = writeTimeoutSeconds;
    }

    public void setConnectTimeoutSeconds(long connectTimeoutSeconds){
        mConnectTimeoutSeconds = connectTimeoutSeconds;
    }

    public void setGzipSupported(boolean gzipSupported){
        mGzipSupported = gzipSupported;
    }
}
