package com.amazon.csa.logging;

import java.util.HashMap;

/**
 * The CSALogger interface contains the declarations used to transport error events metrics
 * to Nexus service.
 *
 */
public interface CSALogger {
    /**
     * The log error method to send an error event to Nexus.
     *
     * @param errorEvent An object containing the ErrorEvent data
     * @param errorEventContext An object containing the ErrorEvent context
     */
    void logError(HashMap<String, Object> errorEvent, HashMap<String, Object> errorEventContext);
}
