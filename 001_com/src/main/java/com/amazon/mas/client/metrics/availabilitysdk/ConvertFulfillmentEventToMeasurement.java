/*
 * Wraps one fulfillment event in an availability-SDK measurement. toMeasurement starts from the
 * shared base measurement, tags it with metric type PDI and stores a JSON payload built by
 * getStringRep. The payload is an object with a one-item metricList holding the event's attribute
 * JSON, plus a deviceTime in whole seconds.
 */
package com.amazon.mas.client.metrics.availabilitysdk;

import android.content.Context;
import android.util.Log;

import com.amazon.mas.client.metrics.FulfillmentEvent;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;
import com.amazon.sdk.availability.Measurement;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts a fulfillment event into a measurement
 */
public class ConvertFulfillmentEventToMeasurement extends BaseConverter {

    private static final String TAG = ConvertFulfillmentEventToMeasurement.class.getSimpleName();
    /**
     * The event converted by this instance; it is set once in the constructor and read each time
     * getStringRep runs.
     */
    private final FulfillmentEvent event;
    
    public ConvertFulfillmentEventToMeasurement(final FulfillmentEvent event, final Context context) {
        super(context);
        ProfilerScope methodScope = Profiler.methodScopeStart(ConvertFulfillmentEventToMeasurement.class, "<init>");
        this.event = event;
        Profiler.scopeEnd(methodScope);
    }

    /**
     * @return measurement carrying the event as payload
     */
    public Measurement toMeasurement() {
        ProfilerScope methodScope = Profiler.methodScopeStart(ConvertFulfillmentEventToMeasurement.class, "toMeasurement");
        Measurement out = toBaseMeasurement();
        out.setMetadata("metricType", "PDI");
        // The payload is built when toMeasurement runs, so its deviceTime reflects the time of
        // conversion, not the time the event was created.
        out.setMetadata("dsPayload", getStringRep());
        Profiler.scopeEnd(methodScope);
        return out;
    }
    
    /**
     * @return string representation of the event
     */
    protected String getStringRep() {
        ProfilerScope methodScope = Profiler.methodScopeStart(ConvertFulfillmentEventToMeasurement.class, "getStringRep");
        JSONObject out = new JSONObject();
        JSONArray ja = new JSONArray();
        try {
            ja.put(event.toAttributesJSON());
            out.put("metricList", ja);
            // Integer division drops the milliseconds; for example, 12345 ms becomes 12.
            out.put("deviceTime", System.currentTimeMillis()/1000);
        }
        catch (JSONException ex) {
            // not expected; rethrown unchecked
            Log.e(TAG, "\"impossible\" JSON exception caught.",  ex);
            // The profiler scope is closed here as well, because the throw skips the scopeEnd
            // calls below.
            Profiler.scopeEnd(methodScope);
            throw new RuntimeException(ex);
        }
        
        String result = out.toString();
        Profiler.scopeEnd(methodScope);
        return result;
    }
}
