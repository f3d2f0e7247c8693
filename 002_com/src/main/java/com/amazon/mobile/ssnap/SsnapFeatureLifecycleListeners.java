package com.amazon.mobile.ssnap;

import com.amazon.mobile.ssnap.api.SsnapFeatureLifecycleListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

/**
 * The lifecycle listener of each feature, as set by its last launch; the feature's fragments read
 * it when they are created.
 */
public final class SsnapFeatureLifecycleListeners {

    private static final SsnapFeatureLifecycleListeners INSTANCE = new SsnapFeatureLifecycleListeners();

    private final Map<String, SsnapFeatureLifecycleListener> mListeners = new ConcurrentHashMap<>();

    private SsnapFeatureLifecycleListeners() {
    }

    public static SsnapFeatureLifecycleListeners getInstance() {
        return INSTANCE;
    }

    /**
     * @return the listener of the feature's last launch, or null when it has not been launched.
     */
    @Nullable
    public SsnapFeatureLifecycleListener getSsnapFeatureLifecycleListener(String featureName) {
        return featureName == null ? null : mListeners.get(featureName);
    }

    public void setSsnapFeatureLifecycleListener(String featureName, SsnapFeatureLifecycleListener listener) {
        mListeners.put(featureName, listener);
    }
}
