package com.amazon.testdrive.sdk.internal.api;

/**
 * TestDrive launcher used to provide a session for the client to stream in
 *
 */
public interface Launcher {

    /**
     * Request a session that will asynchronously return a session via a callback
     *
     * @param asin   TestDrive configuration parameter
     * @param callback SDK calls this once the successfully creates a {@link Session}
     */
    public void requestSession(String asin, SessionLaunchResponse callback);
}
