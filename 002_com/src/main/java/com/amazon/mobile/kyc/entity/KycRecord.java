package com.amazon.mobile.kyc.entity;

/**
 * One call: who called, and what was called.
 */
public final class KycRecord {
    private final KycActor mCaller;
    private final KycActor mCallee;

    public KycRecord(KycActor caller, KycActor callee) {
        mCaller = caller;
        mCallee = callee;
    }

    @Override
    public String toString() {
        return mCaller + " -> " + mCallee;
    }
}
