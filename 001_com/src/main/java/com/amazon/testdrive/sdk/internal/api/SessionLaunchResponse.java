package com.amazon.testdrive.sdk.internal.api;

/**
 * Receive a session from a {@link Launcher} request
 *
 */
public interface SessionLaunchResponse {
    /**
     * Receives the session produced for a Launcher.requestSession call.
     */
    void onResponse(Session session);
}
