/*
 * Describes a push metric with one custom field, the app state outcome, written under
 * AppStateOutcome. It shares its group ID with the other push events and differs from them in
 * schema ID.
 */
package com.amazon.mShop.mgf.metrics.events.push;

import androidx.annotation.Keep;

import com.amazon.mShop.mgf.metrics.events.MinervaMGFMetricEventBase;
import com.amazon.mShop.minerva.api.MinervaWrapperPredefinedKeys;

import java.util.ArrayList;
import java.util.List;

/**
 * Kept at build time so MinervaMGFMetricApi.create can instantiate it by reflection.
 */
@Keep
public final class PushStateSourceEvent extends MinervaMGFMetricEventBase {
    public static final String CUSTOM_KEY_APP_STATE_OUTCOME = "AppStateOutcome";

    @Override
    public List<MinervaWrapperPredefinedKeys> getPredefinedKeys() {
        return new ArrayList<MinervaWrapperPredefinedKeys>() {{
            add(MinervaWrapperPredefinedKeys.MODEL);
        }};
    }

    public PushStateSourceEvent setAppStateOutcome(String appStateOutcome) {
        write(CUSTOM_KEY_APP_STATE_OUTCOME, appStateOutcome);
        return this;
    }

    @Override
    public String getGroupId() {
        return "wmahbjew";
    }

    @Override
    public String getSchemaId() {
        return "11oj/2/02330400";
    }
}
