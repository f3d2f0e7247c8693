package com.amazon.mas.client.metrics.availabilitysdk;

import android.content.Context;

import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;
import com.amazon.sdk.availability.Measurement;

/**
 * Base converter for the availability sdk.
 */
public class BaseConverter {

    private final Context context;
    
    /**
     * The context is kept only for subclasses, which read it through getContext.
     */
    public BaseConverter(final Context context) {
        ProfilerScope methodScope = Profiler.methodScopeStart(BaseConverter.class, "<init>");
        this.context = context;
        Profiler.scopeEnd(methodScope);
    }
    
    /**
     * Creates a measurement with the common fields filled in.
     * @return a partially filled in measurement
     */
    public Measurement toBaseMeasurement() {
        ProfilerScope methodScope = Profiler.methodScopeStart(BaseConverter.class, "toBaseMeasurement");
        // The numeric value is always 1 for every measurement. The metric's own data goes in the
        // dsPayload metadata that subclasses add.
        Measurement out = 
                new Measurement()
                .setClientId("venezia-metrics")
                .setClientVersion("1.0")
                .setMeasurementName("metric")
                .setMeasurementValueNumber(1);
        Profiler.scopeEnd(methodScope);
        return out;
    }

    /** 
     * @return the context
     */
    protected Context getContext() {
        return this.context;
    }
}
