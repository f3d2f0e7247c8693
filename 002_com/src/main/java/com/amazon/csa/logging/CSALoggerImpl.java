package com.amazon.csa.logging;

import android.util.Log;

import com.amazon.csa.initialization.CSAEventTransporter;
import com.amazon.csa.initialization.CSALoggerContextFetcher;
import com.amazon.csa.logging.validation.CSALoggerValidator;
import com.amazon.csa.util.Constants;

import java.util.HashMap;
import java.util.Objects;

/**
 * Logger implementation for the CSA library.
 * Every error event sent to Nexus service is validated and normalized here before reporting it.
 *
 */
public class CSALoggerImpl implements CSALogger {

    // Contains the singleton instance for CSALoggerImpl.
    private volatile static CSALoggerImpl csaLogger;

    /**
     * logError dereferences both fields, so they must be set before the first call.
     */
    private CSALoggerContextFetcher contextFetcher;
    private CSAEventTransporter reporter;

    /**
     * Throws if an instance already exists, so a second instance cannot be built after getInstance
     * (for example by reflection).
     */
    private CSALoggerImpl() {
        if (csaLogger != null) {
            throw new RuntimeException("Use getInstance() method to get " +
                    "the single instance of this class.");
        }
    }

    /**
     * Double-checked locking. The field is volatile, so other threads see a fully built instance.
     */
    public static CSALoggerImpl getInstance() {
        if (csaLogger == null) {
            synchronized (CSALoggerImpl.class) {
                if (csaLogger == null) {
                    csaLogger = new CSALoggerImpl();
                }
            }
        }

        return csaLogger;
    }

    @Override
    public void logError(HashMap<String, Object> errorEvent, HashMap<String, Object> errorEventContext) {
        Log.d("[Flow Metrics Native]", "Logging CSA Error data from CSACoreAndroidLibrary");
        // The fetched map is changed below and becomes the payload sent to the reporter.
        HashMap<String, Object> context = contextFetcher.fetchContextInfo();

        // First we validate that mandatory fields are present; otherwise nothing is reported
        if (!CSALoggerValidator.validateErrorData(errorEvent, context, errorEventContext)) {
            return;
        }

        // Append the context data to the error event
        errorEvent.putAll(this.assembleToContextData(errorEventContext, context));
        // Wrap JSON fields to match avro schema
        HashMap<String, Object> avroEvent = this.nexusJsonToAvroJson(this.integerFieldToString(errorEvent));
        reporter.submitErrorEvent(avroEvent);
    }

    /**
     * The first parameter receives the event context. The result is the context map with sessionId
     * moved, for example {sessionId: "s1", k: 1} becomes {k: 1, entities: {..., session: {id:
     * "s1"}}}.
     */
    private HashMap<String, Object> assembleToContextData(HashMap<String, Object> errorEvent, HashMap<String, Object> context) {
        /*
         * Sets up the context data from the app's context and the error event context.
         */
        // SessionId nested under entities.session
        HashMap<String, Object> session = new HashMap<>();
        session.put("id", (String) context.get("sessionId"));
        errorEvent.put("session", session);
        context.remove("sessionId");
        context.put("entities", errorEvent);
        return context;
    }

    // Wraps nullable fields as avro json unions keyed by their type
    private HashMap<String, Object> nexusJsonToAvroJson(HashMap<String, Object> errorEventData) {
        // Replacing the value of an existing key leaves the key set unchanged, so putting while
        // iterating keySet is allowed.
        for (String key: errorEventData.keySet()) {
            if (Constants.NULLABLEKEY.containsKey(key)) {
                errorEventData.put(key, new HashMap<String, Object>(){{
                    put(Constants.NULLABLEKEY.get(key), errorEventData.get(key));
                }});
            }
        }
        return errorEventData;
    }

    /**
     * requireNonNull throws NullPointerException when the key is present with a null value.
     */
    private HashMap<String, Object> integerFieldToString(HashMap<String, Object> errorEventContext) {
        if (errorEventContext.containsKey("line")) {
            errorEventContext.put("line", Objects.requireNonNull(errorEventContext.get("line")).toString());
        }
        if (errorEventContext.containsKey("column")) {
            errorEventContext.put("column", Objects.requireNonNull(errorEventContext.get("column")).toString());
        }
        return errorEventContext;
    }
}
