package com.amazon.csa.logging.validation;

import java.util.HashMap;

/**
 * The validator class to check for mandatory fields in the metrics payload. We will not fail the SDK if
 * required fields aren't set.
 *
 */
public class CSALoggerValidator {

    /**
     * Verifies existence of mandatory fields for native Error Event data including context.
     *
     * @return true if all mandatory fields are present, otherwise false
     */
    public static boolean validateErrorData(HashMap<String, Object> errorData, HashMap<String, Object> context, HashMap<String, Object> errorEvent) {
        // First we validate that mandatory context fields are present
        if (!context.containsKey("obfuscatedMarketplaceId")) {
            // Context checks come first. "url" is looked up in the event data, and "experience" in
            // the event context that logError passes as the third argument.
            return false;
        }
        if (!context.containsKey("sessionId")) {
            return false;
        }
        if (!errorData.containsKey("url")) {
            return false;
        }
        // Mandatory field validation for Error Event
        if (!errorEvent.containsKey("experience")) {
            return false;
        }
        // Unchecked cast. A non-map value throws ClassCastException, and a null value throws
        // NullPointerException on the next line.
        HashMap<String, Object> experienceContext = (HashMap<String, Object>) errorEvent.get("experience");
        if (!experienceContext.containsKey("experienceId")) {
            return false;
        }
        return true;
    }

}
