package com.amazon.vsearch.modes.metrics.session;

import com.a9.metrics.A9VSMetricsLogger;
import com.valrorel.android.engine.library.FlowStateEngineController;

import java.util.UUID;

/**
 * Singleton holding the live FSE session id and the time it was last reset.
 */
public class FseSessionId {

    /**
     * The tag for logging
     */
    private static final String TAG = A9VSMetricsLogger.class.getSimpleName();

    /**
     * The singleton instance for this class
     */
    private static FseSessionId INSTANCE = null;

    /**
     * The current Fse session ID.
     */
    private String mId;

    /**
     * The timestamp for Fse session id
     */
    private long mTimestamp;

    /**
     * Gets the singleton instance for this class
     *
     * @return the FseSessionId instance
     */
    public static synchronized FseSessionId getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new FseSessionId();
        }
        return INSTANCE;
    }

    /**
     * Reset FseSessionId with the FlowStateEngineController, or with a random UUID if there is none.
     *
     * @param controller FlowStateEngineController
     */
    public void reset(FlowStateEngineController controller) {
        // With a controller, the id is taken from the controller so both share one session id.
        // resetSessionId must run first, or the old id would be read.
        if (controller != null) {
            controller.resetSessionId();
            mTimestamp = System.currentTimeMillis();
            mId = controller.getSessionId();
        } else {
            // Without a controller, a random UUID string is used, so each reset still yields a new
            // id.
            mId = UUID.randomUUID().toString();
            mTimestamp = System.currentTimeMillis();
        }
    }

    /**
     * Get live FseSessionId
     *
     * @return live FseSessionId or null if it was cleared
     */
    public String get() {
        return mId;
    }

    /**
     * @return the time of the last reset, in milliseconds
     */
    public long getTimestamp() {
        return mTimestamp;
    }

    /**
     * Deactivates the live FseSessionId for the current session
     */
    public void clear() {
        // Only the id is cleared; the timestamp keeps the last reset time.
        mId = null;
    }
}
