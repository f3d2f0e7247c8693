package com.amazon.csa.initialization;

import java.util.HashMap;

/**
 * The CSALoggerContextFetcher interface gives the application's context (session id and the
 * other context fields) that each CSA error event sent to Nexus service carries.
 */
public interface CSALoggerContextFetcher {
    /**
     * @return a new map of the context data; the caller changes it and sends it as the payload
     */
    HashMap<String, Object> fetchContextInfo();
}
