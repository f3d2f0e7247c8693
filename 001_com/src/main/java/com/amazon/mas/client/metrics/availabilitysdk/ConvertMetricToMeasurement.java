/*
 * Turns one Metric into an availability-SDK measurement whose dsPayload metadata is a JSON string.
 * toMeasurement takes the base measurement, calls the no-argument getStringRep, and sets
 * metricType only for clickstream metrics. A payload is built only for types listed in knownTypes.
 * It adds context fields from GlobalValues and the identity provider to the metric's own JSON,
 * wraps the result in a one-element metricList and stamps deviceTime in seconds.
 */
package com.amazon.mas.client.metrics.availabilitysdk;

import android.content.Context;
import android.util.Log;

import com.amazon.mas.client.metrics.Metric;
import com.amazon.mas.client.metrics.metadata.GlobalValues;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;
import com.amazon.sdk.availability.Measurement;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts a metric into a measurement
 */
public class ConvertMetricToMeasurement extends BaseConverter {


    private static final String TAG = ConvertMetricToMeasurement.class.getSimpleName();

    /**
     * The type strings that get a payload; contains compares with equals, so case must match
     * exactly.
     */
    private static List<String> knownTypes = Arrays.asList(
            "MASClientMetric", 
            "MASClientEvent", 
            "logTimedEvent", 
            "clickstreamEvent");

    private final Metric metric;
    private final MASLoggerAvailabilitySdk.IdentityProvider provider;
    
    public ConvertMetricToMeasurement(final Metric metric, final Context context, final MASLoggerAvailabilitySdk.IdentityProvider provider) {
        super(context);
        ProfilerScope methodScope = Profiler.methodScopeStart(ConvertMetricToMeasurement.class, "<init>");
        this.metric = metric;
        this.provider = provider;
        Profiler.scopeEnd(methodScope);
    }

    /**
     * @return measurement carrying the metric as payload
     */
    public Measurement toMeasurement() {
        ProfilerScope methodScope = Profiler.methodScopeStart(ConvertMetricToMeasurement.class, "toMeasurement");
        Measurement out = toBaseMeasurement();
        // For an unknown type, getStringRep returns null, and that null is passed on as the
        // dsPayload value.
        out.setMetadata("dsPayload", getStringRep());

        // Only clickstreamEvent metrics get a metricType entry; other types leave it unset here.
        if ("clickstreamEvent".equals(metric.getType())) {
            out.setMetadata("metricType", "clickStream");
        }
        
        Profiler.scopeEnd(methodScope);
        return out;
    }
    
    /**
     * @return string representation of the metric, or null for unknown types
     */
    protected String getStringRep() {
        
        String type = metric.getType();
        
        // unknown or null types yield no payload
        if (knownTypes.contains(type)) {
            // Passes this instance's metric and context to the public overload, which uses this
            // instance's provider whichever metric it is given.
            return getStringRep(metric, getContext());    
        }
        
        return null;
    }

    /**
     * @param aMetric the metric
     * @param aContext the context
     * @return string representation of the metric
     */
    public String getStringRep(Metric aMetric, Context aContext) {

        ProfilerScope methodScope = Profiler.methodScopeStart(ConvertMetricToMeasurement.class, "getStringRep");
        JSONObject out = new JSONObject();
        JSONArray ja = new JSONArray();
        try {
            // A new GlobalValues is built from the given context on every call.
            GlobalValues gv = new GlobalValues(aContext);
            JSONObject mj = aMetric.toJSON();
            mj.put("context-ref", gv.getReferralId());
            mj.put("context-language", gv.getLanguage());
            mj.put("context-marketplace", provider.getPreferredMarketplace());
            mj.put("context-countryOfResidence", provider.getCountryOfResidence());
            // context-submitTime is written as a string of milliseconds, while deviceTime below is
            // a number of whole seconds; each reads the clock separately, so the two can differ
            // slightly.
            mj.put("context-submitTime", String.valueOf(System.currentTimeMillis()));
            ja.put(mj);
            out.put("metricList", ja);
            out.put("deviceTime", System.currentTimeMillis()/1000);
        }
        catch (JSONException ex) {
            // not expected; rethrown unchecked
            Log.e(TAG, "\"impossible\" JSON exception caught.",  ex);
            // Closed before throwing, because the throw skips the scopeEnd at the end of the
            // method.
            Profiler.scopeEnd(methodScope);
            throw new RuntimeException(ex);
        }
        
        Profiler.scopeEnd(methodScope);
        return out.toString();
    }


}
