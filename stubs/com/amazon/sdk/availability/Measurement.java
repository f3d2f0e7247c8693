// Stand-in for the availability metrics SDK's measurement (README: Stand-ins): no registry here serves
// the SDK. A measurement is a name, a number, the client that sent it and string metadata.
package com.amazon.sdk.availability;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Measurement {
    private String clientId;
    private String clientVersion;
    private String measurementName;
    private double measurementValueNumber;
    private final Map<String, String> metadata = new LinkedHashMap<String, String>();

    public Measurement setClientId(final String clientId) {
        this.clientId = clientId;
        return this;
    }

    public Measurement setClientVersion(final String clientVersion) {
        this.clientVersion = clientVersion;
        return this;
    }

    public Measurement setMeasurementName(final String measurementName) {
        this.measurementName = measurementName;
        return this;
    }

    public Measurement setMeasurementValueNumber(final double measurementValueNumber) {
        this.measurementValueNumber = measurementValueNumber;
        return this;
    }

    /** A null value removes the key. */
    public Measurement setMetadata(final String key, final String value) {
        if (value == null) {
            metadata.remove(key);
        } else {
            metadata.put(key, value);
        }
        return this;
    }

    JSONObject toJSON() throws JSONException {
        return new JSONObject().put("clientId", clientId).put("clientVersion", clientVersion)
                .put("measurementName", measurementName).put("value", measurementValueNumber)
                .put("metadata", new JSONObject(metadata));
    }
}
