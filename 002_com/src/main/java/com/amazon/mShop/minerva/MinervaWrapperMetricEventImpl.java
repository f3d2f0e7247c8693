/*
 * Metric event that also accepts the wrapper's predefined keys. Each key is resolved by its enum
 * constant name. App-level keys take their value from a lazily created utility and are added as
 * strings. Otherwise the key is mapped onto the Minerva library's own predefined keys. Some
 * library keys are added only when the installed Minerva version supports them, and keys that
 * match neither enum are logged and dropped.
 */
package com.amazon.mShop.minerva;

import android.util.Log;

import androidx.annotation.Nullable;

import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.minerva.api.MinervaWrapperMetricEvent;
import com.amazon.mShop.minerva.api.MinervaWrapperPredefinedKeys;
import com.amazon.mShop.minerva.utils.MinervaWrapperPredefinedKeyUtil;
import com.amazon.minerva.client.common.api.MetricEvent;
import com.amazon.minerva.client.common.api.MinervaVersion;
import com.amazon.minerva.client.common.api.MinervaVersionChecker;
import com.amazon.minerva.client.common.api.Predefined;
import com.amazon.platform.service.ShopKitProvider;

public class MinervaWrapperMetricEventImpl extends MetricEvent implements MinervaWrapperMetricEvent {

    private static final String TAG = MinervaWrapperMetricEventImpl.class.getSimpleName();

    /**
     * Created on the first addPredefined call that has a non-null key, then reused for the rest of
     * this event.
     */
    @Nullable
    private MinervaWrapperPredefinedKeyUtil predefinedKeyUtil;

    public MinervaWrapperMetricEventImpl(final String namespace, final String metricName) {
        super(namespace, metricName);
    }

    public MinervaWrapperMetricEventImpl(final String namespace, final String metricName, final int weight) {
        super(namespace, metricName, weight);
    }

    @Override
    public void addPredefined(final MinervaWrapperPredefinedKeys key) {
        if (key == null) {
            Log.e(TAG, "Null predefined key was passed in when calling addPredefined for an event");
            return;
        }

        if (predefinedKeyUtil == null) {
            predefinedKeyUtil = new MinervaWrapperPredefinedKeyUtil();
        }

        try {
            // valueOf throws IllegalArgumentException when no app-level constant has this name;
            // that exception sends control to the library fallback. An exception from looking up
            // or adding the value also lands there.
            AppLevelPredefinedKeys appLevelPredefinedKey = AppLevelPredefinedKeys.valueOf(key.name());
            @Nullable final String predefinedValue = predefinedKeyUtil.getPredefinedValue(appLevelPredefinedKey);
            addString(key.getKey(), predefinedValue);
        } catch (Exception e) {
            try {
                Predefined predefined = Predefined.valueOf(key.name());
                // These two keys need the ADDITIONAL_PREDEFINEDS_SET_1 capability. On older
                // library versions they are skipped silently, with no log.
                if (predefined == Predefined.OS_FILE_TAG || predefined == Predefined.SOFTWARE_VERSION_FINGERPRINT) {
                    MinervaVersionChecker minervaVersionChecker = MinervaVersionChecker.getInstance(ShopKitProvider.getService(ContextService.class).getAppContext());
                    if (minervaVersionChecker.isVersionSupported(MinervaVersion.ADDITIONAL_PREDEFINEDS_SET_1)) {
                        // The argument is a library Predefined, so this calls the superclass
                        // overload, not this method recursively.
                        addPredefined(predefined);
                    }
                } else {
                    addPredefined(predefined);
                }
            } catch (Exception err) {
                // Reached when the name matches no constant in either enum, or when the library
                // add throws.
                Log.e(TAG, "Invalid predefined key: " + key.name() + ". " + err);
            }
        }
    }
}
