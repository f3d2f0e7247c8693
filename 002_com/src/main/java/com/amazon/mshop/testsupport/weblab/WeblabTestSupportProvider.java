package com.amazon.mshop.testsupport.weblab;

import com.amazon.testsupport.core.TestSupportActionHandlerResult;
import com.amazon.testsupport.core.TestSupportCore;
import com.google.gson.Gson;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The weblab treatments that a test overrides through test support: the "weblab" state component
 * of {@link TestSupportCore}, a JSON object of weblab names to treatments, read when the provider
 * is created.
 */
public class WeblabTestSupportProvider {

    static final String COMPONENT_KEY = "weblab";
    static final String ACTION_NAME = COMPONENT_KEY + ".lock";

    private final Map<String, String> mTreatments = new HashMap<>();

    public WeblabTestSupportProvider() {
        final String state = TestSupportCore.getInstance().getComponentState(COMPONENT_KEY);
        if (state != null) {
            final Map<?, ?> overrides = new Gson().fromJson(state, Map.class);
            if (overrides != null) {
                for (final Map.Entry<?, ?> entry : overrides.entrySet()) {
                    mTreatments.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                }
            }
        }
    }

    /**
     * Reads the overrides as they stand when the lock action is handled.
     */
    public WeblabTestSupportProvider(final TestSupportActionHandlerResult result) {
        this();
    }

    /**
     * @return The test support action that locks the overridden weblabs.
     */
    public String getActionName() {
        return ACTION_NAME;
    }

    /**
     * @return The overriding treatment, or null if the weblab is not overridden.
     */
    public String getTreatment(final String weblabName) {
        return mTreatments.get(weblabName);
    }

    public Set<String> getAllOverriddenWeblabNames() {
        return Collections.unmodifiableSet(mTreatments.keySet());
    }
}
