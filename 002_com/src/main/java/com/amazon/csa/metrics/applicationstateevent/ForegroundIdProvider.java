package com.amazon.csa.metrics.applicationstateevent;

import java.util.UUID;

/**
 * Gives the id of one foreground period of the application: made once, when the application
 * comes to the foreground, and shared by that period's foreground and background events.
 */
/* package */ class ForegroundIdProvider {
    private final String mUUID = UUID.randomUUID().toString();

    /* package */ String getUUID() {
        return mUUID;
    }
}
