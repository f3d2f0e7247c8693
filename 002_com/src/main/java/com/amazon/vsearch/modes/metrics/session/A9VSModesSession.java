package com.amazon.vsearch.modes.metrics.session;

import java.util.UUID;

/**
 * Lazily created singleton holding the modes session id.
 */
public class A9VSModesSession {

    /**
     * The singleton instance for this class.
     */
    private static A9VSModesSession INSTANCE = null;

    /**
     * The Id for the current A9VS Modes session
     */
    private String mA9VSModesSessionID;

    /**
     * Gets the singleton instance for this class
     *
     * @return the A9VSModesSession instance
     */
    public synchronized static A9VSModesSession getInstance() {

        if (INSTANCE == null) {
            INSTANCE = new A9VSModesSession();
        }
        return INSTANCE;

    }

    /**
     * Gets the Id for the current A9VS modes session
     *
     * @return the A9VS Modes session Id
     */
    public String getA9VSModesSessionID() {

        // Returns null after clearModesSessionId.
        return mA9VSModesSessionID;
    }

    /**
     * Starts a new Modes session with a new random Id.
     */
    public void resetA9VSSessionID() {
        mA9VSModesSessionID = UUID.randomUUID().toString();
    }

    /**
     * Clears the current Modes session Id.
     */
    public void clearModesSessionId() {

        // After this, getA9VSModesSessionID returns null until the id is set again.
        mA9VSModesSessionID = null;

    }
}
