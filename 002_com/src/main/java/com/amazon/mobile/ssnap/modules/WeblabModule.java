package com.amazon.mobile.ssnap.modules;

import com.amazon.mobile.ssnap.util.WeblabUtil;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;

/**
 * Lets features read the treatment the customer is assigned in a weblab.
 */
public class WeblabModule extends BaseSsnapNativeModule {

    public static final String MODULE_NAME = "Weblab";

    public WeblabModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    /**
     * Resolves the treatment of the weblab, control for an unknown one, without recording a trigger.
     */
    @ReactMethod
    public void getTreatmentAsync(final String weblabName, final Promise promise) {
        promise.resolve(WeblabUtil.getTreatmentAssignmentForWeblab(weblabName, false));
    }

    /**
     * Resolves the treatment of the weblab and records that the customer was exposed to it.
     */
    @ReactMethod
    public void getTreatmentAndRecordTriggerAsync(final String weblabName, final Promise promise) {
        promise.resolve(WeblabUtil.getTreatmentAssignmentForWeblab(weblabName, true));
    }
}
