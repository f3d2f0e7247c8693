package com.amazon.mShop.permission.v2.storage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;

/**
 * States that a test harness sets in place of the real ones: a {@code ResourceStatus} name under
 * a resource name, or a {@code PermissionStatus} name under a request's key. Empty unless a test
 * sets one.
 */
public class TestPermissionState {
    private static final Map<String, String> sStates = new ConcurrentHashMap<>();

    @Inject
    public TestPermissionState() {
    }

    /** @return the state set for {@code key}, or null */
    public String getState(final String key) {
        return sStates.get(key);
    }

    /** Sets the state for {@code key}; null clears it. */
    public void setState(final String key, final String state) {
        if (state == null) {
            sStates.remove(key);
        } else {
            sStates.put(key, state);
        }
    }
}
