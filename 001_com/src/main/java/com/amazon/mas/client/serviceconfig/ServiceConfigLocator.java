package com.amazon.mas.client.serviceconfig;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Finds how to call the app store's services. Each service's settings are kept under its name in
 * the "serviceConfig" shared preferences as JSON: {"uri", "timeoutMillis", "pollIntervalMillis",
 * "pollJitterMillis", "operations": {name: {the same keys, each overriding the service's}}}.
 */
@Singleton
public class ServiceConfigLocator {
    static final String PREFERENCES_NAME = "serviceConfig";

    private final SharedPreferences preferences;

    @Inject
    public ServiceConfigLocator(final Context context) {
        this.preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /** Whether no service is configured. */
    public boolean isEmpty() {
        return preferences.getAll().isEmpty();
    }

    /** The settings of the service, or null when it has none. */
    public ServiceConfig getServiceDefaults(final String serviceName) {
        final JSONObject service = read(serviceName);
        return service == null ? null : toConfig(service, new JSONObject());
    }

    /** The settings of the service's operation, or null when the service has none. */
    public ServiceConfig getByName(final String serviceName, final String operationName) {
        final JSONObject service = read(serviceName);
        if (service == null) {
            return null;
        }
        final JSONObject operations = service.optJSONObject("operations");
        final JSONObject operation = operations == null ? null : operations.optJSONObject(operationName);
        return toConfig(service, operation == null ? new JSONObject() : operation);
    }

    private JSONObject read(final String serviceName) {
        final String json = preferences.getString(serviceName, null);
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (final JSONException e) {
            return null;
        }
    }

    private static ServiceConfig toConfig(final JSONObject service, final JSONObject operation) {
        final String uri = operation.optString("uri", service.optString("uri", null));
        return new ServiceConfig(uri == null ? null : URI.create(uri),
                operation.optLong("timeoutMillis", service.optLong("timeoutMillis", 0)),
                operation.optLong("pollIntervalMillis", service.optLong("pollIntervalMillis", 0)),
                operation.optLong("pollJitterMillis", service.optLong("pollJitterMillis", 0)));
    }
}
