/*
 * Base class for metric events that are recorded through the MGFMinervaEngine singleton.
 * Subclasses supply the group and schema ids and the predefined keys, and may override build to
 * add fields with write. The first write creates the event. record does nothing unless Minerva
 * telemetry is enabled. When it is enabled, record builds the event, adds the predefined keys and
 * hands the event to the engine, counting success or exception under the subclass's simple name.
 */
package com.amazon.mShop.mgf.metrics.events;

import androidx.annotation.Keep;

import com.amazon.mShop.mgf.metrics.engine.MGFMinervaEngine;
import com.amazon.mShop.mgf.metrics.util.DCMMetricRecorder;
import com.amazon.mShop.mgf.metrics.util.TelemetryWeblabs;
import com.amazon.mShop.minerva.api.MinervaWrapperMetricEvent;
import com.amazon.mShop.minerva.api.MinervaWrapperPredefinedKeys;
import com.amazon.platform.util.Log;

import java.util.List;

@Keep
public abstract class MinervaMGFMetricEventBase {

    /**
     * This must be non-null, normally set by a write inside build, before record adds predefined
     * keys. Otherwise the resulting exception is caught and counted as PreRecordException.
     */
    protected MinervaWrapperMetricEvent minervaWrapperMetricEvent;

    protected abstract String getGroupId();

    protected abstract String getSchemaId();

    /**
     * Adds nothing by default. Subclasses override it to call write.
     */
    protected void build() {

    }

    public void record() {
        if (!TelemetryWeblabs.isMinervaEnabled()) {
            return;
        }

        try {
            build();

            List<MinervaWrapperPredefinedKeys> predefinedKeyList = getPredefinedKeys();
            for (MinervaWrapperPredefinedKeys e : predefinedKeyList) {
                minervaWrapperMetricEvent.addPredefined(e);
            }

            MGFMinervaEngine.getInstance().record(minervaWrapperMetricEvent);
            // Counted even if the engine's own recording fails, because the engine catches that
            // exception itself.
            DCMMetricRecorder.recordCount("MinervaMGFMetricEventBase.PreRecordSuccess." + this.getClass().getSimpleName());
        }
        catch (Exception e) {
            Log.d("MinervaMGFMetricEventBase", String.valueOf(e.getMessage()));
            DCMMetricRecorder.recordCount("MinervaMGFMetricEventBase.PreRecordException." + this.getClass().getSimpleName());
        }

    }

    protected abstract List<MinervaWrapperPredefinedKeys> getPredefinedKeys();

    /**
     * Adds this key and value to the event, which it creates on the first write. A null value is stored as a
     * null string; a whole number as a long, any other number as a double.
     */
    protected void write(String key, Object value) {
        if (minervaWrapperMetricEvent == null) {
            try {
                // If creation fails, the value is dropped and the event stays null, so the next
                // write tries to create it again.
                minervaWrapperMetricEvent = createMetricEvent();
            } catch (Exception e) {
                Log.d("MinervaMGFMetricEventBase", String.valueOf(e.getMessage()));
                return;
            }
        }
        if (value instanceof Boolean) {
            minervaWrapperMetricEvent.addBoolean(key, (Boolean) value);
        } else if (value instanceof Long || value instanceof Integer) {
            minervaWrapperMetricEvent.addLong(key, ((Number) value).longValue());
        } else if (value instanceof Number) {
            minervaWrapperMetricEvent.addDouble(key, ((Number) value).doubleValue());
        } else {
            minervaWrapperMetricEvent.addString(key, value == null ? null : value.toString());
        }
    }

    public MinervaWrapperMetricEvent createMetricEvent() {
        return MGFMinervaEngine.getInstance().createMetricEvent(getGroupId(), getSchemaId());
    }

    public MinervaWrapperMetricEvent createMetricEvent(int eventVersion) {
        return MGFMinervaEngine.getInstance().createMetricEvent(getGroupId(), getSchemaId(), eventVersion);
    }
}
