/*
 * Maps weblab treatments to drawer-item overrides and wraps the lookup in a Callable. A caller
 * starts with forWeblab, which returns a builder. The builder's two interfaces make it alternate
 * between naming a treatment and giving that treatment's override, filling one shared map.
 * getCallable then lazily creates a single Callable. Each time that Callable runs, it reads the
 * current treatment, records a trigger and returns the override mapped to that treatment, or null
 * when none applies.
 */
package com.amazon.mShop.gno;

import android.util.Log;

import com.amazon.mShop.weblab.Weblab;
import com.amazon.weblab.mobile.IMobileWeblab;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Class for calling a weblab and returning an associated override
 * Our override is simply a GNODrawerItemOverride
 * If no override is present, the source DrawerItem will not be overridden (null value)
 */
public class GNODrawerItemCallableWeblab {
    private static final String TAG = GNODrawerItemCallableWeblab.class.getSimpleName();
    private Weblab mWeblab;
    private Map<String, GNODrawerItemOverride> mOverrides = new HashMap<>();
    private Callable<GNODrawerItemOverride> mCallable;

    private GNODrawerItemCallableWeblab(Weblab weblab) {
        mWeblab = weblab;
    }

    /**
     * Returns a callable that on call will take the underlying weblab's treatment
     * and return the corresponding override
     */
    public Callable<GNODrawerItemOverride> getCallable() {
        // Created on first request and cached, so every later call returns the same Callable.
        if (mCallable == null) {
            mCallable = createCallable();
        }

        return mCallable;
    }

    private Callable<GNODrawerItemOverride> createCallable() {
        return new Callable<GNODrawerItemOverride>() {
            @Override
            public GNODrawerItemOverride call() throws Exception {
                GNODrawerItemOverride override = null;
                // When getWeblab yields null, no trigger is recorded and the caller gets null.
                IMobileWeblab weblab = mWeblab.getWeblab();
                if (weblab != null) {
                    String treatment = weblab.getTreatmentAssignment();
                    // The trigger is recorded on every call, before the lookup, even for
                    // treatments with no mapped override.
                    weblab.recordTrigger();
                    Log.d(TAG, "Triggering weblab " + weblab.getName()
                                   + " with treatment " + treatment);

                    // A treatment missing from the map gives null, so the item stays unchanged:
                    // with overrides {"T1" -> o}, treatment "C" returns null.
                    override = mOverrides.get(treatment);
                }

                return override;
            }
        };
    }

    public static IBuilderTreatment forWeblab(final Weblab weblab) {
        return new WeblabBuilder(weblab);
    }


    /**
     * One object implements both step interfaces, so each step returns the same builder typed as
     * the step that must come next.
     */
    private static class WeblabBuilder implements IBuilderOverride, IBuilderTreatment {
        private GNODrawerItemCallableWeblab instance;
        private String currentTreatment;

        public WeblabBuilder(Weblab weblab) {
            this.instance = new GNODrawerItemCallableWeblab(weblab);
        }

        @Override
        public GNODrawerItemCallableWeblab.IBuilderOverride overrideTreatment(final String treatment) {
            this.currentTreatment = treatment;
            return this;
        }

        @Override
        public IBuilderTreatment withOverride(final GNODrawerItemOverride override) {
            // A second override for the same treatment replaces the first; HashMap also accepts a
            // null treatment as a key.
            this.instance.mOverrides.put(this.currentTreatment, override);
            // The pending treatment is cleared so that it cannot be reused by a later
            // withOverride.
            this.currentTreatment = null;
            return this;
        }

        @Override
        public GNODrawerItemCallableWeblab build() {
            // Returns the instance whose map the builder filled in place.
            return this.instance;
        }
    }

    public interface IBuilderOverride {
        IBuilderTreatment withOverride(GNODrawerItemOverride override);
    }

    public interface IBuilderTreatment {
        IBuilderOverride overrideTreatment(String treatment);
        GNODrawerItemCallableWeblab build();
    }
}
