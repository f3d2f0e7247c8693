package com.a9.metrics.session;

import java.util.UUID;

/**
 * Singleton holding the id of the current camera search session, sent with every clickstream
 * event as "mshop_A9VSSessionId".
 */
public class A9VSSessionId {

    /**
     * The singleton instance for this class.
     */
    private static A9VSSessionId INSTANCE = null;

    /**
     * The id of the current camera search session; null when no session is open.
     */
    private String mA9VSSessionID;

    /**
     * Gets the singleton instance for this class
     *
     * @return the A9VSSessionId instance
     */
    public static synchronized A9VSSessionId getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new A9VSSessionId();
        }
        return INSTANCE;
    }

    /**
     * Gets the id of the current camera search session.
     *
     * @return the session id, or null after clearA9VSSessionId
     */
    public synchronized String getA9VSSessionID() {
        return mA9VSSessionID;
    }

    /**
     * Starts a new camera search session with a random id.
     */
    public synchronized void resetA9VSSessionID() {
        mA9VSSessionID = UUID.randomUUID().toString();
    }

    /**
     * Ends the current camera search session.
     */
    public synchronized void clearA9VSSessionId() {
        mA9VSSessionID = null;
    }
}
