/*
 * Implements the weblab interface over a name and a treatment fixed at construction. Treatment
 * reads return the stored value, and recording a trigger sends nothing but returns an
 * already-completed future holding OVERRIDDEN. The combined treatment-and-trigger call returns a
 * new object that calls back into this instance's own two methods, so it reports the same values.
 */
package com.amazon.mShop.weblab;

import com.amazon.weblab.mobile.IMobileWeblab;
import com.amazon.weblab.mobile.IMobileWeblabTreatmentAndTriggerResult;
import com.amazon.weblab.mobile.model.MobileWeblabTriggerResult;
import com.google.common.util.concurrent.Futures;

import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

/**
 * Weblab with a fixed treatment that does not record real triggers.
 */
public class DefaultWeblab implements IMobileWeblab {

    private String mWeblabName;
    private String mTreatment;

    public DefaultWeblab(final String weblabName, final String treatment) {
        mWeblabName = weblabName;
        mTreatment = treatment;
    }

    @Override
    public String getName() { return mWeblabName; }

    @Override
    public Future<MobileWeblabTriggerResult> recordTrigger() throws RejectedExecutionException {
        // no trigger is recorded, so report OVERRIDDEN
        return Futures.immediateFuture(MobileWeblabTriggerResult.OVERRIDDEN);
    }

    @Override
    public String getTreatmentAssignment() {
       return mTreatment;
    }

    @Override
    public IMobileWeblabTreatmentAndTriggerResult getTreatmentAndRecordTrigger() throws RejectedExecutionException {
        // Each call builds a fresh result object, and its trigger future is only created when
        // getFutureMobileWeblabTrigger is called, not here.
        return new IMobileWeblabTreatmentAndTriggerResult() {
            @Override
            public String getTreatment() {
                return getTreatmentAssignment();
            }

            @Override
            public Future<MobileWeblabTriggerResult> getFutureMobileWeblabTrigger() {
                return recordTrigger();
            }
        };
    }
}
