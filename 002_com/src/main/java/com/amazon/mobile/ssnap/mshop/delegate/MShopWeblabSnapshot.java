/*
 * Wraps one IMobileWeblab behind the WeblabSnapshot interface. The name-and-treatment constructor
 * builds a DefaultWeblab to wrap instead.
 */
package com.amazon.mobile.ssnap.mshop.delegate;

import com.amazon.mShop.weblab.DefaultWeblab;
import com.amazon.mobile.ssnap.clientstore.delegate.WeblabSnapshot;
import com.amazon.weblab.mobile.IMobileWeblab;

public class MShopWeblabSnapshot implements WeblabSnapshot{

    /**
     * MShopWeblabDelegate uses this value as the treatment when a caller gives a blank fallback.
     */
    public static String CONTROL_TREATMENT = "C";

    private IMobileWeblab mWeblabSnapshot;

    public MShopWeblabSnapshot(String weblabName, String defaultTreatment) {
        this(new DefaultWeblab(weblabName, defaultTreatment));
    }

    public MShopWeblabSnapshot(IMobileWeblab snapshot) {
        mWeblabSnapshot = snapshot;
    }

    @Override
    public String getTreatmentAndRecordTrigger() {
        // The trigger is recorded before the treatment is read. Both calls go to the same wrapped
        // weblab.
        recordTrigger();
        return getTreatment();
    }

    @Override
    public String getTreatment() {
        return mWeblabSnapshot.getTreatmentAssignment();
    }

    @Override
    public void recordTrigger() {
        mWeblabSnapshot.recordTrigger();
    }
}
