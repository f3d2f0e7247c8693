/*
 * Builds, once per instance, a read-only map of the app attributes that production menu conditions
 * can compare. Its one entry is the app version, read on each evaluate call from the
 * ApplicationInformation service that ShopKitProvider returns.
 */
package com.amazon.mShop.menu.rdc.attributes;

import com.amazon.core.services.applicationinformation.AppInfoNotFoundException;
import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.platform.service.ShopKitProvider;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * The app attributes that menu conditions of every build can compare, by attribute name.
 */
public class ProdAppAttributeEvaluators {

    /** The app's version name, such as "24.3.0.100". */
    static final String APP_VERSION = "appVersion";

    /**
     * Unmodifiable, so callers of getEvaluators cannot add or replace evaluators.
     */
    private final Map<String, AttributeEvaluator> mEvaluators;

    @Inject
    public ProdAppAttributeEvaluators() {
        final Map<String, AttributeEvaluator> evaluators = new HashMap<>();
        evaluators.put(APP_VERSION, new AttributeEvaluator() {
            @Override
            public String evaluate() {
                try {
                    // The service is looked up on every evaluation, not when the map is built.
                    return ShopKitProvider.getService(ApplicationInformation.class).getVersionName();
                } catch (AppInfoNotFoundException e) {
                    return null;
                }
            }
        });
        mEvaluators = Collections.unmodifiableMap(evaluators);
    }

    public Map<String, AttributeEvaluator> getEvaluators() {
        return mEvaluators;
    }
}
