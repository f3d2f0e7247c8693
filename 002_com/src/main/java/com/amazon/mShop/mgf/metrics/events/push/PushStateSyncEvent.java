/*
 * Describes a push state sync metric with three custom fields: KiangOperation, FailureReason and
 * Success. These are written under literal keys rather than constants, and MODEL is the only
 * predefined key.
 */
package com.amazon.mShop.mgf.metrics.events.push;

import com.amazon.mShop.mgf.metrics.events.MinervaMGFMetricEventBase;
import com.amazon.mShop.minerva.api.MinervaWrapperPredefinedKeys;

import java.util.ArrayList;
import java.util.List;

public class PushStateSyncEvent extends MinervaMGFMetricEventBase {
    @Override
    public List<MinervaWrapperPredefinedKeys> getPredefinedKeys() {
        // A fresh one-element list is built on each call.
        return new ArrayList<MinervaWrapperPredefinedKeys>() {{
            add(MinervaWrapperPredefinedKeys.MODEL);
        }};
    }

    public PushStateSyncEvent setKiangOperation(String kiangOperation) {
        write("KiangOperation", kiangOperation);
        return this;
    }

    public PushStateSyncEvent setFailureReason(String failureReason) {
        write("FailureReason", failureReason);
        return this;
    }

    /**
     * Takes a boxed Boolean, so a null can reach write unchanged.
     */
    public PushStateSyncEvent setSuccess(Boolean success) {
        write("Success", success);
        return this;
    }

    @Override
    public String getGroupId() { return "wmahbjew"; }

    @Override
    public String getSchemaId() {
        return "ubab/2/03330400";
    }
}
