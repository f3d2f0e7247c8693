package com.amazon.csa.initialization;

import java.util.HashMap;

/**
 * The CSAEventTransporter interface contains the declaration used to send CSA events to
 * Nexus service.
 *
 */
public interface CSAEventTransporter {
    /**
     * Submits error events to Nexus service.
     * @param errorEvent Error event data
     */
    void submitErrorEvent(HashMap<String, Object> errorEvent);

}
