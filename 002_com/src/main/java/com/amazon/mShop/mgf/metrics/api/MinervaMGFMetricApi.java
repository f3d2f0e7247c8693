package com.amazon.mShop.mgf.metrics.api;

import android.util.Log;

import com.amazon.mShop.mgf.metrics.DCMMetricRecorder;
import com.amazon.mShop.mgf.metrics.adapter.MgfToMinervaWrapperAdapter;
import com.amazon.mShop.mgf.metrics.events.MinervaMGFMetricEvent;
import com.amazon.mShop.mgf.metrics.exceptions.MGFMetricEventNotFoundException;
import com.amazon.mShop.minerva.api.MinervaWrapperMetricEvent;

/**
 * Minerva mobile metric framework will record all added metrics to minerva.
 */
public final class MinervaMGFMetricApi {
    private static final String TAG = "MinervaMGFMetricApi";

    private MinervaMGFMetricApi() {}

    /**
     * Records metric event to Minerva.
     *
     * @param   metricEvent The metric event
     */
    public static void record(MinervaMGFMetricEvent metricEvent) {
        // Every failure is caught, including a null event, so recording never throws to the
        // caller. It is only logged and counted.
        try {
            final String groupId = metricEvent.getGroupId();
            final String schemaId = metricEvent.getSchemaId();
            // build() runs before the transform so that values written during build, such as
            // latency and app version, reach the Minerva event.
            metricEvent.build();
            final MinervaMGFMetricEvent builtMetricEvent = metricEvent;
            // The group and schema IDs come from the event and are read before build(). Build must
            // not be relied on to change them.
            final MinervaWrapperMetricEvent minervaRecordEvent = MgfToMinervaWrapperAdapter.transform(MGFMinervaEngine.getInstance().createMetricEvent(groupId, schemaId), builtMetricEvent);
            MGFMinervaEngine.getInstance().record(minervaRecordEvent);
            // The counter name joins the tag, outcome and event class, for example
            // "MinervaMGFMetricApi.RecordSuccess.PushSubscriptionEvent".
            DCMMetricRecorder.recordCount(new StringBuilder(TAG).append(".RecordSuccess.").append(metricEvent.getClass().getSimpleName()).toString());
        } catch (Exception e) {
            Log.d(TAG, String.valueOf(e.getMessage()));
            // A null event is counted as "NULL" rather than failing again inside the handler.
            DCMMetricRecorder.recordCount(new StringBuilder(TAG).append(".RecordError.").append(metricEvent == null ? "NULL" : metricEvent.getClass().getSimpleName()).toString());
        }
    }

    /**
     * Creates metric event with specific subclass.
     *
     * @param   schemaClass The class which represents metric.
     * @return  The created class instance or null.
     */
    public static <T extends MinervaMGFMetricEvent> T createOrNull(Class<T> schemaClass) {
        // create() has already logged and counted the failure, so only the null return is left to
        // signal it.
        try {
            return create(schemaClass);
        } catch (Exception exception) {
            // do nothing
        }

        return null;
    }

    /**
     * Creates metric event with specific subclass.
     * If the instance cannot be created, it throws MGFMetricEventNotFoundException.
     *
     * @param   schemaClass The class which represents metric.
     * @return  The created class instance.
     * @throws  MGFMetricEventNotFoundException if the instance cannot be created.
     */
    public static <T extends MinervaMGFMetricEvent> T create(Class<T> schemaClass) throws MGFMetricEventNotFoundException {
        try {
            // The class needs an accessible no-argument constructor. It is found by reflection, so
            // shrinking must keep it.
            T instance = (T) schemaClass.getDeclaredConstructor().newInstance();
            DCMMetricRecorder.recordCount(new StringBuilder(TAG).append(".CreateSuccess.").append(schemaClass.getSimpleName()).toString());
            return instance;
        } catch (Exception e) {
            Log.d(TAG, "Something went wrong when initializing MinervaMGFMetricEvent instance");
            // A null class fails the line above with an exception and lands here, counted as
            // "NULL".
            DCMMetricRecorder.recordCount(new StringBuilder(TAG).append(".CreateError.").append(schemaClass == null ? "NULL" : schemaClass.getSimpleName()).toString());
            throw new MGFMetricEventNotFoundException(e);
        }
    }
}
